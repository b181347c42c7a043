/*
 * Shows job search results as a pull-to-refresh, paged list with chat, apply, favourite and share
 * actions on each job. initView only inflates the layout and looks up the views, and initData then
 * builds the adapter, wires its listeners and starts the first load through onRefresh, so initData
 * relies on the views initView found. onRefresh reloads the first page, once from cache and then
 * from the network, while onLoadMoreRequested fetches the currentPage page uncached. When an apply
 * or load-more response carries a code other than 1, showTipDialog sends the user to create or
 * finish a resume.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.FullTimeJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.LocationUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.ixsavia.app.views.DialogShare;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 招聘职位
 */

public class FullTimeJobsTwoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, android.view.View.OnClickListener {

    private final String TAG = "FullTimeJobsFragment";

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FullTimeJobsAdapter mJobsAdapter;

    /**
     * Next page number for onLoadMoreRequested, sent as "p". The refresh fetches the first page
     * without it and resets this to 2, so paging resumes at 2 after each refresh.
     */
    private int currentPage = 2;
    /**
     * Set after the first cached list is shown and never cleared. Only the first refresh in this
     * fragment's life renders the cache; later refreshes wait for the network response.
     */
    private boolean isInitCache = false;

    public static FullTimeJobsTwoFragment newInstance() {
        Log.d("FullTimeJobsFragment", "newInstance");
        return new FullTimeJobsTwoFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View rootView = inflater.inflate(R.layout.recycler_view_no_header, container, false);

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData()");
        //设置RecyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //创建适配器
        mJobsAdapter = new FullTimeJobsAdapter(null, Constants.SEARCH_MAP);
        //职位点击事件
        mJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // The detail screen gets everything as extras: the id, the job name as title, the
                // logo as image, the wage as extra, the company name as extratwo, and the job page
                // URL.
                List<JobModel> data = adapter.getData();
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("id", data.get(position).id);
                intent.putExtra("title", data.get(position).jobs_name);
                intent.putExtra("image", data.get(position).logo_url);
                intent.putExtra("extra", data.get(position).wage_cn);
                intent.putExtra("extratwo", data.get(position).companyname);
                intent.putExtra("url", data.get(position).jobs_url);
                startActivity(intent);
            }
        });
        //职位子项点击事件
        mJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One JobModel backs every child action; the share callback captures it for use
                // after the dialog closes.
                JobModel jobs = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_im://聊天
                        // The job's uid, turned into a string, is the chat target id, and the
                        // company name is the conversation title.
                        RongIM.getInstance().startPrivateChat(mContext,String.valueOf(jobs.uid),jobs.companyname);
                        break;
                    case R.id.ll_action_apply://报名
                        requestApply(position);
                        break;
                    case R.id.ll_action_good://收藏
                        // The tapped child view is passed along so the favourite response can
                        // restyle the icon and count inside it.
                        jobfav(jobs.id,view);
                        break;
                    case R.id.ll_action_share://分享
                        DialogShare share = new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type) {
                                dialog.dismiss();
                                switch (type) {
                                    case 1:// 微信朋友圈
                                        // The Moments share passes true and the logo URL. The
                                        // friend share passes false and no image. The QQ share
                                        // also needs the hosting activity.
                                        ShareToWxUtils.getInstance(mContext).shareTwo(true, jobs.jobs_name, jobs.companyname, jobs.jobs_url, jobs.logo_url);
                                        break;
                                    case 2:// 微信好友
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, jobs.jobs_name, jobs.companyname, jobs.jobs_url);
                                        break;
                                    case 3:// QQ好友
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(jobs.jobs_name, jobs.companyname, jobs.jobs_url, jobs.logo_url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        share.show();
                        break;
                    default:
                        break;
                }
            }
        });
        mJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAdapter);//绑定适配器
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Turns the spinner on and loads the first page; that request's onFinish turns it off.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh()");
        HttpParams params = new HttpParams();
        // The search key is read from JobsFragment1's static field, so the list reflects whatever
        // was last stored there.
        params.put("key", JobsFragment1.SEARCH_KEY);
        // When map search is on, the current latitude and longitude go out with the key. Load-more
        // adds the same pair, so later pages match the first one.
        if(Constants.SEARCH_MAP){
            Location location = LocationUtils.getInstance(getContext()).showLocation();
            params.put("lat",location.getLatitude());
            params.put("lng",location.getLongitude());
        }
        // The fixed cacheKey "fragment_jobs" means the cached response does not depend on the
        // search key or location that is sent.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index").
                tag(this).
                params(params).
                cacheKey("fragment_jobs").
                cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).
                execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> datas = response.body().data;
                        // A non-null list, even an empty one, replaces the rows and resets paging.
                        // Only a null data field installs the no_data view.
                        if (datas != null) {
                            Log.i(TAG, datas.toString());
                            currentPage = 2;
                            mJobsAdapter.setNewData(datas);
                        } else {
                            mJobsAdapter.setNewData(null);
                            View emptyView = inflater.inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        if (!isInitCache) {
                            // The cached response goes through the same onSuccess path, so it also
                            // resets currentPage and replaces the rows before the network result
                            // arrives.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable throwable = response.getException();
                        // handleException from the base fragment gets the first chance. When it
                        // returns false, only an IllegalStateException clears the list and toasts
                        // its message; any other failure leaves the rows as they were.
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner started in initData or by a
                        // swipe is always cleared.
                        mJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested()");
        HttpParams params = new HttpParams();
        params.put("key",JobsFragment1.SEARCH_KEY);
        // currentPage is 2 right after a refresh, so the first load-more asks for p=2, the next
        // for p=3, and so on.
        params.put("p", currentPage);
        if(Constants.SEARCH_MAP){
            Location location = LocationUtils.getInstance(getContext()).showLocation();
            params.put("lat",location.getLatitude());
            params.put("lng",location.getLongitude());
        }
        // Same endpoint as the refresh but with NO_CACHE, so appended pages always come from the
        // network.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index").
                tag(this).
                cacheMode(CacheMode.NO_CACHE).
                params(params).
                execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> datas = response.body().data;
                        // Only a non-empty list counts as a page; a null or empty list ends paging
                        // through loadMoreEnd.
                        if ((datas != null) && (datas.size() > 0)) {
                            mJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mJobsAdapter.addData(datas);

                            // A page can arrive with a code other than 1. Its items are still
                            // appended, and the code is then passed to the resume tip dialog.
                            if (response.body().code != 1) {
                                showTipDialog(response.body().code);
                            }
                        } else {
                            mJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // currentPage is not changed, so a retry asks for the same page; the
                        // exception message is shown in a Snackbar.
                        mJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * 请求报名
     *
     * @param position
     */
    private void requestApply(int position) {
        // The job is read by position when the action is tapped, so the request sends the id of
        // the row at that position in the adapter at that moment.
        JobModel job = mJobsAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=job_apply").
                tag(this).
                params("id", job.id).
                execute(new DialogCallback<CommonResponse<Void>>(this.getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Code 1 means the application went through, and the server message is
                        // toasted. Any other code goes to showTipDialog as the resume state.
                        if (response.body().code == 1) {
                            ToastUtils.showShort(mContext, response.body().msg);
                        } else {
                            showTipDialog(response.body().code);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }

    /**
     * Code 2 means there is no resume: the dialog uses the no-resume strings, and its positive
     * button opens add_resume with isAdd true. Any other code is read as a completeness percentage
     * and written in red into the content, so code 60 shows 60%, and the button opens edit_resume
     * with isAdd false. The negative button text is the same in both cases.
     */
    public void showTipDialog(final int code) {
        String title = getString(R.string.dialog_title_no_resume);
        String content = getString(R.string.dialog_content_no_resume);
        String positive = getString(R.string.dialog_positive_no_resume);
        String negative = getString(R.string.dialog_negative_wait);
        if (code != 2) {//简历未完善
            title = getString(R.string.dialog_title_complete_resume);
            content = "您的简历完整度只有 <font color='#ff0000'>" + code + "%</font> ，企业无法全面了解到你，严重影响求职效果，建议您立即完善简历。";
            positive = getString(R.string.dialog_positive_complete_resume);
        }
        DialogCommon dialog = new DialogCommon(mContext, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                String activityTitle = mContext.getString(R.string.mine_person_edit_resume);
                boolean isAdd = false;
                String url = "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=personal&a=edit_resume";
                if (code == 2) {//没简历
                    activityTitle = mContext.getString(R.string.mine_person_add_resume);
                    isAdd = true;
                    url = "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=personal&a=add_resume";
                }
                EditResumeWebActivity.runActivity(mContext, activityTitle, url, isAdd);
            }
        });
        dialog.setTitle(title)
                .setContent(content)
                .setPositiveButton(positive)
                .setNegativeButton(negative)
                .show();
    }

    /**
     * Toggles the favourite state of job jid; the response's data field carries the new state as
     * an integer string.
     */
    private void jobfav(int jid, final View menuView) {
        Map<String, String> params = new HashMap<>();
        params.put("jid",String.valueOf(jid));
        OkGoUtil.getRequests("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites",
                this, CacheMode.NO_CACHE, params,
                new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.i(TAG, response.body().toString());
                        // Both views are looked up inside the tapped child, so only that row's
                        // action is restyled.
                        TextView textView=(TextView)menuView.findViewById(R.id.tv_good_num);
                        ImageView shareico=(ImageView) menuView.findViewById(R.id.iv_shareico);
                        if (response.body().code == 1) {
                            // A value of 1 means favourited and shows the highlighted icon with
                            // orange text 0xFFFF6600. Any other value restores the plain icon and
                            // grey 0xFF666666. A code other than 1 leaves the view unchanged and
                            // shows no toast.
                            int favState = Integer.parseInt(response.body().data);
                            ToastUtils.showShort(mContext, response.body().msg);
                            if (favState==1){
                                shareico.setImageResource(R.drawable.guilinsharetwo);
                                textView.setTextColor(0xFFFF6600);
                            }else {
                                shareico.setImageResource(R.drawable.guilinshare);
                                textView.setTextColor(0xFF666666);
                            }
                        }
                    }

                });
    }

    /**
     * Posts to the layout's queue so the change runs on the UI thread after pending view work.
     * This lets initData turn the spinner on before layout and lets the request callbacks turn it
     * off.
     */
    public void setRefreshing(final boolean isRefreshing) {
        //因为要在创建后延迟设置刷讲
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * Shows the message in a Snackbar anchored on the list, so it needs mRecyclerView to have been
     * found in initView.
     */
    public void showToast(String message) {
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this fragment are cancelled: the refresh, load-more and apply
        // requests above and the favourite request.
        OkGo.getInstance().cancelTag(this);
    }
}
