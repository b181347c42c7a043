/*
 * Shows a searchable list of store transfer entries from the server, where pull-to-refresh reloads
 * the first page and scrolling to the end appends later pages. initView finds the views, then
 * initData wires the search icon, list, adapter and listeners and starts the first refresh.
 * onRefresh and onLoadMoreRequested both send the search box text as the key parameter. They share
 * currentPage: a refresh resets it to 2, and each non-empty appended page advances it by one. The
 * spinner is turned on before each refresh and turned off in that request's onFinish.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.StoreTransferAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.StoreTransferModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class StoreTransferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static String key;
    private final String TAG = "StoreTransferFragment";
    private StoreTransferAdapter mTransferAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private Context mContext;
    private ImageView mIvSearch;
    private EditText mEditSearchKey;
    /**
     * Number of the next page that load-more asks for. The refresh request sends no page number,
     * so after a refresh the next page is 2.
     */
    private int currentPage = 2;
    /**
     * Set once the first cached reply has been applied, so cached data is shown only on the first
     * refresh in this fragment's life; later refreshes wait for the network reply.
     */
    private boolean isInitCache = false;
    private RecyclerView mRecyclerView;

    public StoreTransferFragment() {
    }

    public static StoreTransferFragment newInstance() {
        Log.d("StoreTransferFragment", "newInstance");
        return new StoreTransferFragment();
    }

    /**
     * Keeps the attaching context for the request callbacks, the layout manager and the toasts
     * used later.
     */
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        // The ll_search row is made visible because this screen takes its search key from
        // edit_search_key.
        view.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData"+ mEditSearchKey.getText());
        // Hides the keyboard if it is open, then reruns the refresh, which reads the new search
        // text as its key.
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                setRefreshing(true);
                onRefresh();
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTransferAdapter = new StoreTransferAdapter(null);
        mRecyclerView.setAdapter(mTransferAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // With this listener the adapter calls onLoadMoreRequested when the list is scrolled to
        // its end.
        mTransferAdapter.setOnLoadMoreListener(this);

        // The spinner is shown here because only the refresh's onFinish turns it off.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Uses the fixed cache key fragment_store_transfer for every search key, and delivers any
        // cached reply before the network reply.
        OkGo.<CommonResponse<List<StoreTransferModel>>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=store&a=transfer")
                .params("key", mEditSearchKey.getText().toString())
                .cacheKey("fragment_store_transfer")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<StoreTransferModel>>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTransferModel>>> response) {
                        // A non-null list, even an empty one, replaces the shown data and resets
                        // paging. A null list clears the data and shows the no_data layout as the
                        // empty view.
                        List<StoreTransferModel> storeTransferList = response.body().data;
                        if (null != storeTransferList) {
                            mTransferAdapter.setNewData(storeTransferList);
                            currentPage = 2;

                        } else {
                            mTransferAdapter.setNewData(null);
                            // 初始化无数据布局
                            View nodata_view = inflater.inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mTransferAdapter.setEmptyView(nodata_view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<StoreTransferModel>>> response) {
                        if (!isInitCache) {
                            // The cached reply goes through onSuccess like a network reply, so it
                            // also resets currentPage.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTransferModel>>> response) {
                        Throwable exception = response.getException();
                        // The fragment acts only when handleException returns false, and then only
                        // for an IllegalStateException: it clears the list and toasts the
                        // exception message.
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                mTransferAdapter.setNewData(null);  // 无数据时显示空的页面
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs once the request ends, whether it succeeded or failed, so the
                        // spinner started by initData or the search icon stops either way.
                        mTransferAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Skips the cache, so each appended page comes from the network.
        OkGo.<CommonResponse<List<StoreTransferModel>>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=store&a=transfer")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", mEditSearchKey.getText().toString())
                .execute(new JsonCallback<CommonResponse<List<StoreTransferModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StoreTransferModel>>> response) {
                        List<StoreTransferModel> storeTransferList = response.body().data;
                        // For example, after a refresh currentPage is 2. A non-empty reply for p=2
                        // is appended and currentPage becomes 3, while a null or empty reply ends
                        // load-more and leaves currentPage at 2.
                        if (null != storeTransferList && storeTransferList.size() > 0) {
                            mTransferAdapter.loadMoreComplete();
                            currentPage++;
                            mTransferAdapter.addData(storeTransferList);

                        } else {
                            mTransferAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StoreTransferModel>>> response) {
                        // Puts the adapter's load-more footer in its failed state and shows the
                        // exception message in a Snackbar.
                        mTransferAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Posts the change to the layout's message queue instead of applying it at once, so it runs on
     * the UI thread after pending layout work.
     */
    public void setRefreshing(boolean refreshing) {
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
