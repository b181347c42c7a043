/*
 * Lists the company's interview invitations from the jobs_interview endpoint in a pull-to-refresh
 * RecyclerView with paged loading, and lets the user open a candidate's resume page or delete an
 * invitation. onCreate looks up the views, then initData wires the adapter listeners and starts
 * the first refresh. onRefresh loads the first page and replaces the list, while
 * onLoadMoreRequested appends later pages. The two share currentPage, which a refresh resets and
 * each non-empty page advances. A long press asks for confirmation before requestDel calls the
 * delete endpoint and removes the matching rows locally.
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
import com.ixsavia.app.adapter.JobsInterviewAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.InterviewModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 邀请面试
 *
 */
public class JobsInterviewActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = JobsInterviewActivity.class.getSimpleName();
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private JobsInterviewAdapter mJobsInterviewAdapter;

    /**
     * True once a cached reply has been shown, so later refreshes in this activity skip the cache
     * callback and only the network reply replaces the list.
     */
    private boolean isInitCache = false;
    /**
     * Next page number for load-more. The refresh request sends no page parameter and fills the
     * first page, so paging starts at 2. Example: after a refresh it is 2, a load-more that
     * returns rows moves it to 3, and a later empty reply leaves it at 3.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // initView must run before initData, which uses the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_interview));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and rows arrive only from onRefresh.
        mJobsInterviewAdapter = new JobsInterviewAdapter(null);
        mJobsInterviewAdapter.setContext(this);
        mJobsInterviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<InterviewModel> userModelList = adapter.getData();
                // A tap opens the resume page for that row's resume_id and also passes the id and
                // full name to CommonWebActivity.
                String url = "https://app.recruit.example/index.php?m=Appapinewtwo&c=resume&a=show&id=" + userModelList.get(position).resume_id;
                CommonWebActivity.runActivity(JobsInterviewActivity.this, userModelList.get(position).resume_id, userModelList.get(position).fullname, url);
            }
        });
        mJobsInterviewAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Deletion needs confirmation, and returning true consumes the long press.
                new AlertDialog.Builder(JobsInterviewActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该邀请记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the index from the long press, and requestDel reads the
                                // row at that index when the user confirms.
                                requestDel(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                return true;
            }
        });
        mJobsInterviewAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsInterviewAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Setting the spinner in code does not call the refresh listener, so onRefresh is called
        // directly to load the first page.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // FIRST_CACHE_THEN_REQUEST hands back any cached reply through onCacheSuccess before the
        // network reply arrives through onSuccess.
        OkGo.<CommonResponse<List<InterviewModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_interview")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> userModelList = response.body().data;
                        // A null data field shows the no_data view. A non-null list, even an empty
                        // one, replaces the rows and restarts paging at 2.
                        if (userModelList != null) {
                            mJobsInterviewAdapter.setNewData(userModelList);
                            currentPage = 2;
                        } else {
                            mJobsInterviewAdapter.setNewData(null);
                            // The view is inflated against the RecyclerView's parent for its
                            // layout parameters but is not attached there, and the adapter shows
                            // it in place of rows.
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsInterviewAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Only the first cached reply per activity instance is shown, and the flag
                        // is set after onSuccess has used it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        Throwable throwable = response.getException();
                        // handleException gets the first chance at the error. Only when it returns
                        // false is an IllegalStateException turned into a cleared list and a toast
                        // of its message; other exception types get no further handling here.
                        if (!handleException(JobsInterviewActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mJobsInterviewAdapter.setNewData(null);
                                ToastUtils.showShort(JobsInterviewActivity.this, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs whichever way the request ends, so the spinner stops after success
                        // or failure.
                        mJobsInterviewAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Uses the same endpoint with the page number sent as p, and with no cache, so each page
        // comes from the network.
        OkGo.<CommonResponse<List<InterviewModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_interview")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        List<InterviewModel> list = response.body().data;
                        if (list != null && list.size() > 0) {
                            // Marks the pending load finished before the counter advances and the
                            // rows are appended.
                            mJobsInterviewAdapter.loadMoreComplete();
                            currentPage++;
                            mJobsInterviewAdapter.addData(list);
                        } else {
                            // A null or empty page tells the adapter there is nothing more to
                            // load.
                            mJobsInterviewAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Marks the load as failed and shows the exception message through the
                        // overridden showToast.
                        mJobsInterviewAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });

    }

    /**
     * 邀请面试删除
     */
    private void requestDel(final int position) {
        // The row at this index is taken when the request is built. On success that row is
        // removed, wherever it now is.
        final InterviewModel item = mJobsInterviewAdapter.getData().get(position);
        // The server is told which record to delete by the row's did value, not by its position.
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_interview_del")
                .params("did", item.did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Walks from the end so that removing a row does not shift indexes still
                        // to be checked. Every row sharing the deleted did is removed.
                        for (int i = mJobsInterviewAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mJobsInterviewAdapter.getData().get(i).did == item.did) mJobsInterviewAdapter.remove(i);
                        }
                        ToastUtils.showShort(JobsInterviewActivity.this, response.body().msg);
                        // Once the last row is gone, the no_data view takes its place.
                        if (mJobsInterviewAdapter.getData().size() == 0) {
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsInterviewAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        // Follows the same error path as onRefresh, except that the list is left
                        // untouched.
                        if (!handleException(JobsInterviewActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(JobsInterviewActivity.this, throwable.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    public void showToast(String msg) {
        // Messages from this screen appear as a Snackbar on the list rather than as a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 显示刷新动画
     */
    public void setRefreshing(final boolean refreshing) {
        // The change is posted to the layout's queue instead of applied at once, so a call made
        // from initData during onCreate takes effect after the view is attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
