/*
 * Shows the user's saved job favorites as a list that refreshes on a downward pull and loads more
 * pages as it scrolls, and lets the user open, delete or apply for each one. onCreate binds the
 * views, then wires the adapter, and ends by starting the first refresh. A refresh fetches the
 * first batch, cache first and then the network, and resets currentPage to 2. Loading more
 * requests page currentPage and moves it forward only when rows come back. Deleting and applying
 * look up a row by its adapter position and call the server, and a successful delete removes every
 * row with the same did.
 */
package com.ixsavia.app.personal;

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
import com.ixsavia.app.JobWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.FavoriteAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PersonalFavoritesModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 收藏
 */

public class FavoriteActivity extends TitleActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "FavoriteActivity";

    // View
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FavoriteAdapter mFavoriteAdapter;
    /**
     * Set after the first cached reply has been shown, so only the first refresh of this activity
     * fills the list from cache; later pulls wait for the network.
     */
    private boolean isInitCache = false;
    /**
     * Next page number that load-more will request. The refresh request sends no p parameter, and
     * its rows count as page 1, so both the start value and the reset after a refresh are 2.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // initView must run first, because initData uses mRecyclerView and mRefreshLayout, which
        // stay null until initView has found them.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_person_favorite));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        // 设置recyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; the first onRefresh fills it.
        mFavoriteAdapter = new FavoriteAdapter(null);
        mFavoriteAdapter.setContext(FavoriteActivity.this);
        mFavoriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // 选中，进入招聘信息页
                List<PersonalFavoritesModel> data = adapter.getData();
                // The detail page URL is the job_show endpoint with the row's jobs_id appended;
                // for example, a jobs_id of 15 gives a URL ending in id=15.
                JobWebActivity.runActivity(FavoriteActivity.this,
                        data.get(position).jobs_id,
                        data.get(position).jobs_name,
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + data.get(position).jobs_id);
            }
        });
        mFavoriteAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The delete request is sent only when the user confirms with the positive button;
                // cancel closes the dialog and changes nothing.
                new AlertDialog.Builder(FavoriteActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该收藏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 发送删除请求
                                requestDel(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        // A click on a child view inside a row applies for that row's job, not for the whole row.
        mFavoriteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 申请职位
                requestApply(position);
            }
        });
        // Registers this activity so the adapter calls onLoadMoreRequested when the user scrolls
        // to the end of the list.
        mFavoriteAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mFavoriteAdapter);
        // 设置下拉刷新
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // 主动刷新
        setRefreshing(true);
        // Shows the spinner and starts the first load; onFinish in the refresh callback hides the
        // spinner again.
        onRefresh();
    }

    // 刷新-1
    @Override
    public void onRefresh() {
        // Replaces the whole list with the first batch, both on a user pull and on the start-up
        // call from initData.
        Log.d(TAG, "onRefresh");
        // 刷新请求
        OkGo.<CommonResponse<List<PersonalFavoritesModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=favorites")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PersonalFavoritesModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // 更新界面
                        List<PersonalFavoritesModel> result = response.body().data;
                        // A non-null list, even an empty one, becomes the new data. A null data
                        // field clears the rows and shows the no_data layout instead.
                        if (result != null) {
                            mFavoriteAdapter.setNewData(result); // 添加数据
                            // Puts paging back to its start, so the next load-more asks for page 2
                            // after the list has been replaced.
                            currentPage = 2; // 设置页数
                        } else {
                            mFavoriteAdapter.setNewData(null);
                            // 未查询到数据
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mFavoriteAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // With FIRST_CACHE_THEN_REQUEST the cached reply arrives before the
                        // network reply. It is passed through the same onSuccess path only once,
                        // and the network result then overwrites it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // handleException from the base class gets the first chance at the error.
                        // If it reports the error as handled, nothing else happens here.
                        Throwable throwable = response.getException();
                        // 错误处理
                        if (handleException(FavoriteActivity.this, throwable)) {
                            return;
                        }

                        // Only an IllegalStateException clears the list and shows its message. Any
                        // other error leaves the current rows as they are.
                        if (throwable instanceof IllegalStateException) {
                            mFavoriteAdapter.setNewData(null);
                            ToastUtils.showShort(FavoriteActivity.this, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs when the request ends, whatever the outcome. It removes footers and
                        // stops the spinner.
                        mFavoriteAdapter.removeAllFooterView(); // 清除所有footerView
                        setRefreshing(false);
                    }
                });
    }

    // 加载-2
    @Override
    public void onLoadMoreRequested() {
        // Asks for page currentPage with the cache off, so each page always comes from the
        // network.
        Log.d(TAG, "onLoadMoreRequested");

        // 加载请求
        OkGo.<CommonResponse<List<PersonalFavoritesModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=favorites")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<PersonalFavoritesModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // 更新界面
                        List<PersonalFavoritesModel> result = response.body().data;
                        // Rows came back, so the adapter is told loading went well, the page
                        // counter moves on and the rows are appended. For example, if page 2
                        // returns rows, currentPage becomes 3.
                        if (result != null && result.size() > 0) {
                            mFavoriteAdapter.loadMoreComplete();
                            currentPage++;
                            mFavoriteAdapter.addData(result);
                        } else {
                            // A null or empty page means the list has ended, and the adapter stops
                            // asking for more.
                            mFavoriteAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalFavoritesModel>>> response) {
                        // Marks the load as failed so the adapter can offer a retry. currentPage
                        // stays unchanged, so a retry requests the same page again.
                        mFavoriteAdapter.loadMoreFail();
                        // 弹出提示页面
                        showToast(response.getException().getMessage());
                    }
                });
    }

    // 发送删除请求
    private void requestDel(final int position) {
        // position is the adapter index at the time of the long press. It picks the did sent to
        // the server; when the reply arrives, that row is removed from where it is then.
        final PersonalFavoritesModel data = mFavoriteAdapter.getData().get(position);
        // The server deletes by did. The row stays on screen until the server replies with
        // success.
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=favorites_del")
                .params("did", data.did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 删除操作成功
                        for (int i = mFavoriteAdapter.getData().size() - 1; i >= 0; i--) {
                            // The loop walks backward so that removing index i does not shift the
                            // rows it has not yet checked. Every row with a matching did is
                            // removed, not just the first one.
                            if (mFavoriteAdapter.getData().get(i).did == data.did) mFavoriteAdapter.remove(i);
                        }
                        ToastUtils.showShort(FavoriteActivity.this, response.body().msg);
                        // 最后一条数据，显示空白
                        if (mFavoriteAdapter.getData().size() == 0) {
                            // Once the last row is deleted, the no_data layout takes the place of
                            // the empty list.
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mFavoriteAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (handleException(FavoriteActivity.this, throwable))
                            return;
                        // An IllegalStateException while deleting clears the whole list, the same
                        // way a failed refresh does.
                        if (throwable instanceof IllegalStateException) {
                            mFavoriteAdapter.setNewData(null);
                            ToastUtils.showShort(FavoriteActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    // 申请按钮
    private void requestApply(final int position) {
        // Sends the jobs_id of the row at the clicked position. The server's msg is shown on
        // success, and the exception message on failure.
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .params("id", mFavoriteAdapter.getData().get(position).jobs_id)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(FavoriteActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(FavoriteActivity.this, response.getException().getMessage());
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Messages from load-more errors appear as a Snackbar attached to the list rather than a
        // toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // The change is posted to the layout's queue instead of being applied directly. This lets
        // the call made during onCreate take effect once the view is ready.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
