/*
 * Shows a pull-to-refresh, paged list of store tenement entries with a search box. initView
 * reveals the search bar of the shared layout, and tapping the search icon hides the keyboard and
 * runs onRefresh again with the current text. onRefresh loads the first page for that key, showing
 * cache first and then the network result, and resets currentPage to 2. onLoadMoreRequested asks
 * for page currentPage with the same key and advances only when rows come back. These requests
 * carry no tag and nothing here cancels them.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.StoreTenementAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.StoreTenementModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class StoreTenementFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "StoreTenementFragment";

    private EditText mEditSearchKey;
    private ImageView mIvSearch;
    private StoreTenementAdapter mTenementAdapter;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private static String key;
    /**
     * Next page for load-more. Page one comes from onRefresh, which sets this back to 2 on every
     * non-null result.
     */
    private int currentPage = 2;
    /**
     * Becomes true once a cached response has been shown, so later refreshes don't briefly show
     * older cached data before the network reply.
     */
    private boolean isInitCache = false;

    public static StoreTenementFragment newInstance() {
        Log.d("StoreTenementFragment", "newInstance");
        return new StoreTenementFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        // The shared recycler_view_no_header layout contains the search bar, and this fragment
        // sets it to VISIBLE in code.
        view.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData"+mEditSearchKey.getText());
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard only when an input method is active. Setting the spinner
                // from code does not fire the refresh listener, so onRefresh is called directly
                // with the new search text.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                setRefreshing(true);
                onRefresh();
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTenementAdapter = new StoreTenementAdapter(null);
        mRecyclerView.setAdapter(mTenementAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more needs an adapter that already has data, which the first onRefresh below
        // supplies.
        mTenementAdapter.setOnLoadMoreListener(this);

        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The search text is read when the request is built, so each refresh uses whatever is in
        // the box at that moment.
        OkGo.<CommonResponse<List<StoreTenementModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=store&a=tenement")
                .params("key", mEditSearchKey.getText().toString())
                .cacheKey("fragment_store_tenement")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<StoreTenementModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        List<StoreTenementModel> data = response.body().data;
                        if (data != null) {
                            mTenementAdapter.setNewData(data);
                            // Resetting here keeps paging in step with the search. After a new
                            // key, load-more starts again from page 2 of that key's results.
                            currentPage = 2;
                        } else {
                            mTenementAdapter.setNewData(null);
                            View emptyView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mTenementAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        // 缓存数据只加载一次
                        if (!isInitCache) {
                            // Cached data goes through the same handling as network data, but only
                            // for the first cache hit in this fragment's lifetime.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        Throwable e = response.getException();
                        // Only an IllegalStateException that handleException did not handle clears
                        // the list and shows a toast. Other errors leave the current rows.
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                mTenementAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the spinner always stops.
                        mTenementAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Each page comes from the network with the current search text. If the text changed since
        // the last refresh, later pages follow the new key.
        OkGo.<CommonResponse<List<StoreTenementModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=store&a=tenement")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", mEditSearchKey.getText().toString())
                .execute(new JsonCallback<CommonResponse<List<StoreTenementModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        List<StoreTenementModel> data = response.body().data;
                        // A null or empty page ends paging. The counter advances only on a
                        // non-empty page, so after a failure the same page is requested again.
                        if (data != null && data.size() > 0) {
                            mTenementAdapter.loadMoreComplete();
                            currentPage++;
                            mTenementAdapter.addData(data);
                        } else {
                            mTenementAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTenementModel>>> response) {
                        // Lets the adapter offer a retry and shows the error in a Snackbar on the
                        // list.
                        mTenementAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout defers the state change until the view has been laid out, which
        // the calls from initData and the search icon rely on.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }
}
