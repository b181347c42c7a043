/*
 * Shows a pull-to-refresh, paged list of recommended jobs from the recruit server, filtered by
 * JobsFragment.SEARCH_KEY. initData wires up the RecyclerView, the adapter's click handlers and
 * the refresh listener, then starts the first refresh. onRefresh loads the first page, showing
 * cache first and then the network result, and resets currentPage to 2. onLoadMoreRequested asks
 * for page currentPage and advances it only when rows come back. Tapping a row opens the job in a
 * web page, and its child buttons share, chat, apply or toggle a favourite. The refresh, paging
 * and apply requests are tagged with this fragment, so onDestroy can cancel them.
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
import com.ixsavia.app.adapter.StoreJobsAdapter;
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

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreJobsTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private final String TAG = "StoreJobsFragment";

    private Context mContext;
    private RecyclerView mRecyclerView;
    private StoreJobsAdapter mStoreJobsAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Number of the next page that load-more asks for. It starts at 2 because page one always
     * comes from onRefresh, which also sets it back to 2.
     */
    private int currentPage = 2;
    /**
     * Becomes true after the first cached response has been shown. Later refreshes also get a
     * cache hit first, and this flag keeps that older data from briefly replacing the list.
     */
    private boolean isInitCache = false;

    public static StoreJobsTwoFragment newInstance() {
        Log.d("StoreJobsFragment", "newInstance");
        return new StoreJobsTwoFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Stored before super.onAttach, so that initData and every network callback, which run
        // later, have a Context for toasts, dialogs and intents.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // This is the same layout StoreTenementFragment uses. This fragment never touches the
        // search bar inside it and only looks up the refresh layout and the list.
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
        // Created with no data; rows arrive later through setNewData in onRefresh and addData in
        // onLoadMoreRequested.
        mStoreJobsAdapter = new StoreJobsAdapter(null);
        mStoreJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // position indexes the adapter's current data. The job's fields travel to
                // CommonWebActivity under the keys id, title, image, extra, extratwo and url.
                List<JobModel> jobModels = adapter.getData();
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("id",jobModels.get(position).id);
                intent.putExtra("title",jobModels.get(position).jobs_name);
                intent.putExtra("image",jobModels.get(position).logo_url);
                intent.putExtra("extra",jobModels.get(position).wage_cn);
                intent.putExtra("extratwo",jobModels.get(position).companyname);
                intent.putExtra("url",jobModels.get(position).jobs_url);
                startActivity(intent);
            }
        });
        mStoreJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looked up once and made final, because the share dialog's listener runs later
                // and reads the job from this variable.
                final JobModel model = ((List<JobModel>) adapter.getData()).get(position);
                switch (view.getId()) {
                    case R.id.ll_action_share:
                        new DialogShare(mContext, R.style.dialog,
                                new DialogShare.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        // The shared link is the store job page for this job's id,
                                        // for example id 42 gives a URL ending in &id=42.
                                        String shareUrl = "https://app.recruit.example/index.php?m=Appapinewtwo&c=store&a=job_show&id="+model.id;
                                        // Share targets are selected by the dialog's choice; any
                                        // choice other than 1, 2 or 3 is ignored.
                                        switch (which) {
                                            case 1://朋友圈
                                                // The boolean picks the target: true for case 1 and
                                                // false for case 2. The title and description are
                                                // the job name and company name.
                                                ShareToWxUtils.getInstance(mContext).share2Wx(true,model.jobs_name,model.companyname,shareUrl);
                                                break;
                                            case 2://微信
                                                ShareToWxUtils.getInstance(mContext).share2Wx(false,model.jobs_name,model.companyname,shareUrl);
                                                break;
                                            case 3://QQ
                                                ShareToQQUtils.getInstance(mContext,getActivity()).share2QQ(model.jobs_name,model.companyname,shareUrl);
                                                break;
                                        }
                                    }
                                }).show();
                        break;
                    case R.id.ll_action_im:
                        // The chat target id is the job's numeric uid turned into a string, and
                        // the company name is the conversation title.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(model.uid), model.companyname);
                        break;
                    case R.id.ll_action_apply:
                        // The first attempt sends an empty name and mobile. If the server answers
                        // with code 2, requestApply's callback asks the user for both and sends
                        // the request again.
                        requestApply(position, "", "");
                        break;
                    case R.id.ll_action_good:
                        // The clicked child view is passed on so that jobfav can find the
                        // favourite icon and counter inside it and recolour them.
                        jobfav(model.id,view);
                        break;
                }
            }
        });
        mStoreJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mStoreJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // setRefreshing only shows the spinner. Setting the refresh state from code does not call
        // the OnRefreshListener, so onRefresh is called directly to start the first load.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Page one is requested without a p parameter. FIRST_CACHE_THEN_REQUEST delivers the
        // stored copy under this cache key to onCacheSuccess before the network result reaches
        // onSuccess.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1")
                .tag(this)
                .params("key", JobsFragment.SEARCH_KEY)
                .cacheKey("recycler_view_no_header")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Null data clears the list and shows the no_data view. An empty but
                        // non-null list is set as the new data, and the page counter is reset as
                        // well.
                        List<JobModel> data = response.body().data;
                        if (data != null) {
                            mStoreJobsAdapter.setNewData(data);
                            // After a refresh the list holds page one, so the next load-more must
                            // ask for page 2.
                            currentPage = 2;
                        } else {
                            mStoreJobsAdapter.setNewData(null);
                            View emptyView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mStoreJobsAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // 缓存数据只加载一次
                        if (!isInitCache) {
                            // The cached response goes through the same path as a network result.
                            // The flag is set afterwards, so only the first cache hit in this
                            // fragment's lifetime is shown.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable e = response.getException();
                        // Errors that handleException does not handle are acted on only when they
                        // are an IllegalStateException, which empties the list and shows its
                        // message. Any other exception leaves the list as it was.
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                mStoreJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the spinner stops whether
                        // the request worked or not.
                        mStoreJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Same endpoint as onRefresh, with p added. NO_CACHE makes every page come from the
        // network.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key", JobsFragment.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> data = response.body().data;
                        // A null or empty page tells the adapter there is nothing more to load.
                        // The counter moves only on a non-empty page, so a failed page is asked
                        // for again with the same number. Example: after a refresh currentPage is
                        // 2, a page 2 with 10 rows appends them and makes it 3.
                        if (data != null && data.size() > 0) {
                            mStoreJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mStoreJobsAdapter.addData(data);
                        } else {
                            mStoreJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // Marking the load as failed lets the adapter offer a retry. The message
                        // appears in a Snackbar rather than a toast.
                        mStoreJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * The job id is read from the adapter at call time. Each retry reuses the same position, and a
     * DialogCallback on the activity shows progress while the post runs.
     */
    private void requestApply(final int position, final String realname, final String mobile) {
        OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .tag(this)
                .params("pid", mStoreJobsAdapter.getData().get(position).id)
                .params("realname", realname)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Code 2 opens DialogApply, and confirming it calls requestApply again
                        // with the entered name and mobile. Any other code only shows the server's
                        // msg.
                        if (response.body().code == 2) {
                            new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    requestApply(position, dialog.getRealName(), dialog.getMobile());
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

    // 收藏或取消收藏职位
    private void jobfav(int id,final View view){
        Map<String,String> params = new HashMap<>();
        // The job id is sent as the jid parameter, converted to a string.
        params.put("jid",String.valueOf(id));
        String url = "https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites";
        OkGoUtil.getRequests(url,this,CacheMode.NO_CACHE,
                params,
                new JsonCallback<CommonResponse<String>>(mContext) {

                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.i(TAG,response.body().toString());
                        TextView tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
                        ImageView iv_shareico = (ImageView) view.findViewById(R.id.iv_shareico);
                        // Only code 1 changes the UI. Its data is parsed as an integer, where 1
                        // gives the orange highlighted icon and text and any other value gives the
                        // grey plain ones.
                        if(response.body().code == 1){
                            int favState = Integer.parseInt(response.body().data);
                            ToastUtils.showShort(mContext, response.body().msg);
                            if(favState == 1){
                                iv_shareico.setImageResource(R.drawable.guilinsharetwo);
                                tv_good_num.setTextColor(0xFFFF6600);
                            }else{
                                iv_shareico.setImageResource(R.drawable.guilinshare);
                                tv_good_num.setTextColor(0xFF666666);
                            }
                        }
                    }
                });

    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout's queue runs the change on the UI thread after any pending layout
        // pass. This matters when it is called from initData before the view is laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String msg) {
        // Messages are anchored to the list, so they need the view created in initView.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request still running under this fragment's tag, so its callbacks
        // don't touch views of a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
