/*
 * Shows a paged list of news items from the type_id=6 feed, and tapping an item opens it in
 * AnnouncementWebActivity; the list supports pull-to-refresh and load-more. initData makes one
 * uncached request and hands its reply, or its failure, to getadapter. getadapter builds the
 * adapter, attaches the listeners and starts a cache-first refresh. onRefresh reloads the first
 * page and resets currentPage to 2. onLoadMoreRequested appends the page numbered currentPage and
 * advances the counter only on a non-empty reply.
 */
package com.ixsavia.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.TrainAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JournalismModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class TrainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView mrecyclerView;
    public TrainAdapter trainAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number for load-more. The refresh sends no page number, so paging restarts at 2
     * after each refresh.
     */
    private int currentPage = 2;
    /**
     * Lets the cached reply through only on the first refresh in this fragment's life.
     */
    private boolean isInitCache = false;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train, container, false);
        mrecyclerView= view.findViewById(R.id.recyclerView);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        // This uncached request only builds the adapter, with or without its first page.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=6")
                .execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        getadapter(response);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onError(response);
                        // Without the first page the list is still set up: its refresh asks again,
                        // and a swipe can retry.
                        getadapter(response);
                    }
                });
    }

    public void getadapter(Response<CommonResponse<List<JournalismModel.DataBean>>> response){
        // An error response may carry no body, so data falls back to null and the adapter starts
        // empty.
        List<JournalismModel.DataBean> data = response.body() != null ? response.body().data : null;
        trainAdapter = new TrainAdapter(R.layout.item_notice, data);
        mrecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mrecyclerView.setAdapter(trainAdapter);
        // The refresh and load-more listeners are attached only here, after trainAdapter exists,
        // because onRefresh and onLoadMoreRequested both use it.
        trainAdapter.setOnLoadMoreListener(this);

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        swipeRefreshLayout.setOnRefreshListener(this);

        trainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so items appended by load-more
                // resolve too.
                List<JournalismModel.DataBean> data = adapter.getData();
                AnnouncementWebActivity.runActivity(getContext(),data.get(position).getId(),data.get(position).getTitle(),data.get(position).getUrl());
            }
        });


        // The spinner is shown first because the refresh's onFinish is what hides it.
        setRefreshing(true);
        onRefresh();

    }
    @Override
    public void onRefresh() {
        // Delivers any cached reply for the first page, then the network reply.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=6")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        List<JournalismModel.DataBean> data = response.body().data;
                        // A non-null list replaces the data and resets paging. A null list clears
                        // the data and shows the no_data layout as the empty view.
                        if (null != data) {
                            currentPage = 2;
                            trainAdapter.setNewData(data);
                        } else {
                            trainAdapter.setNewData(null);
                            // 初始化无数据布局
                            View nodata_view = inflater.inflate(R.layout.no_data,
                                    (ViewGroup) mrecyclerView.getParent(), false);
                            trainAdapter.setEmptyView(nodata_view);
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onError(response);
                        // A failed refresh also puts the load-more footer in its failed state and
                        // shows a toast that reads "refresh failed".
                        trainAdapter.loadMoreFail();
                        Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onCacheSuccess(response);
                        if (!isInitCache) {
                            // The cached reply goes through onSuccess, so it also resets
                            // currentPage to 2.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs when the refresh ends, whether it succeeded or failed, so footers
                        // are cleared and the spinner stops either way.
                        trainAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });


    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=6")
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        List<JournalismModel.DataBean> data = response.body().data;
                        // For example, with currentPage at 2, a non-empty reply for p=2 is
                        // appended and currentPage becomes 3. A null or empty reply ends load-more
                        // and leaves the counter unchanged.
                        if (null != data && data.size() > 0) {
                            trainAdapter.loadMoreComplete();
                            currentPage++;
                            trainAdapter.addData(data);

                        } else {
                            trainAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onError(response);
                        trainAdapter.loadMoreFail();
                        // The toast text reads "load failed".
                        Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * Posts the change to the layout's message queue, so it runs on the UI thread after pending
     * layout work.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
