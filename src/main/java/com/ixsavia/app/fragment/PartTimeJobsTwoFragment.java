/*
 * Shows a pull-to-refresh, load-more list of part-time job postings fetched from a JSON endpoint,
 * and wires actions onto each row. initData builds the adapter and listeners, shows the spinner
 * and calls onRefresh for the first page; onLoadMoreRequested then asks for page currentPage and
 * advances it after each non-empty result. Tapping a row opens CommonWebActivity with the job's
 * fields, while child buttons open a share dialog, start a private chat, toggle a favourite
 * through jobfav or apply through requestApply. requestApply may ask for a name and mobile and
 * then call itself again with them.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixsavia.app.adapter.PartTimeJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogApply;
import com.ixsavia.app.views.DialogShare;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兼职岗位信息页面
 */
public class PartTimeJobsTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private static final String TAG = "PartTimeJobsFragment";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created in initData with no data; onRefresh replaces its contents and onLoadMoreRequested
     * appends to them.
     */
    private PartTimeJobsAdapter mPartTimeJobsAdapter;
    private Context mContext;

    /**
     * onRefresh sends no "p" parameter, so the first load-more asks for page 2. E.g. a refresh
     * followed by two non-empty loads requests p=2 and then p=3, leaving this at 4.
     */
    private int currentPage = 2;//加载更多显示第几页

    public static PartTimeJobsTwoFragment newInstance() {
        Log.d(TAG, "newInstance");
        return new PartTimeJobsTwoFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Kept before super so listeners and network callbacks created later can use it for
        // intents, dialogs and toasts.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        //设置item增加与移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置列表布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mPartTimeJobsAdapter = new PartTimeJobsAdapter(null);
        //设置item点击监听
        mPartTimeJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // position indexes the adapter's current list, so the extras always describe the
                // row that was tapped.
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
        //设置item点击子view的点击监听
        mPartTimeJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                // Declared final so the share dialog's callback, which runs after this method
                // returns, still refers to the tapped job.
                final JobModel job = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_share: //分享
                        DialogShare dialogShare = new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int shareType) {
                                dialog.dismiss();
                                // The share link is built from the job id at click time and shared
                                // to every target below.
                                String url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + job.id;
                                // shareType comes from DialogShare: 1 and 2 call share2Wx with
                                // true and false respectively, 3 shares to QQ, and any other value
                                // does nothing.
                                switch (shareType) {
                                    case 1:
                                        //分享到微信好友
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.companyname, url);
                                        break;
                                    case 2:
                                        //分享到微信朋友圈
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.companyname, url);
                                        break;
                                    case 3:
                                        //分享到qq
                                        ShareToQQUtils.getInstance(mContext, getActivity())
                                                .share2QQ(job.jobs_name, job.companyname, url);
                                        break;
                                }
                            }
                        });
                        dialogShare.show();
                        break;
                    case R.id.ll_action_im:
                        // The job's uid, turned into a string, is the chat target id, and the
                        // company name is the chat title.
                        RongIM.getInstance()
                                .startPrivateChat(mContext, String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_good:
                        // The clicked view is passed on so the response handler can recolour the
                        // icon and count inside this row.
                        jobfav(job.id, view);
                        break;
                    case R.id.ll_action_apply:
                        // The first attempt sends an empty name and mobile; if the server answers
                        // with code 2, requestApply prompts for them and retries.
                        requestApply(position, "", "");
                        break;
                    default:
                        break;
                }
            }
        });
        //设置加载更多
        mPartTimeJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mPartTimeJobsAdapter);
        //为SwipeRefreshLayout设置颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // setRefreshing posts to the layout, so the spinner appears even though the request below
        // starts right away.
        setRefreshing(true);//显示
        onRefresh();//请求网络
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // With FIRST_CACHE_THEN_REQUEST a cached body is delivered to onCacheSuccess first, then
        // the network body to onSuccess.
        GetRequest<CommonResponse<List<JobModel>>> request = OkGo
                .<CommonResponse<List<JobModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1")
                .params("key", JobsFragment.SEARCH_KEY)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> data = response.body().data;
                // A non-null list, even an empty one, replaces the rows and resets paging; null
                // clears the rows and installs the no_data layout as the empty view.
                if (data != null) {
                    mPartTimeJobsAdapter.setNewData(data);
                    currentPage = 2; //初始化current
                } else {
                    mPartTimeJobsAdapter.setNewData(null);
                    View empty = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mPartTimeJobsAdapter.setEmptyView(empty);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                //缓存模式下第一次进入会执行到缓存方法
                if (!isInitCache) {//只执行一次
                    // Guarded by isInitCache, so the cached body is rendered only on this
                    // fragment's first refresh; later refreshes wait for the network.
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                Throwable exception = response.getException();
                // When handleException returns false, only an IllegalStateException clears the
                // list and shows its message; other errors leave the current rows in place.
                if (!handleException(mContext, exception)) {
                    if (exception instanceof IllegalStateException) {
                        mPartTimeJobsAdapter.setNewData(null);
                        ToastUtils.showShort(mContext, exception.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so the spinner always stops here.
                mPartTimeJobsAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });
    }

    /**
     * Set once the cached response has been shown and never reset, so it outlives individual
     * refreshes.
     */
    private boolean isInitCache = false;

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // NO_CACHE makes each page come from the network, and the page number is the current value
        // of currentPage.
        GetRequest<CommonResponse<List<JobModel>>> request = OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", JobsFragment.SEARCH_KEY);
        request.execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> datas = response.body().data;
                // A non-empty page completes loading, advances the counter and appends rows; null
                // or empty data calls loadMoreEnd instead.
                if (datas != null && datas.size() > 0) {
                    mPartTimeJobsAdapter.loadMoreComplete();
                    currentPage++;
                    mPartTimeJobsAdapter.addData(datas);
                } else mPartTimeJobsAdapter.loadMoreEnd();
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                // currentPage is not advanced on failure, so the next load-more asks for the same
                // page again.
                mPartTimeJobsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });
    }

    //申请职位
    private void requestApply(final int position, String realname, String mobile) {
        // The job id is read from the adapter by position when the request is built.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .params("pid", mPartTimeJobsAdapter.getData().get(position).id)
                .params("realname", realname)
                .params("mobile", mobile);
        request.execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                //code = 2 时填写姓名和手机号后再次申请
                if (response.body().code == 2) {
                    // Code 2 opens DialogApply, whose confirm button calls requestApply again with
                    // the entered name and mobile; any other code just shows the server's msg.
                    DialogApply dialogApply = new DialogApply(mContext, new DialogApply.OnClickListener() {
                        @Override
                        public void onClick(DialogApply dialog) {
                            dialog.dismiss();
                            requestApply(position, dialog.getRealName(), dialog.getMobile()); //带上姓名和手机号再次申请职位
                        }
                    });
                    dialogApply.show();
                } else ToastUtils.showShort(mContext, response.body().msg);
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                ToastUtils.showShort(mContext, response.getException().getMessage());
            }
        });
    }

    private void jobfav(int id, final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("jid", String.valueOf(id));
        // The job id goes as the "jid" parameter through OkGoUtil, with NO_CACHE so each toggle
        // reaches the server.
        OkGoUtil.getRequests("https://app.jobsite.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites", this, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<String>>(mContext) {

            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                Log.i(TAG, response.body().toString());
                TextView tvGoodNum = view.findViewById(R.id.tv_good_num);
                ImageView ivShare = view.findViewById(R.id.iv_shareico);
                // Only code 1 changes the row; its data is parsed with Integer.parseInt, so
                // non-numeric data throws NumberFormatException.
                if (response.body().code == 1) {
                    //获取收藏状态
                    int favNum = Integer.parseInt(response.body().data);
                    ToastUtils.showShort(mContext, response.body().msg);
                    // A value of 1 shows the favourited look (guilinsharetwo icon, orange
                    // 0xffff6600 count); any other value restores the grey 0xff666666 style.
                    if (favNum == 1) {
                        ivShare.setImageResource(R.drawable.guilinsharetwo);
                        tvGoodNum.setTextColor(0xffff6600);
                    } else {
                        ivShare.setImageResource(R.drawable.guilinshare);
                        tvGoodNum.setTextColor(0xff666666);
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this fragment once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    public void setRefreshing(final boolean isRefresh) {
        // Posting queues the change on the layout's UI thread, so it can be called from initData
        // and from network callbacks alike.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(isRefresh);
            }
        });
    }

    public void showToast(String msg) {
        // The Snackbar is anchored to the list and is used for load-more errors.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
