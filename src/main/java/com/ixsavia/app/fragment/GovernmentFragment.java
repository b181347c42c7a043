/*
 * Shows a paged list of news items of one fixed type, with pull-to-refresh and load-more. initData
 * fetches the first page once and hands the result to getadapter, which builds the adapter, wires
 * the refresh, load-more and item-click listeners, and then calls onRefresh. onRefresh fetches the
 * same list again, showing any cached copy first and then the network result. onLoadMoreRequested
 * appends the following pages. The refresh and load-more callbacks share currentPage and the
 * adapter that getadapter created, so getadapter must run before either is triggered. Tapping a
 * row opens that item's id, title and url in AnnouncementWebActivity.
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
import com.ixsavia.app.adapter.GovernmentAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * <p>描述：政务信息</p>
 */
public class GovernmentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    public RecyclerView mrecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public GovernmentAdapter governmentAdapter;
    /**
     * Next page number to send as "p" on load-more. The list request without "p" supplies the
     * first page, so counting starts at 2 and a successful refresh sets it back to 2.
     */
    private int currentPage = 2;
    /**
     * Set after the first cached response is shown, so later cache hits during refreshes are
     * ignored and only network results replace the list.
     */
    private boolean isInitCache = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_government, container, false);
        mrecyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        // First load with no cache mode set. Both success and error go to getadapter, so the list
        // is always set up once this request ends.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent-portal.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=4").execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                getadapter(response);
            }

            @Override
            public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                super.onError(response);
                // Without the first page the list is still set up: its refresh asks again, and a
                // swipe can retry.
                getadapter(response);
            }
        });
    }

    /**
     * Builds a new adapter around the first page (null when the response has no body) and attaches
     * it to the RecyclerView with a vertical layout. It registers this fragment for load-more and
     * refresh, and makes row taps open the tapped item. Calling it again replaces the adapter and
     * its listeners.
     */
    public void getadapter(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
        List<JournalismModel.DataBean> data = response.body() != null ? response.body().data : null;
        governmentAdapter = new GovernmentAdapter(R.layout.item_notice, data);
        mrecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mrecyclerView.setAdapter(governmentAdapter);
        governmentAdapter.setOnLoadMoreListener(this);
        // 设置颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // 设置监听
        swipeRefreshLayout.setOnRefreshListener(this);

        governmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<JournalismModel.DataBean> data = adapter.getData();
                AnnouncementWebActivity.runActivity(GovernmentFragment.this.getContext(), data.get(position).getId(), data.get(position).getTitle(), data.get(position).getUrl());
            }
        });
        // Stops any spinner, then onRefresh reloads the list through the cache-then-network path,
        // so the adapter just built is filled or replaced by that request.
        setRefreshing(false);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // FIRST_CACHE_THEN_REQUEST delivers a stored copy through onCacheSuccess if one exists,
        // then performs the network request and calls onSuccess or onError.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent-portal.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=4").cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                List<JournalismModel.DataBean> data = response.body().data;
                if (data != null) {
                    // A fresh first page makes the next load-more ask for p=2 again, whatever page
                    // scrolling had reached before.
                    currentPage = 2;
                    governmentAdapter.setNewData(data);
                } else {
                    // With no data the list is cleared and the no_data layout is inflated against
                    // the RecyclerView's parent for its layout params, then shown as the adapter's
                    // empty view.
                    governmentAdapter.setNewData(null);
                    View view = GovernmentFragment.this.inflater.inflate(R.layout.no_data, (ViewGroup)mrecyclerView.getParent(), false);
                    governmentAdapter.setEmptyView(view);
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                super.onError(response);
                governmentAdapter.loadMoreFail();
                Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                super.onCacheSuccess(response);
                // Only the first cached result is pushed through onSuccess. For example, the first
                // refresh shows the cache and then the network data, while a later swipe shows
                // only the network data.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            // Runs when the refresh request ends, whichever callback came before it. It clears
            // footer views and stops the spinner.
            @Override
            public void onFinish() {
                super.onFinish();
                governmentAdapter.removeAllFooterView();
                // 取消刷新动画
                setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // Requests page currentPage. For example, after a refresh it sends p=2, and if that page
        // has rows they are appended and currentPage becomes 3, so the next scroll asks for p=3.
        OkGo.<CommonResponse<List<JournalismModel.DataBean>>>get("https://app.talent-portal.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=4")
                .params("p", currentPage).execute(new JsonCallback<CommonResponse<List<JournalismModel.DataBean>>>(getContext()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                List<JournalismModel.DataBean> data = response.body().data;
                // A null or empty page ends paging through loadMoreEnd, and currentPage is left
                // unchanged.
                if (data != null && data.size() > 0) {
                    governmentAdapter.loadMoreComplete();
                    currentPage++;
                    governmentAdapter.addData(data);
                    Log.d("测试测试",currentPage);
                } else {
                    governmentAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JournalismModel.DataBean>>> response) {
                super.onError(response);
                governmentAdapter.loadMoreFail();
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the change to the layout's message queue, so the spinner state is set on the UI thread
     * after any pending layout, and not at the moment of the call.
     */
    public void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
