/*
 * Shows one tab of a company's job postings and lets the owner search, page through, delete,
 * refresh, edit, open or close each job. The tab's title picks the list type: all, open or closed
 * jobs. initData wires the adapter and the swipe layout, then calls onRefresh, which loads the
 * first page from the cache first and then from the network. onLoadMoreRequested appends later
 * pages using currentPage, and the search button replaces the list using the keys in mapdao. The
 * refresh and show/hide actions reload the list through onRefresh when they succeed; edits reload
 * it when the editing screen returns; delete removes the row locally.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.CompanyJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.JobsAppliedActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业中心 - 职位管理 - 含所有职位、已开通、未开通
 */
public class CompanyJobsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private final String TAG = "CompanyJobsFragment";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CompanyJobsAdapter mCompanyJobsAdapter;
    private Context mContext;
    /**
     * Set after the first cached response is shown, so later refreshes skip the cached copy and
     * show only the network result.
     */
    private boolean isInitCache = false;
    /**
     * Next page number for load-more. It starts at 2 because page one comes from onRefresh or the
     * search, which both reset it to 2; each non-empty page raises it by one.
     */
    private int currentPage = 2;
    private ImageView iv_search;
    private EditText edit_search_key;
    /**
     * Parameters of the last search, "keys" and "type". onRefresh drops "keys", and load-more
     * sends whatever remains.
     */
    private Map<String, String> mapdao;
    /**
     * Tab type (0, 1 or 2 from getType), saved at each refresh and sent as the search type.
     */
    private int useType = 0;//筛选标签 type

    public static CompanyJobsFragment newInstance() {
        Log.d("CompanyJobsFragment", "newInstance");
        return new CompanyJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("CompanyJobsFragment", "onAttach");
        // Kept as the context for the adapter, dialogs, toasts and requests.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CompanyJobsFragment", "initView");
        View view = inflater.inflate(R.layout.fragment_company_jobs, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // The search icon and field are looked up in the host activity, so that activity's layout
        // must have both ids; setOnClickListener replaces any listener set on the icon before.
        iv_search = getActivity().findViewById(R.id.iv_search);
        edit_search_key = getActivity().findViewById(R.id.edit_search_key);
        iv_search.setOnClickListener(this);
        mapdao = new HashMap<String, String>();
        return view;
    }

    @Override
    protected void initData() {
        Log.d("CompanyJobsFragment", "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts with no data; the first list arrives through onRefresh at the end of this method.
        mCompanyJobsAdapter = new CompanyJobsAdapter(null);

        mCompanyJobsAdapter.setContext(mContext);

        mCompanyJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Opens the job's detail page in a web activity, passing the job's id and name
                // along with the URL built from the id.
                List<JobModel> datas = adapter.getData();
                CommonWebActivity.runActivity(mContext, datas.get(position).id, datas.get(position).jobs_name, "https://app.jobsite.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + datas.get(position).id);
            }
        });

        mCompanyJobsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The dialog keeps the position from the moment of the long press. The delete
                // request and removal use the job at that index.
                new AlertDialog.Builder(mContext).setTitle("删除提示").setMessage("您确认要删除该职位吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        mCompanyJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.tv_job_edit:
                        // 编辑

                        intent.setClass(mContext, EditComInfoWebActivity.class);
                        intent.putExtra("title", mContext.getString(R.string.mine_company_edit_jobs));
                        intent.putExtra("url", "https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=edit_jobs&id=" + mCompanyJobsAdapter.getData().get(position).id);
                        // Request code 3 comes back through onActivityResult, which reloads the
                        // list so the edits show up.
                        startActivityForResult(intent, 3);

                        break;
                    case R.id.tv_job_refresh:
                        // 刷新

                        requestRefreshConfirm(position);

                        break;
                    case R.id.tv_job_apply:
                        // 申请

                        intent.setClass(mContext, JobsAppliedActivity.class);
                        // Opens the applications for this job, keyed by its id and name.
                        intent.putExtra("jobs_id", mCompanyJobsAdapter.getData().get(position).id);
                        intent.putExtra("jobs_name", mCompanyJobsAdapter.getData().get(position).jobs_name);
                        startActivity(intent);

                        break;
                    case R.id.tv_job_display:
                        // 显示

                        requestDisplay(position);

                        break;

                }
            }

        });

        // 开启上提加载功能
        mCompanyJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mCompanyJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first load, since onRefresh is called directly here and not
        // by a swipe.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d("CompanyJobsFragment", "onRefresh");

        Log.d(TAG, getType() + "onRefresh");

        Log.i(TAG, getTitle());
        // Remembered so that a later search uses the same tab type.
        useType = getType();
        // A refresh lists the whole tab, so later pages no longer follow an earlier search.
        mapdao.remove("keys");

        // FIRST_CACHE_THEN_REQUEST first delivers any stored response for this key through
        // onCacheSuccess, then delivers the network response through onSuccess. The key includes
        // the type, so each tab keeps its own copy. No page number is sent, so this is always page
        // one.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs")
                .params("type", getType())
                .cacheKey("company_jobs_" + getType())
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {

                        List<JobModel> jobModels = response.body().data;

                        if (null != jobModels) {

                            // A new first page replaces the list and resets paging, so the next
                            // load-more asks for page 2.
                            mCompanyJobsAdapter.setNewData(jobModels);
                            currentPage = 2;
                        } else {

                            // Only a null data field installs the no-data view here; an empty list
                            // is set as it is.
                            mCompanyJobsAdapter.setNewData(null);
                            // 设置空视图
                            View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCompanyJobsAdapter.setEmptyView(view);
                        }

                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Only the first cached response is applied, by running it through
                        // onSuccess. The flag then stays set for the life of the fragment, so
                        // later refreshes wait for the network.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable exception = response.getException();
                        // handleException comes from the base class. When it leaves the error
                        // alone, only an IllegalStateException clears the list and shows its
                        // message; other errors change nothing here.
                        if (!handleException(mContext, exception)) {

                            if (exception instanceof IllegalStateException) {
                                // 数据错误
                                mCompanyJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext,exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner stops either way.
                        mCompanyJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });

    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("CompanyJobsFragment", "onLoadMoreRequested");

        // Load-more always goes to the network. Cached pages could repeat or skip rows after
        // currentPage has moved. mapdao carries the keys of a search that listed the first page.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs")
                .cacheMode(CacheMode.NO_CACHE)
                .params(mapdao)
                .params("type", getType())
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {

                        List<JobModel> jobModels = response.body().data;

                        // A null or empty page ends paging with loadMoreEnd and leaves currentPage
                        // as it is. Example: after a refresh, p=2 is requested; if it returns
                        // rows, they are appended and currentPage becomes 3.
                        if (null != jobModels && jobModels.size() > 0) {

                            mCompanyJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mCompanyJobsAdapter.addData(jobModels);
                        } else {
                            mCompanyJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // Marks this load as failed and shows the error text in a Snackbar.
                        // currentPage is unchanged, so the same page is requested next time.
                        mCompanyJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });

    }

    private void requestRefreshConfirm(final int position) {
        final int id = mCompanyJobsAdapter.getData().get(position).id;
        // Asks the server first. Its reply message becomes the text of a dialog, and the actual
        // refresh is sent only after the user confirms.
        OkGo.<CommonResponse<String>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs_refresh_confirm")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        new AlertDialog.Builder(mContext).setTitle("刷新职位").setMessage(response.body().msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id was read when the confirmation was asked for,
                                        // so a list reloaded in between does not change the job.
                                        requestRefresh(id);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {

                            // Only an IllegalStateException that handleException leaves alone is
                            // shown; nothing else is reported here.
                            if (exception instanceof IllegalStateException) {
                                // 数据错误

                                ToastUtils.showShort(mContext,exception.getMessage());
                            }
                        }

                    }
                });
    }

    private void requestRefresh(int id) {
        OkGo.<CommonResponse<String>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs_refresh")
                .params("id", id)
                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {

                        // On success the server's message is shown and the list reloads from page
                        // one, so the job's new state appears.
                        ToastUtils.showShort(mContext,response.body().msg);
                        setRefreshing(true);
                        onRefresh();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {

                            if (exception instanceof IllegalStateException) {
                                // 数据错误

                                ToastUtils.showShort(mContext,exception.getMessage());
                            }
                        }

                    }
                });
    }

    private void requestDisplay(final int position) {

        // A display value of 2 is treated as a closed job: the dialog offers to restore it, and
        // confirming posts to jobs_display. Any other value offers to close the job and posts to
        // jobs_close.
        final int displayTag = mCompanyJobsAdapter.getData().get(position).display;

        String message = "职位关闭后将会暂停招聘，您确定要关闭选中的职位吗？";

        if (displayTag == 2) {
            message = "职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？";
        }

        new AlertDialog.Builder(mContext).setTitle("职位显示状态").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs_close";

                        if (displayTag == 2) {
                            url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs_display";
                        }

                        // The job id is read from the adapter by position when the user confirms,
                        // and the list reloads from page one on success.
                        OkGo.<CommonResponse<String>>post(url)
                                .params("id", mCompanyJobsAdapter.getData().get(position).id)
                                .execute(new JsonCallback<CommonResponse<String>>(mContext) {
                                    @Override
                                    public void onSuccess(Response<CommonResponse<String>> response) {

                                        ToastUtils.showShort(mContext,response.body().msg);
                                        setRefreshing(true);
                                        onRefresh();
                                    }

                                    @Override
                                    public void onError(Response<CommonResponse<String>> response) {
                                        Throwable exception = response.getException();
                                        if (!handleException(mContext, exception)) {

                                            if (exception instanceof IllegalStateException) {
                                                // 数据错误
                                                ToastUtils.showShort(mContext,exception.getMessage());
                                            }
                                        }

                                    }
                                });

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    private void requestDel(final int position) {
        // Captured before the request, so its id stays fixed while the call is in flight.
        final JobModel job = mCompanyJobsAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs_del")
                .params("id", job.id)
                .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The job's row is removed only after the server confirms, wherever it
                        // now is. When the last row goes, the no-data view is set.
                        for (int i = mCompanyJobsAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mCompanyJobsAdapter.getData().get(i).id == job.id) mCompanyJobsAdapter.remove(i);
                        }
                        ToastUtils.showShort(mContext,response.body().msg);

                        if (mCompanyJobsAdapter.getData().size() == 0) {
                            // 设置空视图
                            View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mCompanyJobsAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {

                            if (exception instanceof IllegalStateException) {
                                // 数据错误
                                ToastUtils.showShort(mContext,exception.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Maps the tab's title to the list type sent to the server. The shown-jobs title gives 1 and
     * the hidden-jobs title gives 2; any other title, including the all-jobs tab, gives 0.
     */
    private int getType() {

        if (getTitle().equals(getResources().getString(R.string.mine_company_jobs_show))) {
            // 已开通职位
            return 1;
        } else if (getTitle().equals(getResources().getString(R.string.mine_company_jobs_hide))) {
            // 未开通职位
            return 2;
        }
        // 所有职位
        return 0;
    }

    public void showToast(String toast) {
        // Anchored on mRecyclerView, so it works only after initView has run.
        Snackbar.make(mRecyclerView, toast, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's message queue, so it also takes effect when
        // called before the view has been laid out, as it is from initData.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CompanyJobsFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for every request and result code, including a cancelled edit.
        setRefreshing(true);
        this.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The trimmed keyword and the tab type saved by the last onRefresh are kept in
                // mapdao, so later load-more pages continue this search.
                String key = edit_search_key.getText().toString().trim();
                mapdao.put("keys", key);
                mapdao.put("type", useType + "");
                Log.i(TAG, mapdao.toString());
                // Posted without cache and without a page number, so it returns the first page of
                // matches. Like onRefresh, it replaces the list and resets currentPage to 2.
                OkGo.<CommonResponse<List<JobModel>>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=jobs")
                        .params(mapdao)
                        .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                            @Override
                            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                                Log.i(TAG, response.body().toString());
                                List<JobModel> jobModels = response.body().data;

                                if (null != jobModels) {

                                    mCompanyJobsAdapter.setNewData(jobModels);
                                    currentPage = 2;
                                } else {

                                    mCompanyJobsAdapter.setNewData(null);
                                    // 设置空视图
                                    View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                                    mCompanyJobsAdapter.setEmptyView(view);
                                }

                            }
                        });

                break;
        }

    }
}
