/*
 * Lists the user's interview invitations, with a list that refreshes on a downward pull and loads
 * more pages as it scrolls. A tap opens the related job page, and a confirmed long press deletes
 * the invitation. The flow matches the favorites list: onCreate binds the views, wires the adapter
 * and starts a refresh. The refresh shows cached data the first time, then the network result, and
 * resets currentPage to 2. Load-more requests page currentPage and moves it forward only when rows
 * come back. Rows have no child-click action here.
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
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.InterviewAdapter;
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
 * 面试邀请
 */

public class InterviewActivity extends TitleActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = "InterviewActivity";

    // View
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private InterviewAdapter mInterviewAdapter;
    /**
     * Becomes true after the first cached reply has been shown, so later refreshes skip the cached
     * data and wait for the network.
     */
    private boolean isInitCache = false;
    /**
     * Page number for the next load-more. The refresh rows count as page 1, so paging starts at 2
     * and goes back to 2 after each refresh.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        // initData needs the views that initView looks up, so this order must stay.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_person_interview));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");

        // 设置recyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onRefresh supplies the first rows.
        mInterviewAdapter = new InterviewAdapter(null);
        mInterviewAdapter.setContext(this);
        mInterviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // 选中，进入招聘信息页
                List<InterviewModel> data = adapter.getData();
                // Opens the job_show page for the row's jobs_id, also passing the id and the job
                // name.
                CommonWebActivity.runActivity(InterviewActivity.this,
                        data.get(position).jobs_id,
                        data.get(position).jobs_name,
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + data.get(position).jobs_id);
            }
        });
        mInterviewAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // A long press asks for confirmation first. Only the positive button sends the
                // delete for the position that was pressed.
                new AlertDialog.Builder(InterviewActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该邀请记录吗？")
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
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mInterviewAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mInterviewAdapter);
        // 设置下拉刷新
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // 主动刷新
        setRefreshing(true);
        // Starts the first load with the spinner already shown; the refresh callback's onFinish
        // turns it off.
        onRefresh();
    }

    // 刷新-1
    @Override
    public void onRefresh() {
        // Fetches the first batch of invitations and replaces whatever the list shows.
        Log.d(TAG, "onRefresh");
        // 刷新请求
        OkGo.<CommonResponse<List<InterviewModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=interview")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // 更新界面
                        List<InterviewModel> result = response.body().data;
                        // A null data field is treated as no results and shows no_data. A non-null
                        // list, even an empty one, is shown as it is.
                        if (result != null) {
                            mInterviewAdapter.setNewData(result); // 添加数据
                            // After a refresh, the next load-more asks for page 2.
                            currentPage = 2; // 设置页数
                        } else {
                            mInterviewAdapter.setNewData(null);
                            // 未查询到数据
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mInterviewAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // The cached reply comes before the network reply. It is shown only on the
                        // first refresh, and the network result replaces it.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        // The base class's handleException may take care of the error first. If it
                        // does, the method returns straight away.
                        Throwable throwable = response.getException();
                        // 错误处理
                        if (handleException(InterviewActivity.this, throwable)) {
                            return;
                        }

                        // An IllegalStateException empties the list and shows its message; other
                        // errors change nothing.
                        if (throwable instanceof IllegalStateException) {
                            mInterviewAdapter.setNewData(null);
                            ToastUtils.showShort(InterviewActivity.this, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears footers and hides the spinner once the request is over, whether
                        // it succeeded or failed.
                        mInterviewAdapter.removeAllFooterView(); // 清除所有footerView
                        setRefreshing(false);
                    }
                });
    }

    // 加载-2
    @Override
    public void onLoadMoreRequested() {
        // Requests the next page straight from the network, with no cache.
        Log.d(TAG, "onLoadMoreRequested");

        // 加载请求
        OkGo.<CommonResponse<List<InterviewModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=interview")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<InterviewModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<InterviewModel>>> response) {
                        // 更新界面
                        List<InterviewModel> result = response.body().data;
                        // Appends a page that has rows and advances the counter. For example, a
                        // full page 2 makes the next request ask for p=3.
                        if (result != null && result.size() > 0) {
                            mInterviewAdapter.loadMoreComplete();
                            currentPage++;
                            mInterviewAdapter.addData(result);
                        } else {
                            // An empty or null page ends paging for this list.
                            mInterviewAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<InterviewModel>>> response) {
                        // Marks the load as failed without changing currentPage, so a retry asks
                        // for the same page.
                        mInterviewAdapter.loadMoreFail();
                        // 弹出提示页面
                        showToast(response.getException().getMessage());
                    }
                });
    }

    // 发送删除请求
    private void requestDel(final int position) {
        // position is the adapter index at the time of the long press. It picks the did sent to
        // the server; when the reply arrives, that row is removed from where it is then.
        final InterviewModel data = mInterviewAdapter.getData().get(position);
        // Deletes on the server by did. The list changes only after a successful reply.
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=interview_del")
                .params("did", data.did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 删除操作成功
                        for (int i = mInterviewAdapter.getData().size() - 1; i >= 0; i--) {
                            // Walking from the end keeps the indexes still to be checked stable
                            // while rows are removed. All rows with this did go.
                            if (mInterviewAdapter.getData().get(i).did == data.did) mInterviewAdapter.remove(i);
                        }
                        ToastUtils.showShort(InterviewActivity.this, response.body().msg);
                        // 最后一条数据，显示空白
                        if (mInterviewAdapter.getData().size() == 0) {
                            // If the deletion left no rows, the no_data layout is shown.
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mInterviewAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (handleException(InterviewActivity.this, throwable))
                            return;
                        // An IllegalStateException while deleting empties the whole list and shows
                        // its message.
                        if (throwable instanceof IllegalStateException) {
                            mInterviewAdapter.setNewData(null);
                            ToastUtils.showShort(InterviewActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // Shows load-more errors as a short Snackbar on the list.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the spinner change until the layout's queue runs it, so the call made
        // from initData still takes effect.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
