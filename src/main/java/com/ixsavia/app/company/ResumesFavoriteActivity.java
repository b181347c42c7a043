/*
 * Shows a company's favorited resumes in a pull-to-refresh list that loads further pages on
 * scroll. onCreate wires the views, then initData sets up the adapter and listeners and starts the
 * first refresh. onRefresh replaces the list with the unpaged result, cache first and then
 * network. onLoadMoreRequested appends page currentPage and advances it only when rows arrive. A
 * tap opens the resume in a web screen, and a long press asks for confirmation before requestDel
 * deletes the favorite on the server and drops its rows from the list.
 */
package com.ixsavia.app.company;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.ResumesFavoriteAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.CompanyFavoritesModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class ResumesFavoriteActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "ResumesFavoriteActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set once the first cached refresh result has been rendered and never reset, so cached
     * results from later refreshes in this activity are ignored.
     */
    private boolean isInitCache = false;
    private ResumesFavoriteAdapter mResumesFavoriteAdapter;
    /**
     * Page number the next load-more asks for. Refresh fetches the first page without a page
     * parameter, so the counter restarts at 2. For example, after a refresh one successful
     * load-more requests p=2 and moves the counter to 3, while an empty page leaves it unchanged.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);

        // initView must run first, because initData uses the recycler view and refresh layout it
        // looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_favorite));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mResumesFavoriteAdapter = new ResumesFavoriteAdapter(null);
        mResumesFavoriteAdapter.setContext(this);
        mResumesFavoriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<CompanyFavoritesModel> data = adapter.getData();
                // Builds the resume detail address from the tapped row's resume_id with an apply
                // flag, then hands the id, name and address to the web screen.
                String url = "https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=resume&a=show" + "&id=" + data.get(position).resume_id + "&apply=1";
                CommonWebActivity.runActivity(ResumesFavoriteActivity.this, data.get(position).resume_id, data.get(position).fullname, url);
            }
        });

        mResumesFavoriteAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(ResumesFavoriteActivity.this).setTitle("删除提示")
                        .setMessage("您确定要删除该简历吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the dialog starts the server delete for the
                                // long-pressed row; the negative button only dismisses it.
                                requestDel(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

                // Returning true reports the long press as handled.
                return true;
            }
        });
        mResumesFavoriteAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mResumesFavoriteAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown by hand and onRefresh is called directly, because the refresh
        // listener fires only for a user pull.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        GetRequest<CommonResponse<List<CompanyFavoritesModel>>> request = OkGo.<CommonResponse<List<CompanyFavoritesModel>>>get("https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=company&a=resume_favorites")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<CommonResponse<List<CompanyFavoritesModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                List<CompanyFavoritesModel> dataList = response.body().data;
                // A non-null list, even an empty one, replaces the rows and restarts paging. A
                // null list clears the rows and installs the no-data view instead.
                if (dataList != null) {
                    mResumesFavoriteAdapter.setNewData(dataList);
                    currentPage = 2;
                } else {
                    mResumesFavoriteAdapter.setNewData(null);
                    View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mResumesFavoriteAdapter.setEmptyView(noDataView);
                }
            }

            // Only the first cached response is shown; later ones wait for the network result.
            @Override
            public void onCacheSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                Throwable throwable = response.getException();
                // When handleException does not take the error, only an IllegalStateException
                // clears the rows and shows its message; any other exception leaves the current
                // rows in place.
                if (!handleException(ResumesFavoriteActivity.this, throwable)) {
                    if (throwable instanceof IllegalStateException) {
                        mResumesFavoriteAdapter.setNewData(null);
                        ToastUtils.showShort(ResumesFavoriteActivity.this, throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after either success or error, so footers are cleared and the spinner stops
                // whichever way the request ends.
                mResumesFavoriteAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Load-more skips the cache so each page comes from the network, and it sends the current
        // page counter as p.
        OkGo.<CommonResponse<List<CompanyFavoritesModel>>>get("https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=company&a=resume_favorites")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CompanyFavoritesModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                        List<CompanyFavoritesModel> dataList = response.body().data;
                        // A page with rows lets the adapter accept more scroll requests and
                        // advances the counter. A null or empty page marks the end, so no further
                        // pages are requested.
                        if (dataList != null && dataList.size() > 0) {
                            mResumesFavoriteAdapter.loadMoreComplete();
                            currentPage++;
                            mResumesFavoriteAdapter.addData(dataList);
                        } else {
                            mResumesFavoriteAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CompanyFavoritesModel>>> response) {
                        mResumesFavoriteAdapter.loadMoreFail();
                        // Load-more errors reach the user through the Snackbar-based showToast
                        // below.
                        showToast(response.getException().getMessage());
                    }

                });
    }

    /**
     * The row at the position is taken when the request is built. That row is removed, wherever it
     * now is, when the request succeeds.
     */
    private void requestDel(final int position) {
        final CompanyFavoritesModel item = mResumesFavoriteAdapter.getData().get(position);
        GetRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>get("https://app.jobs-portal.example/index.php?m=Appapinewtwo&c=company&a=resume_favorites_del")
                .params("did", item.did);
        request.execute(new JsonCallback<CommonResponse<Void>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // Walks backward so that removing index i cannot shift rows not yet checked, and
                // it removes every row with the same did. For example, with dids [5, 7, 5],
                // deleting 5 removes index 2, keeps index 1 and removes index 0, leaving [7].
                for (int i = mResumesFavoriteAdapter.getData().size() - 1; i >= 0; i--) {
                    if (mResumesFavoriteAdapter.getData().get(i).did == item.did) mResumesFavoriteAdapter.remove(i);
                }
                ToastUtils.showShort(ResumesFavoriteActivity.this, response.body().msg);
                // Once the last row is gone, the no-data view is installed to match the empty
                // state a refresh shows.
                if (mResumesFavoriteAdapter.getData().size() == 0) {
                    View noDataView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mResumesFavoriteAdapter.setEmptyView(noDataView);
                }
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable throwable = response.getException();
                // Unlike a refresh error, an unhandled failure here does not touch the rows; it
                // only shows the message for an IllegalStateException.
                if (!handleException(ResumesFavoriteActivity.this, throwable)) {
                    if (throwable instanceof IllegalStateException) {
                        ToastUtils.showShort(ResumesFavoriteActivity.this, throwable.getMessage());
                    }
                }
            }

        });
    }

    @Override
    public void showToast(String message) {
        // Messages appear as a short Snackbar anchored to the list rather than as a toast.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's message queue, so it also takes effect when
        // called during setup before the view is laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
