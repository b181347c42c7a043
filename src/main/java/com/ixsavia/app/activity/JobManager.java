/*
 * Shows an employer's job postings in a paged RecyclerView with pull-to-refresh, three filter tabs
 * and a keyword search. Each posting can be opened, deleted, switched between open and closed,
 * edited, refreshed on the server, or checked for applicants. The query parameters live in mapdao,
 * which the click handlers update and which both onRefresh and onLoadMoreRequested send, so a
 * chosen tab and an entered keyword apply together. onRefresh replaces the list and resets paging,
 * while onLoadMoreRequested appends the next page. initView must run before initData, because
 * initData wires listeners onto the views it finds and starts the first load by clicking the first
 * tab.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.CompanyJobsAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.JobsAppliedActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobManager extends TitleActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener
{

    private final String TAG = "JobManager";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CompanyJobsAdapter mCompanyJobsAdapter;
    private Context mContext;
    /**
     * Set once the first cached page has been shown; after that, refreshes ignore cache hits and
     * show only network results.
     */
    private boolean isInitCache = false;
    /**
     * Next page number for load-more. It starts at 2 because onRefresh fetches the first page, and
     * each successful refresh sets it back to 2.
     */
    private int currentPage = 2;
    /**
     * Query parameters sent by every list request: "type" from the selected tab, "keys" from the
     * search box, and "p" once a search sets it to 1. Entries are overwritten but never removed.
     */
    private Map<String, String> mapdao;

    /**
     * Filter tabs; clicking one stores its index 0, 1 or 2 as "type" and reloads the list.
     */
    private LinearLayout sex, nation, country;
    /**
     * Labels of the three tabs; their selected state marks the active tab.
     */
    private TextView sex_text, nation_text, country_text;

    private ImageView iv_search;
    private EditText edit_search_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_jobs_two);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        mapdao = new HashMap<>();

        setTitle(getResources().getString(R.string.mine_company_jobs));

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mContext = this;

        sex = findViewById(R.id.sex);
        nation = findViewById(R.id.nation);
        country = findViewById(R.id.country);

        sex_text = findViewById(R.id.sex_text);
        nation_text = findViewById(R.id.nation_text);
        country_text = findViewById(R.id.country_text);

        iv_search = findViewById(R.id.iv_search);
        edit_search_key = findViewById(R.id.edit_search_key);
        edit_search_key.setHint("请输入职位名称关键字");

        // The activity itself handles tab and search clicks in onClick.
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        country.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void initData() {
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive through setNewData in onRefresh.
        mCompanyJobsAdapter = new CompanyJobsAdapter(null);
        mCompanyJobsAdapter.setContext(mContext);

        mCompanyJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Reads the adapter's current data, so the position maps to the row as it is
                // displayed now.
                List<JobModel> list = adapter.getData();
                // Opens the detail page for the tapped posting through CommonWebActivity, passing
                // its id, its name and a page address built from the id.
                CommonWebActivity.runActivity(mContext, list.get(position).id, list.get(position).jobs_name, "https://jobs.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + list.get(position).id);
            }
        });

        mCompanyJobsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Deletion needs confirmation. The position is captured here and its job is the
                // one deleted.
                new AlertDialog.Builder(mContext)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该职位吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                // Returning true consumes the long press, so it is not also handled as a normal
                // item click.
                return true;
            }
        });
        mCompanyJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Row buttons lead to the applicants list, the open/close toggle, the edit page
                // and the server refresh. Each button looks up the posting by the clicked position
                // at that moment.
                switch (view.getId()) {
                    case R.id.tv_job_apply:
                        intent.setClass(mContext, JobsAppliedActivity.class);
                        intent.putExtra("jobs_id", mCompanyJobsAdapter.getData().get(position).id);
                        intent.putExtra("jobs_name", mCompanyJobsAdapter.getData().get(position).jobs_name);
                        startActivity(intent);
                        break;
                    case R.id.tv_job_display:
                        requestDisplay(position);
                        break;
                    case R.id.tv_job_edit:
                        intent.setClass(mContext, EditComInfoWebActivity.class);
                        intent.putExtra("title", mContext.getString(R.string.mine_company_edit_jobs));
                        intent.putExtra("url", "https://jobs.example/index.php?m=Appapinewtwo&c=company&a=edit_jobs&id=" + mCompanyJobsAdapter.getData().get(position).id);
                        // The edit page is started for a result under request code 3.
                        startActivityForResult(intent, 3);
                        break;
                    case R.id.tv_job_refresh:
                        requestRefreshConfirm(position);
                        break;
                }
            }
        });
        mCompanyJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mCompanyJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // 自动刷新
        setRefreshing(true);
        // The simulated tab click runs onClick for the first tab, which puts type 0 into mapdao
        // and calls onRefresh, so this is the initial load.
        sex.performClick();
    }

    @Override
    public void showToast(String message) {
        // Messages, such as load-more failures, appear as a snackbar attached to the list instead
        // of a toast.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the change runs later on the UI thread rather
        // than inside the current call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Clears all three tab labels, so that after the caller marks one, only that tab shows as
     * active.
     */
    private void setSelected() {

        sex_text.setSelected(false);
        nation_text.setSelected(false);
        country_text.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                // Tab switches keep any "keys" and "p" already in mapdao, so an earlier search
                // still filters the newly chosen tab.
                mapdao.put("type", "0");
                onRefresh();
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                mapdao.put("type", "1");
                onRefresh();
                break;
            case R.id.country:
                setSelected();
                country_text.setSelected(true);
                mapdao.put("type", "2");
                onRefresh();
                break;
            case R.id.iv_search:
                // An empty search box still sends "keys" as an empty string, which replaces any
                // earlier keyword.
                String keys = edit_search_key.getText().toString().trim();
                mapdao.put("p", "1");
                mapdao.put("keys", keys);
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {

        // FIRST_CACHE_THEN_REQUEST passes any cached response to onCacheSuccess before the network
        // result reaches onSuccess.
        OkGoUtil.getRequests("https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs", this,
                CacheMode.FIRST_CACHE_THEN_REQUEST, mapdao, new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> list = response.body().data;
                if (list != null) {
                    // A non-null list replaces all rows, and paging restarts so the next load-more
                    // asks for page 2.
                    mCompanyJobsAdapter.setNewData(list);
                    currentPage = 2;
                } else {
                    // Null data empties the list and installs the no_data layout as the empty
                    // view. A non-null but empty list takes the branch above and adds no empty
                    // view here.
                    mCompanyJobsAdapter.setNewData(null);
                    View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mCompanyJobsAdapter.setEmptyView(view);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                // Only the first cache hit in the activity's life is shown. After a tab switch,
                // for example, the cached page is skipped and the old rows stay until the network
                // answers.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                Throwable throwable = response.getException();
                // handleException gets the first chance. Only when it leaves the error unhandled
                // does an IllegalStateException clear the list and toast its message; any other
                // exception leaves the rows as they are.
                if (!handleException(mContext, throwable)) {
                    if (throwable instanceof IllegalStateException) {
                        mCompanyJobsAdapter.setNewData(null);
                        ToastUtils.showShort(mContext, throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the spinner stops either way, and any footer
                // views on the adapter are removed.
                mCompanyJobsAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        }

        );
    }

    @Override
    public void onLoadMoreRequested() {

        // Works on a copy, so the page number written for this request does not leak into mapdao
        // and get sent by the next refresh; a "p" of 1 left there by a search is overridden only
        // here.
        Map<String, String> map = new HashMap<>();
        map.putAll(mapdao);
        // Example: right after a refresh currentPage is 2, so this request asks for p=2; a
        // non-empty reply appends its rows and moves currentPage to 3.
        map.put("p", "" + currentPage);

        // NO_CACHE means every extra page comes from the server.
        OkGoUtil.getRequests("https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs", this, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> list = response.body().data;
                if (list != null && list.size() > 0) {
                    mCompanyJobsAdapter.loadMoreComplete();
                    currentPage++;
                    mCompanyJobsAdapter.addData(list);
                } else {
                    // A null or empty page ends paging, so the adapter stops requesting more.
                    mCompanyJobsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                // Marks this load-more as failed and shows the exception message through the
                // snackbar.
                mCompanyJobsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });
    }

    /**
     * Fetches the server's confirmation text for a job refresh and shows it. Confirming calls
     * requestRefresh with the job id read when the confirmation was asked for.
     */
    private void requestRefreshConfirm(final int position) {
        final int id = mCompanyJobsAdapter.getData().get(position).id;
        OkGo.<CommonResponse<String>>post("https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs_refresh_confirm")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The dialog text is the server's msg field, so the server supplies the
                        // wording the user confirms.
                        new AlertDialog.Builder(mContext)
                                .setTitle("刷新职位")
                                .setMessage(response.body().msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestRefresh(id);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        // Same handling as the list's error path, except that the rows are left
                        // untouched.
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Asks the server to refresh the posting with this id. On success it shows the server's
     * message and reloads the list with the current filters.
     */
    private void requestRefresh(int id) {
        OkGo.<CommonResponse<String>>post("https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs_refresh")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        ToastUtils.showShort(mContext, response.body().msg);
                        // 自动刷新
                        setRefreshing(true);
                        onRefresh();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    private void requestDisplay(final int position) {
        // A display value of 2 is treated as closed: the dialog offers to restore the posting, and
        // confirming posts to the jobs_display action. Any other value offers to close it and
        // posts to jobs_close.
        final int display = mCompanyJobsAdapter.getData().get(position).display;
        String content;
        if (display == 2) {
            content = "职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？";
        } else {
            content = "职位关闭后将会暂停招聘，您确定要关闭选中的职位吗？";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("职位显示状态")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkGo.<CommonResponse<String>>post(display == 2
                                ? "https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs_display"
                                : "https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs_close")
                                .params("id", mCompanyJobsAdapter.getData().get(position).id)
                                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                                    @Override
                                    public void onSuccess(Response<CommonResponse<String>> response) {
                                        ToastUtils.showShort(mContext, response.body().msg);
                                        // 自动刷新
                                        setRefreshing(true);
                                        onRefresh();
                                    }

                                    @Override
                                    public void onError(Response<CommonResponse<String>> response) {
                                        Throwable throwable = response.getException();
                                        if (!handleException(mContext, throwable)) {
                                            if (throwable instanceof IllegalStateException) {
                                                ToastUtils.showShort(mContext, throwable.getMessage());
                                            }
                                        }
                                    }
                                });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Deletes the job at the given position on the server, then removes that job's row locally,
     * wherever it now is, instead of reloading. The no_data view is shown once the last row is gone.
     */
    private void requestDel(final int position) {
        // Captures the whole model, so its id is still available for matching when the request
        // returns.
        final JobModel job = mCompanyJobsAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>post("https://jobs.example/index.php?m=Appapinewtwo&c=company&a=jobs_del")
                .params("id", job.id)
                .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Walks backward so that removing a row does not shift the indices still
                        // to be checked, and every row carrying the deleted id goes. Example: with
                        // ids [5, 9, 5] and id 5, index 2 and then index 0 are removed, leaving
                        // [9].
                        for (int i = mCompanyJobsAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mCompanyJobsAdapter.getData().get(i).id == job.id) mCompanyJobsAdapter.remove(i);
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                        if (mCompanyJobsAdapter.getData().size() == 0) {
                            View view = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCompanyJobsAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // Errors are handled as in the other actions and leave the rows unchanged.
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }
}
