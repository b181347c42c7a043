/*
 * Shows a list of part-time jobs in a swipe-to-refresh RecyclerView, loaded from a paged server
 * endpoint filtered by MergeJobActivity.SEARCH_KEY. initData sets up the adapter and its click
 * listeners, then starts onRefresh itself. onRefresh replaces the whole list and resets the page
 * counter, and onLoadMoreRequested appends later pages using that counter. Row buttons send apply
 * and like requests, open a private chat with the poster, or open a share dialog. The request
 * callbacks share currentPage and isInitCache.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.ixsavia.app.activity.MergeJobActivity;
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

public class WorkerJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = WorkerJobsFragment.class.getSimpleName();

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private WorkerJobsAdapter mWorkerJobsAdapter;

    /**
     * The next page to ask for when loading more. Refresh fetches without a page parameter and
     * then resets this to 2, so the first load-more after a refresh asks for p=2, the next for
     * p=3, and so on.
     */
    private int currentPage = 2;
    /**
     * Becomes true after the first cached response is shown, so later refreshes skip the cache and
     * wait for the network result.
     */
    private boolean isInitCache = false;

    /**
     * Takes no arguments and sets none, so the instance is configured only through the lifecycle
     * calls below.
     */
    public static WorkerJobsFragment newInstance() {
        Log.d(WorkerJobsFragment.class.getSimpleName(),"newInstance");
        return new WorkerJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Kept before super runs and used as the context for views, requests, dialogs and toasts
        // throughout.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // The view is inflated without attaching to container; the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data; rows arrive only through setNewData and addData in the
        // request callbacks.
        mWorkerJobsAdapter = new WorkerJobsAdapter(null);
        mWorkerJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<PartTimeJobsModel> data = adapter.getData();
                // Opens the job detail page, passing the id and name of the tapped row and a
                // detail URL built from the same id.
                CommonWebActivity.runActivity(mContext, data.get(position).id, data.get(position).jobs_name, "https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + data.get(position).id);
            }
        });
        mWorkerJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looked up by position when the click happens, so the item matches the data the
                // adapter currently holds.
                final PartTimeJobsModel item = (PartTimeJobsModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_apply:
                        // The first attempt sends an empty name and mobile; requestApply asks for
                        // them only if the server answers with code 2.
                        requestApply(position, "", "");
                        break;
                    case R.id.ll_action_good:
                        requestLike(item.id, view);
                        break;
                    case R.id.ll_action_im:
                        // The poster's uid becomes the chat target id and the contact field the
                        // chat title.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(item.uid), item.contact);
                        break;
                    case R.id.ll_action_share:
                        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type) {
                                dialog.dismiss();
                                // Built from this row's id and handed to whichever share target is
                                // picked below.
                                String shareUrl = "https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + item.id;
                                switch (type) {
                                    // Types 1 and 2 both share to WeChat and differ only in the
                                    // boolean passed to share2Wx; type 3 shares to QQ, and any
                                    // other type does nothing beyond closing the dialog.
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, item.jobs_name, item.contact + item.mobile, shareUrl);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, item.jobs_name, item.contact + item.mobile, shareUrl);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(item.jobs_name, item.contact + item.mobile, shareUrl);
                                        break;
                                }
                            }
                        }).show();
                        break;
                }
            }
        });
        mWorkerJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mWorkerJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown by hand because calling onRefresh directly does not trigger the
        // layout's own indicator.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // The refresh request carries no page parameter. FIRST_CACHE_THEN_REQUEST makes OkGo
        // deliver any cached copy through onCacheSuccess first, then the network result through
        // onSuccess.
        OkGo.<CommonResponse<List<PartTimeJobsModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=index")
                .params("key", MergeJobActivity.SEARCH_KEY)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        List<PartTimeJobsModel> data = response.body().data;
                        // A non-null list, even an empty one, replaces the rows and resets paging.
                        // A null list clears the rows and shows the no_data layout as the empty
                        // view.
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
                        // Cached data goes through the normal success path only once per fragment
                        // instance; without this guard every pull-to-refresh would flash stale
                        // cached rows before the fresh ones.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        Throwable t = response.getException();
                        // handleException gets the first chance; if it declines, only an
                        // IllegalStateException clears the list and shows its message, and any
                        // other error leaves the current rows in place.
                        if (!handleException(mContext, t)) {
                            if (t instanceof IllegalStateException) {
                                mWorkerJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, t.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner always stops and any
                        // footer views are cleared.
                        mWorkerJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        OkGo.<CommonResponse<List<PartTimeJobsModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", MergeJobActivity.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<PartTimeJobsModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PartTimeJobsModel>>> response) {
                        List<PartTimeJobsModel> data = response.body().data;
                        // A null or empty page marks the end of the list. A non-empty page
                        // completes the load-more state, moves the counter on by one and appends
                        // the rows, so a failed page is retried with the same number.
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
                        // Marks load-more as failed so the adapter can offer a retry, and shows
                        // the error in a Snackbar instead of a toast.
                        mWorkerJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * 求职
     */
    private void requestApply(final int position, final String name, final String mobile) {
        // The job id is read from the adapter at send time, using the position captured from the
        // original click.
        OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=apply")
                .params("pid", mWorkerJobsAdapter.getData().get(position).id)
                .params("realname", name)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        int code = response.body().code;
                        // Code 2 opens DialogApply and sends the same request again with the
                        // entered real name and mobile. A further code 2 would open the dialog
                        // again; any other code shows the server's msg.
                        if (code == 2) {
                            new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialogApply) {
                                    dialogApply.dismiss();
                                    requestApply(position, dialogApply.getRealName(), dialogApply.getMobile());
                                }
                            }).show();
                        } else {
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
     * 点赞
     */
    private void requestLike(int pid, final View view) {
        // The ptype value 2 is sent with every like from this list.
        OkGo.<CommonResponse<String>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=like")
                .params("pid", pid)
                .params("ptype", 2)
                .execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The clicked child view is searched for its count label, so tv_good_num
                        // must sit inside the ll_action_good layout.
                        TextView goodNumView = view.findViewById(R.id.tv_good_num);
                        // The server returns the new like count as a string. For example 1500 is
                        // shown as "赞(999+)", 12 as "赞(12)", and 0 or less falls back to the plain
                        // action_good text.
                        int goodNum = Integer.parseInt(response.body().data);
                        if (goodNum > 0) {
                            String value = goodNum > 999 ? "999+" : String.valueOf(goodNum);
                            goodNumView.setText(Html.fromHtml("赞<font color='#999999'>("+ value +")</font>"));
                        } else {
                            goodNumView.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable t = response.getException();
                        // Same error handling as refresh, except that the list is left untouched.
                        if (!handleException(mContext, t)) {
                            if (t instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, t.getMessage());
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting runs the change on the UI thread after pending layout work, so it works both
        // from initData, before the layout is drawn, and from request callbacks.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String message) {
        // Anchored to the RecyclerView, so this needs the view created in initView to still exist.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }
}
