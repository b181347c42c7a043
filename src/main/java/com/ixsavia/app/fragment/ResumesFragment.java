/*
 * Shows a company user a paged list of candidate resumes and lets them act on each one. A
 * job-category request (getJobCate, run at start, on every resume and on a company-change event)
 * decides the mode: with jobs, the first job id goes into Pid and the list comes from the
 * job-matched endpoint (getPreciseList). With no jobs, or when a search key or the "latest" tab is
 * active, the list comes from the general endpoint, whose refresh shows a cached reply first.
 * Refresh and load-more share currentPage and the adapter, and each resume's show_contact value
 * decides whether download and chat are offered.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.ResumesActivity;
import com.ixsavia.app.adapter.ResumesAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.JobsManageActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.EventBusModel;
import com.ixsavia.app.models.JobCateModel;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.MyFooterView;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh and load-more listener, so the two list-loading paths are this
 * class's onRefresh and onLoadMoreRequested.
 */
public class ResumesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "ResumesFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private EditText mEditSearchKey;
    private ImageView mIvSearch;


    private ResumesAdapter mResumesAdapter;
    private Context mContext;
    /**
     * Next page to request on load-more. A refresh fetches page 1 without a page parameter and
     * resets this to 2, and each non-empty extra page adds one, so after refresh and two
     * load-mores it is 4.
     */
    private int currentPage = 2;
    /**
     * Set once the first cached list has been shown and never cleared, so at most one cached reply
     * is applied in this fragment's lifetime and later refreshes show only network data.
     */
    private boolean isInitCache = false;
    private CardView cv_jzc_position;
    private TextView tv_job_care, tv_jzc_lable, tv_jzc_last;

    private ImageView iv_cjz_post;
    /**
     * Stays null until the job list has loaded with at least one job, and is null again once it
     * loads with none.
     */
    private String Pid = null; // 选中的职位ID
    /**
     * Null until the first job-category reply and replaced by each later one. The job menu is
     * built from it in the same order.
     */
    private List<JobCateModel> jobCateList; // 公司的职位名列表
    /**
     * True when the "latest" tab is chosen. It forces the general list even when a job is
     * selected.
     */
    private boolean isLast = false; // 是否选择最新简历

    public static ResumesFragment newInstance() {
        Log.d("ResumesFragment", "newInstance");
        return new ResumesFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("ResumesFragment", "onAttach");
        // Stored before super.onAttach so request callbacks and intents below have a context from
        // attachment on.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored search box would keep an old key, and a non-blank key moves onRefresh and
        // load-more onto the general keyword list. Clearing it makes a restored view start on the
        // job-matched list again.
        mEditSearchKey.setText("");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ResumesFragment", "initView");
        View view = inflater.inflate(R.layout.fragment_resumes, container, false);
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        mRefreshLayout = view.findViewById(R.id.srl_resumes);
        mRecyclerView = view.findViewById(R.id.rv_resumes);
        cv_jzc_position = view.findViewById(R.id.cv_jzc_position);
        tv_job_care = view.findViewById(R.id.tv_job_care);
        tv_jzc_lable = view.findViewById(R.id.tv_jzc_lable);
        tv_jzc_last = view.findViewById(R.id.tv_jzc_last);
        iv_cjz_post = view.findViewById(R.id.iv_cjz_post);
        return view;
    }

    @Override
    protected void initData() {
        // Started before the adapter is built below, but its callback runs after initData returns,
        // so the adapter exists by the time that callback refreshes.
        getJobCate(); // 根据公司的职位名称展示第一个职位
        Log.d("ResumesFragment", "initData");
        iv_cjz_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addJobs();
            }
        });
        cv_jzc_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first job reply, or after a reply with no jobs, jobCateList is null
                // and tapping the card does nothing.
                if (jobCateList != null) {
                    // Menu items keep the order of jobCateList, so the chosen index maps
                    // straight to the job id.
                    final String[] items = new String[jobCateList.size()];
                    for (int i = 0; i < jobCateList.size(); i++) {
                        items[i] = jobCateList.get(i).getJob_name();
                    }
                    new QMUIDialog.MenuDialogBuilder(getActivity())
                            .addItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing a job clears the key and the "latest" flag, which
                                    // are the two conditions that keep onRefresh on the general
                                    // list, and then reloads the matched list for the new Pid.
                                    tv_job_care.setText(items[which]);
                                    Pid = jobCateList.get(which).getId();
                                    mEditSearchKey.setText("");
                                    isLast = false;
                                    setColor();
                                    setRefreshing(true);
                                    onRefresh();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle("请选择")
                            .show();
                }
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a trimmed length of exactly 1 is rejected. For example " a " is refused,
                // while an empty box or "ab" opens the search screen, which gets the untrimmed
                // text.
                if (!(mEditSearchKey.getText().toString().trim().length() == 1)) {
                    Intent intent = new Intent(mContext, ResumesActivity.class);
                    intent.putExtra("searchvalue", mEditSearchKey.getText().toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "关键词长度需大于等于2个字", Toast.LENGTH_LONG).show();
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data. The first refresh fills it.
        mResumesAdapter = new ResumesAdapter(null);
        mResumesAdapter.setLoadMoreView(new MyFooterView("没有更多推荐简历了,您可以尝试"));
        mResumesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<ResumeModel> resumeList = adapter.getData();
                // Reads the row from the adapter's current data, so the position must index the
                // list as it is now shown.
                CommonWebActivity.runActivity(mContext, resumeList.get(position).id, resumeList.get(position).fullname, resumeList.get(position).resume_url);
            }
        });

        //操作
        mResumesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResumeModel resumeModel = (ResumeModel) adapter.getData().get(position);
                switch (view.getId()) {
                    //点赞
                    case R.id.ll_action_good:
                        // The clicked child view is passed so the like reply can update the count
                        // text inside that row.
                        requestLike(resumeModel.id, view);
                        break;
                    case R.id.ll_action_down:
                        //联系方式不可见时请求下载简历,否则提示无需下载
                        if (resumeModel.show_contact == 0) {
                            requestDown(position);
                        } else {
                            Toast.makeText(mContext, "简历联系方式可见，您无需下载此简历!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.ll_action_im:
                        // show_contact 0 means contact details are hidden. Chat is allowed only
                        // after a download has set it to 1.
                        if (resumeModel.show_contact == 0) {
                            Toast.makeText(mContext, "下载简历后才可以打招呼!", Toast.LENGTH_LONG).show();
                        } else {
                            // The chat target id is the resume owner's uid as a string, not the
                            // resume id.
                            RongIM.getInstance().startPrivateChat(mContext, String.valueOf(resumeModel.uid), resumeModel.fullname);
                        }
                        break;
                }
            }
        });
        // Load-more pages come from onLoadMoreRequested, which follows the same job-or-general
        // rule as onRefresh.
        mResumesAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mResumesAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        tv_jzc_lable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The recommended tab: clears the "latest" flag, and setColor clears the key, so
                // with a job selected the refresh loads the matched list.
                isLast = false;
                setColor();
                setRefreshing(true);
                onRefresh();
            }
        });
        tv_jzc_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "latest" tab: with isLast true, the refresh always takes the general list,
                // even with a job selected.
                isLast = true;
                setColor();
                setRefreshing(true);
                onRefresh();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Loads the job-matched list only when three things hold: the trimmed key is blank, a job
        // id is set and "latest" is off. For example, a blank key with Pid set and isLast false
        // calls getPreciseList, while the key "java" or isLast true takes the general request
        // below.
        Log.d("ResumesFragment", "onRefresh");
        //发送网络请求
        if (mEditSearchKey.getText().toString().trim().equals("") && Pid != null && !isLast) {
            getPreciseList(Pid, true);
        } else {

            GetRequest<CommonResponse<List<ResumeModel>>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=index");
            // The raw, untrimmed text is sent, so a key of only spaces still goes to the server as
            // given.
            request.params("key", mEditSearchKey.getText().toString());
            //简历列表设置缓存
            request.cacheKey("fragment_resumes" + mEditSearchKey.getText().toString());
            // The cached list appears first and is then replaced by the network reply. The cache
            // key includes the search key.
            request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
            request.execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(mContext) {

                @Override
                public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                    // A null list clears the rows and installs the empty-state layout. An empty
                    // but non-null list is set as is, with no empty layout added here.
                    List<ResumeModel> resumeModelList = response.body().data;
                    if (resumeModelList != null) {
                        currentPage = 2;
                        mResumesAdapter.setNewData(resumeModelList);
                    } else {
                        //空布局
                        mResumesAdapter.setNewData(null);
                        // inflater is not declared in this class, so it comes from BaseFragment.
                        View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                        mResumesAdapter.setEmptyView(view);
                    }
                }

                @Override
                public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                    // Only the very first cached reply is shown. Otherwise every refresh would
                    // flash the cached list before the network reply replaced it.
                    if (!isInitCache) {
                        onSuccess(response);
                        isInitCache = true;
                    }
                }

                @Override
                public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                    Throwable ex = response.getException();
                    // handleException comes from BaseFragment. When it reports the error as
                    // handled, nothing else is done. Of the rest, only IllegalStateException
                    // clears the list and shows its message.
                    if (handleException(mContext, ex)) return;
                    if (ex instanceof IllegalStateException) {
                        mResumesAdapter.setNewData(null);
                        ToastUtils.showShort(mContext, ex.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or error, so the spinner started by the tab, job-menu and
                    // job-reply handlers always stops.
                    mResumesAdapter.removeAllFooterView();
                    setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d("ResumesFragment", "onLoadMoreRequested");
        // Must use the same condition as onRefresh, so that further pages come from the endpoint
        // that filled the list.
        if (mEditSearchKey.getText().toString().trim().equals("") && Pid != null && !isLast) {
            getPreciseList(Pid, false);
        } else {
            GetRequest<CommonResponse<List<ResumeModel>>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=index");
            request.cacheMode(CacheMode.NO_CACHE);
            // currentPage counts pages already held plus one. For example, after a refresh it is
            // 2, so the first load-more asks for p=2.
            request.params("p", currentPage);
            request.params("key", mEditSearchKey.getText().toString());
            request.execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(mContext) {

                @Override
                public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                    List<ResumeModel> resumeModelList = response.body().data;
                    // A null or empty page ends paging. Only a non-empty page advances
                    // currentPage.
                    if (resumeModelList != null && resumeModelList.size() > 0) {
                        mResumesAdapter.loadMoreComplete();
                        currentPage++;
                        mResumesAdapter.addData(resumeModelList);
                    } else {
                        //没有更多了
                        mResumesAdapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                    mResumesAdapter.loadMoreFail();
                    showToast(response.getException().getMessage());

                }
            });
        }
    }

    /**
     * 先请求下载确认信息,用户确认后再下载简历
     *
     * @param position 简历在列表中的位置
     */
    private void requestDown(int position) {
        // The first call only fetches a confirmation message. The download itself runs in
        // downResume after the user accepts.
        GetRequest<CommonResponse<Void>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=down_resume_confirm");
        // The row is taken now, so a list replaced before the user confirms does not change which
        // resume is downloaded and marked.
        final ResumeModel resumeModel = mResumesAdapter.getData().get(position);
        request.params("id", resumeModel.id);
        request.execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(final Response<CommonResponse<Void>> response) {
                // The dialog text is the server's message, so any cost or limit wording comes from
                // the reply.
                new AlertDialog.Builder(mContext)
                        .setTitle("下载简历")
                        .setMessage(response.body().msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel button does nothing, so no download request is made
                                // unless this button is pressed.
                                downResume(resumeModel);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable ex = response.getException();
                if (handleException(mContext, ex)) return;
                if (ex instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, ex.getMessage());
                }
            }

        });
    }


    private void downResume(final ResumeModel resumeModel) {
        // Called only from the confirmation dialog, with the model captured when the download was
        // requested.
        GetRequest<CommonResponse<Void>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=down_resume");
        request.params("id", resumeModel.id);
        request.execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                ToastUtils.showShort(mContext, response.body().msg);
                // Changing the model in place makes later taps on this row's download and chat
                // actions take the contact-visible branch.
                resumeModel.show_contact = 1;
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable ex = response.getException();
                if (handleException(mContext, ex)) return;
                if (ex instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, ex.getMessage());
                }
            }
        });
    }

    private void checkDownResume(final int position) {
        final ResumeModel resumeModel = mResumesAdapter.getData().get(position);
        GetRequest<CommonResponse<Void>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=check_down_resume");
        request.params("id", resumeModel.id);
        request.execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                RongIM.getInstance().startPrivateChat(mContext, String.valueOf(resumeModel.uid), resumeModel.fullname);
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable ex = response.getException();
                if (handleException(mContext, ex)) return;
                if (ex instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, ex.getMessage());
                }
            }
        });
    }


    /**
     * 用户点赞
     */
    private void requestLike(int id, final View view) {
        // Sends the resume id as pid with ptype 4. The reply's data carries the new like count as
        // a string.
        PostRequest<CommonResponse<String>> request = OkGo.post("https://app.talent.example/index.php?m=Appapinewtwo&c=index&a=like");
        request.params("pid", id);
        request.params("ptype", 4);
        request.execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                TextView tv = view.findViewById(R.id.tv_good_num);
                // data must be a decimal integer string, because parseInt throws on anything else.
                int num = Integer.parseInt(response.body().data);
                if (num > 0) {
                    // Counts above 999 are capped in the label. For example, "1234" shows 赞(999+),
                    // "5" shows 赞(5), and 0 falls back to the plain string resource.
                    tv.setText(Html.fromHtml("赞<font color='#999999'>(" + (num > 999 ? "999+" : num) + ")</font>"));
                } else {
                    tv.setText(getString(R.string.action_good));
                }
                ToastUtils.showShort(mContext, response.body().msg);
            }

            @Override
            public void onError(Response<CommonResponse<String>> response) {
                Throwable ex = response.getException();
                if (handleException(mContext, ex)) return;
                if (ex instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, ex.getMessage());
                }
            }

        });

    }


    public void setRefreshing(final boolean refreshing) {
        // Posting runs the change on the UI thread after the layout's queued work, so callers may
        // use this from click handlers and request callbacks before the layout has settled.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(String str) {
        // Despite its name, it shows a short Snackbar anchored on the list, not a Toast.
        Snackbar.make(mRecyclerView, str, Snackbar.LENGTH_SHORT).show();
    }

    private void getJobCate() {
        // Runs on start, on every onResume and on the company-change event. Its reply sets Pid,
        // the tab labels and the card's visibility, and it triggers a refresh only when the job
        // selection changes.
        OkGo.<CommonResponse<List<JobCateModel>>>post("https://app.talent.example/index.php?m=appapinewtwo&c=company&a=company_jobcate").execute(new JsonCallback<CommonResponse<List<JobCateModel>>>(getActivity()) {

            @Override
            public void onSuccess(Response<CommonResponse<List<JobCateModel>>> response) {
                // Handles a later reply whose job count differs from the held list. For example,
                // holding 3 jobs and receiving 4 resets the selection to the first job and
                // reloads. Equal counts fall through to the branch below.
                if (jobCateList != null && response.body().data != null && jobCateList.size() != response.body().data.size()) {
                    jobCateList = response.body().data; // 获取所有的职位名信息
                    tv_job_care.setText(jobCateList.get(0).getJob_name());
                    Pid = jobCateList.get(0).getId(); // 获取选中的职位id信息
                    tv_jzc_lable.setText("推荐");
                    cv_jzc_position.setVisibility(View.VISIBLE);
                    tv_jzc_last.setVisibility(View.VISIBLE);
                    setRefreshing(true);
                    onRefresh();
                } else {
                    // Handles the first reply, the same count, or a null on either side. The held
                    // list is replaced with whatever arrived, including null.
                    jobCateList = response.body().data; // 获取所有的职位名信息
                    if (jobCateList != null) {
                        // With no job selected yet, the first job is picked and the matched list
                        // is loaded. With a job already held, only the tab and card views are
                        // shown again.
                        if (Pid == null) {
                            tv_job_care.setText(jobCateList.get(0).getJob_name());
                            Pid = jobCateList.get(0).getId(); // 获取选中的职位id信息
                            tv_jzc_lable.setText("推荐");
                            cv_jzc_position.setVisibility(View.VISIBLE);
                            tv_jzc_last.setVisibility(View.VISIBLE);
                            setRefreshing(true);
                            onRefresh();
                        } else {
                            //已选过职位,只恢复界面不重新加载
                            tv_jzc_lable.setText("推荐");
                            // Restores the views that the no-jobs branch hides, so returning from
                            // no jobs to some jobs shows them again without reloading.
                            cv_jzc_position.setVisibility(View.VISIBLE);
                            tv_jzc_last.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Null data means the company has no jobs, and the screen switches to the
                        // talent-pool mode. The label text acts as a flag, so repeated onResume
                        // calls refresh only on the first switch. The selected job is gone, so
                        // the refresh loads the general list.
                        Pid = null;
                        if (!tv_jzc_lable.getText().toString().equals("人才库")) {
                            tv_jzc_lable.setText("人才库");
                            cv_jzc_position.setVisibility(View.INVISIBLE);
                            tv_jzc_last.setVisibility(View.GONE);
                            setRefreshing(true);
                            onRefresh();
                        }
                    }
                }

            }

            @Override
            public void onError(Response<CommonResponse<List<JobCateModel>>> response) {
                // The list is refreshed even when the job request fails, using whatever Pid and
                // key are held, so the screen never stays empty for lack of this reply.
                setRefreshing(true);
                onRefresh();
                Throwable ex = response.getException();
                if (handleException(mContext, ex)) return;
                if (ex instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, ex.getMessage());
                }
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after adding jobs from addJobs, so a
        // changed job count re-selects and reloads through getJobCate.
        getJobCate();
    }

    private void getPreciseList(String id, final boolean isRefresh) {
        // A refresh sends only the job id, so the server returns page 1. A load-more also sends
        // currentPage.
        HttpParams params = new HttpParams();
        params.put("id", id);
        if (!isRefresh) {
            params.put("p", currentPage);
        }
        GetRequest<CommonResponse<List<ResumeModel>>> request = OkGo.get("https://app.talent.example/index.php?m=Appapinewtwo&c=resume&a=index_precise");
        request.params(params);
        //简历列表设置缓存
        request.cacheKey("fragment_resumes_precise" + id);
        // NO_CACHE means this list is always fetched from the network.
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(mContext) {

            @Override
            public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                List<ResumeModel> resumeModelList = response.body().data;
                // isRefresh picks between the two list behaviours. A refresh replaces the rows and
                // resets currentPage to 2, and a load-more appends the rows and advances it.
                if (isRefresh) {
                    if (resumeModelList != null) {
                        currentPage = 2;
                        mResumesAdapter.setNewData(resumeModelList);
                    } else {
                        //空布局
                        mResumesAdapter.setNewData(null);
                        View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                        mResumesAdapter.setEmptyView(view);
                    }
                } else {
                    // Same paging rule as the general list: a null or empty page ends paging, and
                    // a non-empty page appends and advances.
                    if (resumeModelList != null && resumeModelList.size() > 0) {
                        mResumesAdapter.loadMoreComplete();
                        currentPage++;
                        mResumesAdapter.addData(resumeModelList);
                    } else {
                        //没有更多了
                        mResumesAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                // A failed refresh goes through handleException and clears the list only for
                // IllegalStateException. A failed page marks load-more as failed so the footer
                // offers a retry, then shows the message.
                if (isRefresh) {
                    Throwable ex = response.getException();
                    if (handleException(mContext, ex)) return;
                    if (ex instanceof IllegalStateException) {
                        mResumesAdapter.setNewData(null);
                        ToastUtils.showShort(mContext, ex.getMessage());
                    }
                } else {
                    mResumesAdapter.loadMoreFail();
                    showToast(response.getException().getMessage());
                }

            }

            @Override
            public void onFinish() {
                mResumesAdapter.removeAllFooterView();
                // Runs for both refresh and load-more calls, so it also stops a spinner that a
                // load-more did not start.
                setRefreshing(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModel bean) {
        // Only the company-change event is handled, by reloading the job list. Other event types
        // are ignored.
        switch (bean.getType()) {
            case EventBusModel.EVENT_REFRESH_COMPANY_INTENT:
                getJobCate();// 刷新页面
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the check prevents registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onStop keeps the fragment receiving events while
        // it is stopped but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void addJobs() {
        // Asks the server whether another job may be added before opening the add-job page.
        OkGo.<CommonResponse<Void>>get("https://app.talent.example/index.php?m=Appapinewtwo&c=company&a=check_jobs")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The final true is passed through to EditComInfoWebActivity.runActivity.
                        // What it does there is not defined in this class.
                        EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.mine_company_add), "https://app.talent.example/index.php?m=Appapinewtwo&c=company&a=add_jobs", true);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable ex = response.getException();
                        if (handleException(mContext, ex)) return;
                        // An IllegalStateException shows its message and sends the user to job
                        // management instead. Other failures are left to handleException.
                        if (ex instanceof IllegalStateException) {
                            ToastUtils.showShort(mContext, ex.getMessage());
                            Intent intent = new Intent(mContext,JobsManageActivity.class);
                            startActivity(intent);
                        }

                    }
                });
    }

    private void setColor() {
        // Clearing the key here makes the next onRefresh decide by Pid and isLast alone.
        mEditSearchKey.setText("");
        // The chosen tab is drawn bold in the darker colour. The "latest" mode hides the job card
        // with INVISIBLE, which keeps its space in the layout, and the recommended mode shows it
        // again.
        if (isLast) {
            tv_jzc_last.getPaint().setFakeBoldText(true);
            tv_jzc_last.setTextColor(getResources().getColor(R.color.blink_text_grey));
            tv_jzc_lable.setTextColor(getResources().getColor(R.color.blink_grey1111));
            tv_jzc_lable.getPaint().setFakeBoldText(false);
            cv_jzc_position.setVisibility(View.INVISIBLE);
        } else {
            tv_jzc_lable.getPaint().setFakeBoldText(true);
            tv_jzc_lable.setTextColor(getResources().getColor(R.color.blink_text_grey));
            cv_jzc_position.setVisibility(View.VISIBLE);
            tv_jzc_last.setTextColor(getResources().getColor(R.color.blink_grey1111));
            tv_jzc_last.getPaint().setFakeBoldText(false);
        }
    }
}
