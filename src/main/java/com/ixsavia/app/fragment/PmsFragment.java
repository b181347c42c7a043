/*
 * Lists system messages in a paged RecyclerView with pull-to-refresh and load-more. initView
 * inflates the layout and runs initData, which sets up the adapter, row clicks and listeners, then
 * starts the first refresh. onRefresh fetches the list without a page number in cache-first mode,
 * replaces the adapter data and resets currentPage. onLoadMoreRequested fetches page currentPage
 * and appends it, advancing the counter only when items arrive. Tapping a row hides its red dot
 * and opens that message's web page, keyed by its pmid.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.PmsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PmsModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 系统消息Fragment
 */
public class PmsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "PmsFragment";

    private Context mContext;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private PmsAdapter mPmsAdapter;

    /**
     * Stays true after the first cached delivery, so later refreshes ignore cached copies and show
     * only network results.
     */
    private boolean isInitCache = false; // GET请求第一次缓存是否返回

    /**
     * Next page number for load-more. The refresh request sends no page parameter and its result
     * counts as page one, so this starts at 2 and is reset to 2.
     */
    private int currentPage = 2;

    public static PmsFragment newInstance() {
        Log.d("ConsultFragment", "newInstance");
        return new PmsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Calls initData here, so the adapter and the first refresh start as soon as the views are
        // found.
        initData();
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts with no items. Rows arrive through setNewData in onRefresh and addData in
        // load-more.
        mPmsAdapter = new PmsAdapter(null);
        mPmsAdapter.setContext(mContext);
        mPmsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<PmsModel> data = adapter.getData();
                // Only the tapped row's view is changed. The list data is left as it is.
                view.findViewById(R.id.tv_red_dot).setVisibility(View.GONE);
                // pmid is used twice: as the first argument and as the id query value appended to
                // the message URL.
                CommonWebActivity.runActivity(mContext, data.get(position).getPmid(),
                        getString(R.string.label_system_msg),
                        "https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_show&id="
                                + data.get(position).getPmid());
            }
        });

        mPmsAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mPmsAdapter);

        mRefreshLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.BLUE,
                android.graphics.Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // Calling onRefresh directly does not show the layout's indicator, so the spinner is
        // turned on first.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // FIRST_CACHE_THEN_REQUEST passes any cached list to onCacheSuccess before the network
        // result reaches onSuccess.
        OkGo.<CommonResponse<List<PmsModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PmsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                        List<PmsModel> data = response.body().data;
                        if (data != null) {
                            mPmsAdapter.setNewData(data);
                            // A refresh replaces the whole list, so paging starts over at page 2.
                            currentPage = 2;
                        } else {
                            // 列表数据为空，显示空视图
                            mPmsAdapter.setNewData(null);
                            // Inflated against the RecyclerView's parent without attaching, so the
                            // empty view gets layout params for that container.
                            View empty_view = getLayoutInflater()
                                    .inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mPmsAdapter.setEmptyView(empty_view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                        if (!isInitCache) {
                            // Reuses onSuccess so a cached list fills the adapter the same way.
                            // Because of the flag, only the first cached response in this fragment
                            // instance is shown.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                        Throwable e = response.getException();
                        //处理请求异常
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                // Only this error type clears the list. Other unhandled errors
                                // leave the current rows visible.
                                mPmsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, removing any footers and stopping the
                        // spinner.
                        mPmsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // NO_CACHE means load-more never returns cached pages, and p selects the page to fetch.
        OkGo.<CommonResponse<List<PmsModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=pms_list")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<PmsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PmsModel>>> response) {
                        List<PmsModel> data = response.body().data;
                        // Null or empty data ends paging through loadMoreEnd. currentPage advances
                        // only when items arrive, so a later request after a failure asks for the
                        // same page again.
                        if (data != null && data.size() > 0) {
                            mPmsAdapter.loadMoreComplete();
                            currentPage++;
                            mPmsAdapter.addData(data);
                        } else {
                            mPmsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PmsModel>>> response) {
                        // Marks the load-more footer as failed and shows the exception message in
                        // a Snackbar.
                        mPmsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    public void showToast(String message) {
        // Anchored to the RecyclerView, which Snackbar uses to find a parent to show in.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's queue, so the change applies after pending layout work, including
        // the first call made from initData.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
