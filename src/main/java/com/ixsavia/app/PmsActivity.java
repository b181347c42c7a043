/*
 * Shows the system message list with pull-to-refresh and paging. A refresh fetches the list
 * without a page number, replacing the adapter's data and resetting the next page to 2. Scrolling
 * to the end fetches page currentPage and appends it, advancing the counter only when items come
 * back. The first refresh may paint a cached response before the network reply, but only once per
 * activity. Tapping an item hides its red dot and opens the message in a web screen.
 */
package com.ixsavia.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.adapter.PmsAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PmsModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class PmsActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "PmsActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PmsAdapter mPmsAdapter;
    /**
     * Set once the first cached response has been shown, so later refreshes ignore the cache
     * callback and show only the network result.
     */
    private boolean isInitCache = false;
    /**
     * Next page for load-more; it starts at 2 because a refresh loads the first page. Example:
     * after a refresh it is 2, and a non-empty load-more of p=2 makes it 3.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.label_system_msg));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the first refresh fills it.
        mPmsAdapter = new PmsAdapter(null);
        mPmsAdapter.setContext(this);
        mPmsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                Log.d(TAG, "onItemClick: " + pos);
                // The dot is hidden on the tapped row's view only and the list data is not
                // changed, so a later refresh redraws the row from the server's data.
                List<PmsModel> data = baseQuickAdapter.getData();
                //隐藏小红点
                view.findViewById(R.id.tv_red_dot).setVisibility(View.GONE);
                CommonWebActivity.runActivity(PmsActivity.this,
                        data.get(pos).getPmid(),
                        getString(R.string.label_system_msg),
                        "https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_show&id=" + data.get(pos).getPmid());
            }
        });
        mPmsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mPmsAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand because onRefresh is called directly here rather than
        // by a swipe; onFinish turns it off again.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        GetRequest<CommonResponse<List<PmsModel>>> request = OkGo
                .<CommonResponse<List<PmsModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<CommonResponse<List<PmsModel>>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                List<PmsModel> pmsModels = response.body().data;
                // A non-null list, even an empty one, replaces the data; only a null list shows
                // the no-data view.
                if (pmsModels != null) {
                    mPmsAdapter.setNewData(pmsModels);
                    // A fresh first page means paging must start again from page 2.
                    currentPage = 2;
                } else {
                    mPmsAdapter.setNewData(null);
                    // Inflated with the recycler's parent for layout params but not attached
                    // (false), because the adapter places the view itself.
                    View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mPmsAdapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                // With FIRST_CACHE_THEN_REQUEST the cached reply arrives before the network one;
                // routing it through onSuccess fills the list early, and onSuccess then runs again
                // with the network data.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                Throwable e = response.getException();
                if (!handleException(PmsActivity.this, e)) {
                    // Errors that handleException does not take are dropped silently, except
                    // IllegalStateException, which clears the list and shows its message.
                    if (e instanceof IllegalStateException) {
                        mPmsAdapter.setNewData(null);
                        ToastUtils.showShort(PmsActivity.this, e.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the spinner always stops.
                mPmsAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Paging bypasses the cache, so each page comes from the network.
        GetRequest<CommonResponse<List<PmsModel>>> request = OkGo
                .<CommonResponse<List<PmsModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_list")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonCallback<CommonResponse<List<PmsModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                List<PmsModel> pmsModels = response.body().data;
                // A null or empty page ends paging with loadMoreEnd and leaves the counter
                // unchanged.
                if (pmsModels != null && pmsModels.size() > 0) {
                    mPmsAdapter.loadMoreComplete();
                    currentPage++;
                    mPmsAdapter.addData(pmsModels);
                } else {
                    mPmsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                // The counter is not advanced on failure, so a retry asks for the same page again.
                mPmsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }

        });
    }

    @Override
    public void showToast(String msg) {
        // Messages here appear as a Snackbar anchored to the list rather than as a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout's queue applies the change after the view is laid out, which lets
        // initData start the spinner from onCreate.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
