/*
 * Shows a paged list of part-time jobs in a swipe-to-refresh RecyclerView, fetched from a remote
 * endpoint and filtered by JobsFragment.SEARCH_KEY. initData wires the adapter and its click
 * listeners, then calls onRefresh, which loads the first page (cache first, then network) and
 * resets currentPage to 2. Scrolling to the end calls onLoadMoreRequested, which fetches page
 * currentPage and advances it only when that page has items. Item taps open a web detail page, and
 * child views trigger like, share, apply and private chat actions. requestApply calls itself again
 * with a name and mobile when the server answers code 2.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.WorkerJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PartTimeJobsModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogApply;
import com.ixsavia.app.views.DialogShare;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * Fragment -- 找兼职
 */
public class WorkerJobsTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the list on screen: onRefresh replaces its data, onLoadMoreRequested appends to it,
     * and every click handler reads items from it by position.
     */
    private WorkerJobsAdapter mWorkerJobsAdapter;
    /**
     * Set in onAttach before super is called, and used as the context for intents, dialogs, toasts
     * and request callbacks.
     */
    private Context mContext;
    private final String TAG = "WorkerJobsFragment";

    /**
     * Next page number to request when loading more. It starts at 2 because onRefresh loads the
     * first page without a p parameter, and each successful refresh resets it to 2.
     */
    private int currentPage = 2;
    /**
     * Set once the first cached response has been shown and never cleared, so later refreshes show
     * only the network result.
     */
    private boolean isInitCache = false;

    public static WorkerJobsTwoFragment newInstance() {

        Log.d("WorkerJobsFragment", "newInstance");
        return new WorkerJobsTwoFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View rootView = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // Runs after initView, because it uses both views stored there. The adapter starts with no
        // data, and the first list comes from the onRefresh call at the end.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mWorkerJobsAdapter = new WorkerJobsAdapter(null);
        mWorkerJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Position is an index into the adapter's own data, so the tapped job is read from
                // the same list the adapter shows.
                List<PartTimeJobsModel> data = adapter.getData();
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                // The detail page gets the job id, the job name as its title, and a URL built by
                // appending the same id to the job_show query.
                intent.putExtra("id", data.get(position).id);
                intent.putExtra("title", data.get(position).jobs_name);
                intent.putExtra("url", "https://app.jobs.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + data.get(position).id);
                startActivity(intent);
            }
        });

        mWorkerJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read once and made final so the share dialog's listener can still use it when a
                // share type is picked later.
                final PartTimeJobsModel job = (PartTimeJobsModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_good:
                        // The tapped child view is passed along so the like count inside it can be
                        // updated from the response.
                        requestLike(job.id, view);
                        break;
                    case R.id.ll_action_share:
                        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type) {
                                dialog.dismiss();
                                String url = "https://app.jobs.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + job.id;
                                // Types 1 and 2 both share to WeChat and differ only in the first
                                // flag. Type 3 shares to QQ, and any other type only dismisses the
                                // dialog. The description is contact followed directly by mobile,
                                // with no separator.
                                switch (type) {
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.contact + job.mobile, url);
                                        break;
                                }
                            }
                        }).show();
                        break;
                    case R.id.ll_action_apply:
                        // The first apply attempt sends an empty name and mobile. The user is
                        // asked for them only if the server answers with code 2.
                        requestApply(position, "", "");
                        break;
                    case R.id.ll_action_im:
                        // Opens a chat with the job poster's uid, converted to a string, using the
                        // contact name as the title.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.contact);
                        break;
                }
            }
        });
        mWorkerJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mWorkerJobsAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Calling onRefresh directly does not show the spinner, so it is turned on here first and
        // turned off in onFinish.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Loads the first page with no p parameter. FIRST_CACHE_THEN_REQUEST lets a cached copy
        // reach onCacheSuccess before the network result reaches onSuccess.
        OkGo.<CommonResponse<List<PartTimeJobsModel>>>get("https://app.jobs.example/index.php?m=Appapinewtwo&c=parttime&a=index")
                .params("key", JobsFragment.SEARCH_KEY)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {

                        List<PartTimeJobsModel> data = response.body().data;
                        // A null list clears the adapter and installs the no_data layout as the
                        // empty view. A non-null list, even an empty one, replaces the data and
                        // resets paging, so the next load-more asks for page 2.
                        if (data != null) {
                            mWorkerJobsAdapter.setNewData(data);
                            currentPage = 2;
                        } else {
                            mWorkerJobsAdapter.setNewData(null);
                            View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mWorkerJobsAdapter.setEmptyView(view);
                        }

                    }


                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        // only the first cached result is shown, later ones wait for the network
                        if (!isInitCache) {
                            // Goes through onSuccess so a cached page also resets currentPage and
                            // sets up the empty view.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        Throwable exception = response.getException();
                        // The base class's handleException gets the error first. Only when it
                        // returns false and the error is an IllegalStateException is the list
                        // cleared and the message toasted; other errors leave the current list in
                        // place.
                        if (!handleException(mContext, exception)) {
                            if (exception instanceof IllegalStateException) {
                                mWorkerJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner started in initData or
                        // by a swipe is stopped either way.
                        mWorkerJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Uses NO_CACHE so a page never comes from the cache, and sends the same key as onRefresh
        // so the added pages match the refreshed list.
        OkGo.<CommonResponse<List<PartTimeJobsModel>>>get("https://app.jobs.example/index.php?m=Appapinewtwo&c=parttime&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", JobsFragment.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        List<PartTimeJobsModel> data = response.body().data;
                        // A null or empty page ends paging through loadMoreEnd. Otherwise the page
                        // is appended and currentPage advances: after a refresh, page 2 arrives
                        // and the next request asks for page 3.
                        if (data != null && data.size() > 0) {
                            mWorkerJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mWorkerJobsAdapter.addData(data);
                        } else {
                            mWorkerJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        // currentPage is left unchanged, so a retry asks for the same page. The
                        // message appears in a Snackbar rather than a toast.
                        mWorkerJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * position is an index into the adapter data, and the job id is read from it each time the
     * method runs, including on the retry from the dialog.
     */
    private void requestApply(final int position, String realName, String mobile) {
        OkGo.<CommonResponse<Void>>post("https://app.jobs.example/index.php?m=Appapinewtwo&c=parttime&a=apply")
                .params("pid", mWorkerJobsAdapter.getData().get(position).id)
                .params("realname", realName)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {

                        // code 2: name and mobile are required, ask for them and retry
                        if (response.body().code == 2) {
                            new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    // Retries with the values the user entered. If the server
                                    // answers code 2 again, the dialog appears again.
                                    requestApply(position, dialog.getRealName(), dialog.getMobile());
                                }
                            }).show();
                        } else {
                            // Any other code, success or failure, only shows the server's message.
                            ToastUtils.showShort(mContext, response.body().msg);
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }

    /**
     * The server answers with the new like count as a string in data. That count is written into
     * tv_good_num inside the tapped view.
     */
    private void requestLike(int pid, final View view) {
        OkGo.<CommonResponse<String>>post("https://app.jobs.example/index.php?m=Appapinewtwo&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 2)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        TextView goodNumView = view.findViewById(R.id.tv_good_num);
                        int num = Integer.parseInt(response.body().data);
                        if (num > 0) {
                            // Counts above 999 show as 999+, so 1500 gives 赞(999+) with the
                            // bracketed part in grey. Zero or a negative count shows the plain
                            // action_good string instead.
                            goodNumView.setText(Html.fromHtml("赞<font color='#999999'>(" + (num > 999 ? "999+" : num) + ")</font>"));
                        } else {
                            goodNumView.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(mContext, exception)) {
                            // Unlike onRefresh, a failed like leaves the list alone and only
                            // toasts IllegalStateException messages that the base class did not
                            // handle.
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, exception.getMessage());
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout so the change runs on the UI thread after pending view work, which
        // lets initData and the request callbacks both call it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // Anchored to the list. In this fragment only load-more errors go through it; other
        // messages use toasts.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

}
