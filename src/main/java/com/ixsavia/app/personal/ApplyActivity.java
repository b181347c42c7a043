/*
 * Shows the user's job applications in a pull-to-refresh list that pages in more rows as the user
 * scrolls. onRefresh loads the first page, first from cache and then from the network, and resets
 * the page counter; onLoadMoreRequested appends later pages and advances that counter. A tap opens
 * the job's web page, while a confirmed long press or a tap on the recall button sends a delete
 * request and drops the row only after the server replies. Every request runs through
 * JsonCallback, and its callbacks touch the adapter and the refresh spinner.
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
import com.ixsavia.app.adapter.AppliedAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PersonalJobsApplyModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ApplyActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "ApplyActivity";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AppliedAdapter mAppliedAdapter;

    /**
     * Set after the first cached response is shown and never cleared, so only the first refresh in
     * this activity's life shows cached data.
     */
    private boolean isInitCache = false;
    /**
     * onRefresh sends no page parameter, and the list it loads counts as page one here, so the
     * first load-more asks for p=2; each non-empty page then adds one.
     */
    private int currentPage = 2;

    /**
     * The layout must be set before initView looks up views, and initData uses the views initView
     * found, so this order is required.
     */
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

        setTitle(getResources().getString(R.string.mine_person_apply));

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

    }

    /**
     * Wires the adapter and all its listeners before attaching it, then starts the first load.
     */
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the first onRefresh fills it.
        mAppliedAdapter = new AppliedAdapter(null);
        mAppliedAdapter.setContext(this);

        // 布局item 事件按钮
        mAppliedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // position indexes the adapter's current data, so the row's jobs_id both
                // identifies the page and builds its URL.
                List<PersonalJobsApplyModel> list = adapter.getData();

                CommonWebActivity.runActivity(ApplyActivity.this,
                        list.get(position).jobs_id,
                        list.get(position).jobs_name,
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + list.get(position).jobs_id);
            }
        });


        // 长按删除
        mAppliedAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                // The delete runs only from the confirm button; cancel just closes the dialog.
                new AlertDialog.Builder(ApplyActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该申请记录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        })

                        //取消不用设置
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        mAppliedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The recall button deletes straight away, without the confirmation dialog the
                // long press shows.
                if (view.getId() == R.id.tv_recall) {
                    // 撤回申请
                    requestDel(position);
                }
            }
        });

        mAppliedAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mAppliedAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // Calling onRefresh by hand does not start the spinner, so it is turned on first.
        setRefreshing(true);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // FIRST_CACHE_THEN_REQUEST can deliver a cached copy through onCacheSuccess and then the
        // network result through onSuccess.
        OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=applied")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {

                        List<PersonalJobsApplyModel> datas = response.body().data;

                        // A null list clears the rows and shows the no_data view. Any non-null
                        // list, even an empty one, replaces the rows and resets paging, so the
                        // next load-more asks for page 2 again.
                        if (datas != null) {
                            mAppliedAdapter.setNewData(datas);
                            currentPage = 2;
                        } else {
                            mAppliedAdapter.setNewData(null);

                            View noView = getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mAppliedAdapter.setEmptyView(noView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {

                        // Later refreshes skip the cache so stale data does not flash over the
                        // list before the network reply arrives.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        Throwable e = response.getException();

                        // handleException gets the error first; only when it returns false and the
                        // error is an IllegalStateException is the list cleared and the message
                        // shown. Any other error leaves the list as it was.
                        if (!ApplyActivity.this.handleException(ApplyActivity.this, e)) {
                            if (e instanceof IllegalStateException) {
                                mAppliedAdapter.setNewData(null);
                                ToastUtils.showShort(ApplyActivity.this, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the spinner always stops.
                        mAppliedAdapter.removeAllFooterView();
                        setRefreshing(false);

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // NO_CACHE means every page beyond the first comes from the network.
        OkGo.<CommonResponse<List<PersonalJobsApplyModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=applied")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {

                        List<PersonalJobsApplyModel> datas = response.body().data;

                        // Example: with currentPage 2, a page of 10 rows is appended and
                        // currentPage becomes 3; a null or empty page calls loadMoreEnd and paging
                        // stops until the next refresh.
                        if (datas != null && datas.size() > 0) {
                            mAppliedAdapter.loadMoreComplete();
                            currentPage++;

                            mAppliedAdapter.addData(datas);

                        } else {
                            mAppliedAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PersonalJobsApplyModel>>> response) {
                        // currentPage is not advanced on failure, so a retry asks for the same
                        // page.
                        mAppliedAdapter.loadMoreFail();
                        ApplyActivity.this.showToast(response.getException().getMessage());
                    }
                });

    }

    // 删除申请 或 撤回申请
    private void requestDel(final int position) {
        // The row is read at the moment of the tap, so position must still be valid then; its did
        // is the key sent to the server.
        final PersonalJobsApplyModel item = mAppliedAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=applied_del")
                .params("did", item.did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        //noinspection ConstantConditions
                        // The entry is dropped only after the server accepts the deletion, from
                        // where it is now: the list may have changed since the request.
                        for (int i = mAppliedAdapter.getData().size() - 1; i >= 0; i--) {
                            // Walking from the end lets remove(i) run without shifting indexes not
                            // yet checked, and every row with the same did is dropped.
                            if (mAppliedAdapter.getData().get(i).did == item.did) mAppliedAdapter.remove(i);
                        }
                        ToastUtils.showShort(ApplyActivity.this, response.body().msg);

                        // After the last row goes, the no_data view takes its place.
                        if (mAppliedAdapter.getData().size() == 0) {
                            View noView = getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mAppliedAdapter.setEmptyView(noView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable e = response.getException();

                        // Follows the same steps as the error path in onRefresh.
                        if (!ApplyActivity.this.handleException(ApplyActivity.this, e)) {
                            if (e instanceof IllegalStateException) {
                                mAppliedAdapter.setNewData(null);
                                ToastUtils.showShort(ApplyActivity.this, e.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    public void showToast(String msg) {
        // Load-more errors show through this Snackbar tied to the list, while other messages use
        // ToastUtils.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's message queue on the UI thread, so callers
        // need not be on that thread.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
