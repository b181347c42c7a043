/*
 * Shows a pull-to-refresh, endlessly scrolling list of notices fetched from a news-list endpoint
 * and opens the tapped notice in a web screen. The first request in initData only seeds the
 * adapter; getadapter then wires the list and listeners and starts onRefresh, which shows a cached
 * copy once and then the network result. Scrolling to the end calls onLoadMoreRequested, which
 * asks for page currentPage and appends it. Every callback uses noticeAdapter, so getadapter must
 * have run before any refresh or load-more.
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
import com.ixsavia.app.adapter.NoticeAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class NoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG="NoticeFragment";
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView mrecyclerView;
    /**
     * Page 1 comes from the refresh request, which sends no "p" parameter, so load-more starts at
     * 2; a refresh with data resets it to 2, and it grows only when a non-empty page arrives.
     * Example: after a refresh, load-more sends p=2 and gets items, so currentPage becomes 3; an
     * empty reply leaves it at 3.
     */
    public int currentPage=2;
    public NoticeAdapter noticeAdapter;
    /**
     * Lets a cached response reach the list only on the first refresh of this fragment instance;
     * later refreshes wait for the network.
     */
    private boolean isInitCache=false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two views kept here are used by getadapter and setRefreshing, so they must exist
        // before initData's callback runs.
        View view = inflater.inflate(R.layout.fragment_noticfragment, container, false);
        mrecyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {

        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=2")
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

    /**
     * Takes the list from the body, or null when there is no body, so the adapter is built even
     * after a failed first request. It ends by starting a refresh, so the same URL is requested
     * again with caching.
     */
    public void getadapter(Response<CommonResponse<List<JournalismModel.DataBean>>> response){


        List<JournalismModel.DataBean> data = response.body() != null ? response.body().data : null;

        noticeAdapter = new NoticeAdapter(R.layout.item_notice, data);

        mrecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        mrecyclerView.setAdapter(noticeAdapter);

        noticeAdapter.setOnLoadMoreListener(this);

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);

        swipeRefreshLayout.setOnRefreshListener(this);


        //详情页
        noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // getData reflects the latest setNewData and addData calls, so the position maps
                // to the item currently shown.
                List<JournalismModel.DataBean> data = adapter.getData();
                AnnouncementWebActivity.runActivity(getContext(), data.get(position).getId(),data.get(position).getTitle(),data.get(position).getUrl());
            }
        });

        // Shows the spinner by hand, because onRefresh is called directly here rather than by a
        // swipe; onFinish hides it again.
        setRefreshing(true);

       onRefresh();

    }

    @Override
    public void onLoadMoreRequested() {

        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=2")
                .params("p",currentPage)
                .execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {

                        List<JournalismModel.DataBean> data = response.body().data;

                        // A null or empty page is taken as the end of the list, so no further
                        // load-more is requested.
                        if (data != null && data.size()>0) {
                            Log.i(TAG, data.toString());
                            // Resets the footer state so the next scroll to the end can ask for
                            // the following page.
                            noticeAdapter.loadMoreComplete();

                            currentPage++;

                            noticeAdapter.addData(data);
                        } else {
                            noticeAdapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onError(response);

                        noticeAdapter.loadMoreFail();

                        Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onRefresh() {
        // With FIRST_CACHE_THEN_REQUEST, a stored copy arrives through onCacheSuccess before the
        // network reply arrives through onSuccess.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=2")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {

                        Log.i(TAG, response.body().toString());

                        List<JournalismModel.DataBean> data = response.body().data;

                        if (data!=null) {

                            // Restarts paging, because the list now holds only the first page
                            // again.
                            currentPage=2;
                            noticeAdapter.setNewData(data);

                        }else {
                            // Clears the old items and shows the no_data layout in place of the
                            // list.
                            noticeAdapter.setNewData(null);
                           View view  = inflater.inflate(R.layout.no_data, (ViewGroup) mrecyclerView.getParent(), false);
                            noticeAdapter.setEmptyView(view);
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onError(response);

                        // Marks the load-more footer as failed, so a scroll to the end can try
                        // again.
                        noticeAdapter.loadMoreFail();

                        Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                        super.onCacheSuccess(response);

                        // Only the first cache hit is passed on to onSuccess, so the cached list
                        // is shown once at start-up and not on each swipe.
                        if (!isInitCache){
                            onSuccess(response);
                            isInitCache=true;
                        }


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // onFinish runs after a success or an error, so the footers are cleared
                        // and the spinner stops on both paths.
                        noticeAdapter.removeAllFooterView();

                        setRefreshing(false);
                    }
                });

    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change until the view handles its message queue, so it also works
        // when called right after listeners are set in getadapter.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


}
