/*
 * Lists resumes the company has downloaded, from the resume_down endpoint, with the same refresh,
 * paging and error handling as JobsInterviewActivity but without deletion. Tapping a row opens
 * that resume's page with from_down=1 added to the URL. The list reloads in onResume rather than
 * in initData, so it refreshes each time the screen comes to the front, while the cached reply is
 * still shown only on the first load. currentPage is shared between onRefresh, which resets it to
 * 2, and onLoadMoreRequested, which advances it after each non-empty page.
 */
package com.ixsavia.app.company;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.ResumesDownAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.CompanyDownResumeModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 下载简历
 *
 */
public class ResumesDownActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = ResumesDownActivity.class.getSimpleName();
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ResumesDownAdapter mResumesDownAdapter;

    /**
     * Set after the first cached reply is shown. Because onResume refreshes repeatedly, later
     * loads use only network replies.
     */
    private boolean isInitCache = false;
    /**
     * Next page to request. Page one comes from onRefresh, so paging restarts at 2 after each
     * refresh.
     */
    private int currentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_header);
        initView();
        // initData only wires the list, and the first load happens in onResume, which follows
        // onCreate.
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_company_down));
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mResumesDownAdapter = new ResumesDownAdapter(null);
        mResumesDownAdapter.setContext(this);
        mResumesDownAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<CompanyDownResumeModel> userModelList = adapter.getData();
                // Adds from_down=1 to the same resume URL the interview screen builds from
                // resume_id.
                String url = "https://app.recruit.example/index.php?m=Appapinewtwo&c=resume&a=show&id=" + userModelList.get(position).resume_id + "&from_down=1";
                CommonWebActivity.runActivity(ResumesDownActivity.this, userModelList.get(position).resume_id, userModelList.get(position).fullname, url);
            }
        });
        mResumesDownAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mResumesDownAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // No refresh is started here because onResume starts it.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on each return to this screen, so the list is fetched again
        // every time.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The cached reply comes first and the network reply follows, as on the interview screen.
        OkGo.<CommonResponse<List<CompanyDownResumeModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=resume_down")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<CompanyDownResumeModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        List<CompanyDownResumeModel> userModelList = response.body().data;
                        // Null data shows the no_data view. Any non-null list replaces the rows
                        // and resets paging to 2.
                        if (userModelList != null) {
                            mResumesDownAdapter.setNewData(userModelList);
                            currentPage = 2;
                        } else {
                            mResumesDownAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mResumesDownAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        // Only the first cached reply per instance is used, so returning through
                        // onResume does not reapply cached rows before the network reply.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        Throwable throwable = response.getException();
                        // Only an IllegalStateException that handleException declines clears the
                        // list and shows its message.
                        if (!handleException(ResumesDownActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mResumesDownAdapter.setNewData(null);
                                ToastUtils.showShort(ResumesDownActivity.this, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs however the request ends, so the spinner started in onResume stops.
                        mResumesDownAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Sends the page number as p, with no cache.
        OkGo.<CommonResponse<List<CompanyDownResumeModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=resume_down")
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<CompanyDownResumeModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        List<CompanyDownResumeModel> list = response.body().data;
                        // After loadMoreComplete the counter moves on and the rows are appended,
                        // while a null or empty page ends paging.
                        if (list != null && list.size() > 0) {
                            mResumesDownAdapter.loadMoreComplete();
                            currentPage++;
                            mResumesDownAdapter.addData(list);
                        } else {
                            mResumesDownAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CompanyDownResumeModel>>> response) {
                        // Marks the load as failed and shows the reason on a Snackbar through
                        // showToast.
                        mResumesDownAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    @Override
    public void showToast(String msg) {
        // The Snackbar is anchored on the list view.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 显示刷新动画
     */
    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout so that a call from onResume takes effect once the view has
        // processed its queue.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
