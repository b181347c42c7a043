/*
 * Lists the entries returned by the attention_me endpoint in a pull-to-refresh list that loads
 * more pages as the user scrolls. onRefresh shows the first page, cached copy first and then the
 * network, and resets the page counter; onLoadMoreRequested appends later pages and advances it.
 * Tapping a row opens that company's web page, and a confirmed long press sends a delete request,
 * removing the row only after the server replies. Each request goes through JsonCallback, whose
 * callbacks update the adapter and the refresh spinner.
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
import com.ixsavia.app.adapter.AttentionAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.ViewResumeModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class AttentionActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "AttentionActivity";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AttentionAdapter mAttentionAdapter;

    /**
     * Becomes true after the first cached page is shown and stays true, so later refreshes ignore
     * the cache.
     */
    private boolean isInitCache = false;
    /**
     * The refresh request carries no page parameter and its rows count as page one, so load-more
     * begins at p=2.
     */
    private int currentPage = 2;

    /**
     * setContentView has to come first so initView can find the views that initData then
     * configures.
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

        setTitle(getResources().getString(R.string.mine_person_attention));

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

    }

    /**
     * Sets up the list, adapter and listeners, then starts the spinner and the first load.
     */
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Begins with no rows until onRefresh fills it.
        mAttentionAdapter = new AttentionAdapter(null);
        mAttentionAdapter.setContext(this);

        // 布局item 事件按钮
        mAttentionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // The company page is opened with id 0, using companyname as its title and
                // company_id in the URL.
                List<ViewResumeModel> data = adapter.getData();

                CommonWebActivity.runActivity(AttentionActivity.this,
                        0,
                        data.get(position).companyname,
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=com_show&id=" + data.get(position).company_id);
            }
        });

        // 长按删除
        mAttentionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                // Only the confirm button sends the delete; cancel does nothing beyond closing the
                // dialog.
                new AlertDialog.Builder(AttentionActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该记录吗？")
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
                // Consumes the long press so the item click handler does not run as well.
                return true;
            }
        });

        mAttentionAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mAttentionAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // A direct call to onRefresh does not show the spinner by itself, so it is switched on
        // here.
        setRefreshing(true);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        // With FIRST_CACHE_THEN_REQUEST a cached reply may arrive through onCacheSuccess before
        // the network reply arrives through onSuccess.
        OkGo.<CommonResponse<List<ViewResumeModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=attention_me")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<ViewResumeModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {

                        List<ViewResumeModel> datas = response.body().data;

                        // A non-null list, even an empty one, replaces the rows and sets paging
                        // back to page 2; null clears the rows and shows the no_data view.
                        if (datas != null) {
                            mAttentionAdapter.setNewData(datas);
                            currentPage = 2;
                        } else {
                            mAttentionAdapter.setNewData(null);

                            View noView = getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mAttentionAdapter.setEmptyView(noView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {

                        // Only the first cached reply is used, so a later refresh does not briefly
                        // show stale rows.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ViewResumeModel>>> response) {
                        Throwable e = response.getException();

                        // handleException is tried first; if it declines and the error is an
                        // IllegalStateException, the rows are cleared and the message is shown,
                        // while other errors change nothing.
                        if (!AttentionActivity.this.handleException(AttentionActivity.this, e)) {
                            if (e instanceof IllegalStateException) {
                                mAttentionAdapter.setNewData(null);
                                ToastUtils.showShort(AttentionActivity.this, e.getMessage());
                            }
                        }
                    }

                    // Called after either outcome, so footers are removed and the spinner always
                    // stops.
                    @Override
                    public void onFinish() {
                        mAttentionAdapter.removeAllFooterView();
                        setRefreshing(false);

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");

        // Pages after the first skip the cache and always hit the network.
        OkGo.<CommonResponse<List<ViewResumeModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=attention_me")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ViewResumeModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<ViewResumeModel>>> response) {

                        List<ViewResumeModel> datas = response.body().data;

                        // Example: currentPage 2 and 8 rows back gives 8 rows appended and
                        // currentPage 3; an empty or null page ends paging until the next refresh.
                        if (datas != null && datas.size() > 0) {
                            mAttentionAdapter.loadMoreComplete();
                            currentPage++;

                            mAttentionAdapter.addData(datas);

                        } else {
                            mAttentionAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ViewResumeModel>>> response) {
                        // The page counter stays put, so retrying asks for the same page.
                        mAttentionAdapter.loadMoreFail();
                        AttentionActivity.this.showToast(response.getException().getMessage());
                    }
                });

    }

    // 删除记录
    private void requestDel(final int position) {
        // Reads the row at the tapped position, which must still exist; its id is what the server
        // deletes.
        final ViewResumeModel item = mAttentionAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=personal&a=attention_me_del")
                .params("id", item.id)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        //noinspection ConstantConditions
                        // The entry goes only once the server accepts, from where it is now: the
                        // list may have changed since the request.
                        for (int i = mAttentionAdapter.getData().size() - 1; i >= 0; i--) {
                            // Going backwards keeps remove(i) from shifting rows still to be
                            // checked; every row with a matching id is removed.
                            if (mAttentionAdapter.getData().get(i).id == item.id) mAttentionAdapter.remove(i);
                        }
                        ToastUtils.showShort(AttentionActivity.this, response.body().msg);

                        // Shows the no_data view once the last row is gone.
                        if (mAttentionAdapter.getData().size() == 0) {
                            View noView = getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mAttentionAdapter.setEmptyView(noView);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable e = response.getException();

                        // Same handling as the refresh error path.
                        if (!AttentionActivity.this.handleException(AttentionActivity.this, e)) {
                            if (e instanceof IllegalStateException) {
                                mAttentionAdapter.setNewData(null);
                                ToastUtils.showShort(AttentionActivity.this, e.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    public void showToast(String msg) {
        // Shows messages as a Snackbar on the list; load-more errors come here, other messages go
        // through ToastUtils.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout runs the change on the UI thread once its queue reaches it,
        // whatever thread calls this.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
