/*
 * Lists civil service announcements in a pull-to-refresh list that loads further pages on scroll
 * and opens a tapped item in a web screen. initView inflates the layout and finds the list and
 * refresh views. initData, which needs those views, builds the adapter, wires the listeners and
 * starts the first refresh. onRefresh replaces the rows from the unpaged request, and
 * onLoadMoreRequested appends page currentPage; the two share that counter, and refresh resets it.
 */
package com.ixsavia.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.CiviServanAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CivilServantModel;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class CivilServantFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView mrecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CiviServanAdapter civiServanAdapter;
   /**
    * Next page for load-more. Refresh fetches the first page without p, so the counter restarts at
    * 2, and each non-empty page moves it up by one; for example, it goes from 2 to 3 after the
    * second page arrives.
    */
   public int currentPage = 2;
    /**
     * Becomes true after the first cached result is rendered and is never cleared.
     */
    private boolean isInitCache = false;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_civilservan, container, false);
        mrecyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        Log.d("公务员", "initData()");
        civiServanAdapter = new CiviServanAdapter(R.layout.item_notice, null);
        mrecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mrecyclerView.setAdapter(civiServanAdapter);
        civiServanAdapter.setOnLoadMoreListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        swipeRefreshLayout.setOnRefreshListener(this);

        civiServanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from this fragment's adapter and passes its id, title and url to
                // the announcement screen.
                CivilServantModel.DataBean dataBean=civiServanAdapter.getData().get(position);
                AnnouncementWebActivity.runActivity(getContext(),dataBean.getId(),dataBean.getTitle(),dataBean.getUrl());

            }
        });
        // The spinner is shown by hand and the first load is started directly, since the refresh
        // listener fires only for a user pull.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d("公务员", "onRefresh()");
        OkGo.<CommonResponse<List<CivilServantModel.DataBean>>>get("https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=3")
                .execute(new JsonCallback<CommonResponse<List<CivilServantModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CivilServantModel.DataBean>>> response) {
                        List<CivilServantModel.DataBean> dataBeanList = response.body().data;
                        // Unlike the resume list, both a null and an empty result clear the rows
                        // and show the no-data view; only a non-empty result restarts paging.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            currentPage = 2;
                            civiServanAdapter.setNewData(dataBeanList);


                        } else {
                            civiServanAdapter.setNewData(null);
                            View noDataView = inflater.inflate(R.layout.no_data, (ViewGroup) mrecyclerView.getParent(), false);
                            civiServanAdapter.setEmptyView(noDataView);
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CivilServantModel.DataBean>>> response) {
                        super.onError(response);
                        // After the base handling, a refresh failure keeps the current rows and
                        // only shows a short toast.
                        Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
                    }

                    // Only the first cached response is shown; later ones wait for the network result.
                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CivilServantModel.DataBean>>> response) {
                        super.onCacheSuccess(response);
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs once the request ends either way, clearing footers and stopping the
                        // spinner.
                        civiServanAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("公务员", "onLoadMoreRequested()");
        OkGo.<CommonResponse<List<CivilServantModel.DataBean>>>get("https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=3")
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<CivilServantModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CivilServantModel.DataBean>>> response) {
                        List<CivilServantModel.DataBean> dataBeanList = response.body().data;
                        // Arriving rows re-enable load-more and advance the counter before they
                        // are appended; an empty or null page ends paging.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            civiServanAdapter.loadMoreComplete();
                            currentPage++;
                            civiServanAdapter.addData(dataBeanList);
                            Log.d("测试", currentPage);

                        } else {
                            civiServanAdapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CivilServantModel.DataBean>>> response) {
                        super.onError(response);
                        // Puts the adapter's load-more footer into its failed state without
                        // changing currentPage, so a retry asks for the same page.
                        civiServanAdapter.loadMoreFail();
                        Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting runs the change from the view's message queue, which lets initData call it
        // before the layout is drawn.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
