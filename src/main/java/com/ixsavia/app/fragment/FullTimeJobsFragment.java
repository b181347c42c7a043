/*
 * Shows a paged, pull-to-refresh list of full-time job postings and lets the user filter, open,
 * chat about, apply to, favourite and share each one. onRefresh loads the first page, cache first
 * and then network. onLoadMoreRequested appends the pages counted by currentPage. Both send the
 * shared filter map mapdo with the key and, when Constants.SEARCH_MAP is set, the device location.
 * Four filter tabs open drop-down or grid panels that write choices into mapdo, and wantData then
 * queries again; the panels have items only after getCategory succeeds. Replies that carry a code
 * other than 1 lead to showTipDialog, which sends the user to add or edit a resume.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixsavia.app.models.CatSim;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.WholeCat;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.LocationUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.PupUtil;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.ixsavia.app.views.DialogShare;
import com.ixsavia.app.views.DropDownMenu;
import com.ixsavia.app.views.Madapter;
import com.ixsavia.app.views.SearchAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the refresh, load-more and click listener interfaces itself, so the swipe layout, the
 * adapter and the four filter tabs all call back into this one instance.
 */
public class FullTimeJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private final String TAG = "FullTimeJobsFragment";

    /**
     * A factory with no arguments; the fragment takes no bundle and builds all its state from
     * Constants and network replies.
     */
    public static FullTimeJobsFragment newInstance() {
        Log.d("FullTimeJobsFragment", "newInstance");
        return new FullTimeJobsFragment();
    }

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FullTimeJobsAdapter mJobsAdapter;

    private Context mContext;

    /**
     * Tap targets of the four filter tabs; onClick binds sex to the trade list, nation to wage,
     * country to settr and culture to the grid panel.
     */
    private LinearLayout sex, nation, country, culture;
    /**
     * Labels inside the tabs; their selected flag marks which tab was tapped last.
     */
    private TextView sex_text, nation_text, country_text, culture_text;

    private DropDownMenu dropDownMenu;
    private SearchAdapter sexAdapter, nationAdapter, countryAdapter;
    /**
     * Filter parameters shared by the list requests; it holds the codes picked in the panels plus
     * p, and key, lat and lng once wantData has run.
     */
    private Map<String, String> mapdo;
    /**
     * Grid panel option lists keyed by category alias; it stays null until getCategory first
     * succeeds.
     */
    private Map<String, Object> gridMap;
    /**
     * Row and list layouts inflated once in initData and handed to every drop-down panel.
     */
    private View listItem, listView;
    private LinearLayout layout;
    /**
     * Half the screen height in pixels, passed to the grid popup; a 1920-pixel screen gives 960.
     */
    private int halfHeight;
    /**
     * The same map instance goes to every grid popup, so whatever the popup stores there lasts as
     * long as this fragment.
     */
    private Map<String, String> mapPosition;

    @Override
    public void onAttach(final Context context) {
        Log.d(TAG, "onAttach");
        // The context is kept before super runs so that the adapter listeners and network
        // callbacks created later can use it.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        final View contentView = inflater.inflate(R.layout.recycler_new_no_header, container, false);

        mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        sex = (LinearLayout) contentView.findViewById(R.id.sex);
        nation = (LinearLayout) contentView.findViewById(R.id.nation);
        country = (LinearLayout) contentView.findViewById(R.id.country);
        culture = (LinearLayout) contentView.findViewById(R.id.culture);
        sex_text = (TextView) contentView.findViewById(R.id.sex_text);
        nation_text = (TextView) contentView.findViewById(R.id.nation_text);
        country_text = (TextView) contentView.findViewById(R.id.country_text);
        culture_text = (TextView) contentView.findViewById(R.id.culture_text);
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        country.setOnClickListener(this);
        culture.setOnClickListener(this);

        // Computed once per view; the int cast truncates, so an odd height such as 1921 also gives
        // 960.
        halfHeight = (int) (DensityUtils.getScreenHeight(getActivity()) * 0.5);
        mapPosition = new HashMap<>();

        return contentView;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData()");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no rows, and the first page arrives through onRefresh below; the
        // SEARCH_MAP flag is handed to the adapter as well.
        mJobsAdapter = new FullTimeJobsAdapter(null, Constants.SEARCH_MAP);
        mJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // The click position indexes the adapter's current data list. The job's id, name,
                // logo, wage, company and url go to CommonWebActivity as extras.
                List<JobModel> jobModelList = adapter.getData();
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("id", jobModelList.get(position).id);
                intent.putExtra("title", jobModelList.get(position).jobs_name);
                intent.putExtra("image", jobModelList.get(position).logo_url);
                intent.putExtra("extra", jobModelList.get(position).wage_cn);
                intent.putExtra("extratwo", jobModelList.get(position).companyname);
                intent.putExtra("url", jobModelList.get(position).jobs_url);
                startActivity(intent);
            }
        });
        mJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The job is read once and captured by the share listener, so the dialog shares
                // this job even if the list reloads while it is open.
                final JobModel job = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_im:
                        // Opens a private chat that uses the posting's uid as the target id and
                        // the company name as the title.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_apply:
                        // Only the position is passed, so requestApply reads the job id from the
                        // adapter data at call time.
                        requestApply(position);
                        break;
                    case R.id.ll_action_good:
                        // The tapped child view is passed so that jobfav can repaint its icon and
                        // text after the server answers.
                        jobfav(job.id, view); // 收藏
                        break;
                    case R.id.ll_action_share:
                        DialogShare share = new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                // 1: WeChat session, 2: WeChat timeline/favorite, 3: QQ
                                switch (which) {
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.companyname, job.jobs_url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.companyname, job.jobs_url);

                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.companyname, job.jobs_url);

                                        break;
                                }
                            }
                        });
                        share.show();
                        break;
                }
            }
        });
        mJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once; onFinish inside onRefresh turns it off after either success
        // or error.
        setRefreshing(true);
        onRefresh(); // 请求网络


        // The category request runs alongside the first page; until it succeeds the three
        // SearchAdapters are empty and gridMap is null.
        getCategory();
        mapdo = new HashMap<>();


        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
        dropDownMenu = DropDownMenu.getInstance(getActivity(), new DropDownMenu.OnListCkickListence() {
            @Override
            public void search(String str, String code) {
                // The callback's code becomes the map key and str its value, so picking again in
                // the same panel overwrites the earlier choice instead of adding a second one.
                mapdo.put(code, str);
                wantData();
            }

            @Override
            public void changeSelectPanel(Madapter mA, View view) {

            }
        });
        dropDownMenu.setShowShadow(true);// 设置显示阴影
        dropDownMenu.setShowName("name");
        dropDownMenu.setSelectName("code");
        sexAdapter = new SearchAdapter(getActivity());
        countryAdapter = new SearchAdapter(getActivity());
        nationAdapter = new SearchAdapter(getActivity());
        listItem = getLayoutInflater().inflate(R.layout.item_listview, null, false);
        listView = getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
    }

    /**
     * Clears the selected state on all four labels so that only the tab marked right after this
     * call appears selected.
     */
    private void setSelected() {
        sex_text.setSelected(false);
        nation_text.setSelected(false);
        country_text.setSelected(false);
        culture_text.setSelected(false);
    }

    /**
     * Next page to fetch. onRefresh requests page one without its own p value, so paging continues
     * at 2, and every full reload resets it to 2.
     */
    private int currentPage = 2;
    /**
     * Guards the cached first page: only the first cache hit in this fragment's life is shown, and
     * later refreshes wait for the network reply.
     */
    private boolean isInitCache = false;

    @Override
    public void onRefresh() { // 请求第一页
        Log.d(TAG, "onRefresh()");

        // 位置
        HttpParams params = new HttpParams();
        params.put("key", Constants.keytext);
        // When SEARCH_MAP is on, the location read from LocationUtils at request time supplies lat
        // and lng as numbers.
        if (Constants.SEARCH_MAP) {
            LocationUtils locationUtils = LocationUtils.getInstance(getContext());
            Location location = locationUtils.showLocation();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }

        GetRequest<CommonResponse<List<JobModel>>> request = OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index");
        request.tag(this);
        request.params(params);
        // The filter map is added after the fixed params, so the panel choices, and p once a tab
        // has been tapped, travel with the first-page request too.
        request.params(mapdo);
        // The cache key is fixed, so a cache read returns the last stored reply whatever filter
        // produced it.
        request.cacheKey("fragment_jobs");
        // In this mode the stored reply reaches onCacheSuccess first and the network reply then
        // reaches onSuccess.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> data = response.body().data;
                // A null list means no results: the footer is dropped, the rows are cleared and
                // no_data becomes the empty view. A non-null list, even an empty one, replaces the
                // rows and resets paging.
                if (data != null) {
                    Log.i(TAG, data.toString());
                    currentPage = 2;
                    mJobsAdapter.setNewData(data);
                } else {
                    mJobsAdapter.removeAllFooterView();
                    mJobsAdapter.setNewData(null);
                    View no_data = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mJobsAdapter.setEmptyView(no_data);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                // Only the first cache hit goes through onSuccess; later cached replies are
                // ignored because the network reply follows in any case.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                Throwable e = response.getException();
                // The list is cleared and the message toasted only when handleException returns
                // false and the failure is an IllegalStateException; other errors leave the
                // current rows.
                if (!handleException(mContext, e) && e instanceof IllegalStateException) {
                    mJobsAdapter.setNewData(null);
                    ToastUtils.showShort(mContext, e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the spinner stops and any footer view is
                // removed either way.
                mJobsAdapter.removeAllFooterView();
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested()");

        // 位置
        HttpParams params = new HttpParams();
        params.put("key", Constants.keytext);
        // currentPage is sent as p and only advances after a non-empty page arrives, so a failed
        // load asks for the same page again; after a refresh the first scroll sends p=2, and
        // success makes it 3.
        params.put("p", currentPage);
        if (Constants.SEARCH_MAP) {
            LocationUtils locationUtils = LocationUtils.getInstance(getContext());
            Location location = locationUtils.showLocation();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }

        GetRequest<CommonResponse<List<JobModel>>> request = OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index");
        request.tag(this);
        // Later pages skip the cache, so each scroll reaches the network.
        request.cacheMode(CacheMode.NO_CACHE);
        // Here mapdo is added before params, the reverse of onRefresh, so the computed page and
        // location follow the filter values.
        request.params(mapdo);
        request.params(params);
        request.execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> data = response.body().data;
                // A null or empty list ends paging through loadMoreEnd. A non-empty page is
                // appended even when the code is not 1, and the resume dialog opens after that.
                if (data != null && data.size() > 0) {
                    mJobsAdapter.loadMoreComplete();
                    currentPage++;
                    mJobsAdapter.addData(data);
                    if (response.body().code != 1) {
                        showTipDialog(response.body().code);
                    }
                } else {
                    mJobsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                // Puts the load-more footer into its failed state and shows the exception message
                // in a Snackbar.
                mJobsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });
    }


    /**
     * Apply for a job
     *
     * @param position
     */
    private void requestApply(final int position) {
        GetRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>get("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=job_apply");
        request.tag(this);
        // The job id is read from the adapter data when the request is built, so the position must
        // still be within the loaded rows.
        request.params("id", mJobsAdapter.getData().get(position).id);
        request.execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // Code 1 shows the server message. Any other code goes to showTipDialog, where 2
                // means no resume and any other value is read as a completeness percentage.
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
     * Builds the resume prompt from a reply code: 2 selects the no-resume strings, and any other
     * code keeps the complete-resume strings with the code shown as a percentage.
     */
    public void showTipDialog(final int code) {
        String title = getString(R.string.dialog_title_no_resume);
        String content = getString(R.string.dialog_content_no_resume);
        String positive = getString(R.string.dialog_positive_no_resume);
        String negative = getString(R.string.dialog_negative_wait);
        if (code != 2) {
            title = getString(R.string.dialog_title_complete_resume);
            // The content is HTML markup; the code is inserted as it is, followed by a percent
            // sign in red, so a code of 35 reads as 35%.
            content = "您的简历完整度只有 " +
                    "<font color='#ff0000'>" + code + "%</font> " +
                    "，企业无法全面了解到你，严重影响求职效果，建议您立即完善简历。";
            positive = getString(R.string.dialog_positive_complete_resume);
        }
        DialogCommon dialog = new DialogCommon(mContext, new DialogCommon.OnClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                String title = mContext.getString(R.string.mine_person_edit_resume);
                String url = "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=personal&a=edit_resume";
                boolean isAdd = false;
                // The same code picks the target page: 2 opens add_resume with isAdd true, and any
                // other code opens edit_resume with isAdd false.
                if (code == 2) {
                    title = mContext.getString(R.string.mine_person_add_resume);
                    url = "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=personal&a=add_resume";
                    isAdd = true;
                }
                EditResumeWebActivity.runActivity(mContext, title, url, isAdd);
            }
        });
        dialog.setTitle(title)
                .setContent(content)
                .setPositiveButton(positive)
                .setNegativeButton(negative)
                .show();
    }

    /**
     * request like
     *
     * @param id
     */
    private void requestLike(int id, final View view) {
        PostRequest<CommonResponse<String>> request = OkGo.<CommonResponse<String>>post("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=index&a=like");
        request.params("pid", id);
        request.params("ptype", 1);
        request.execute(new DialogCallback<CommonResponse<String>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                // The label is looked up inside the passed view, so the caller must pass the
                // action view that contains tv_good_num.
                TextView zanTxt = (TextView) view.findViewById(R.id.tv_good_num);
                // The reply data is the new like count as a decimal string. Above 999 it shows
                // 999+, so 1500 gives (999+) and 12 gives (12), and zero or less falls back to the
                // plain action label.
                int num = Integer.parseInt(response.body().data);
                if (num > 0) {
                    zanTxt.setText(Html.fromHtml("赞<font color='#999999'>(" + (num > 999 ? "999+" : num) + ")</font>"));
                } else {
                    zanTxt.setText(getString(R.string.action_good));
                }
                ToastUtils.showShort(mContext, response.body().msg);
            }

            @Override
            public void onError(Response<CommonResponse<String>> response) {
                Throwable e = response.getException();
                // Same filter as onRefresh: only an IllegalStateException that handleException did
                // not take is toasted.
                if (!handleException(mContext, e) && e instanceof IllegalStateException) {
                    ToastUtils.showShort(mContext, e.getMessage());
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param id
     */
    private void jobfav(int id, final View view) {
        Map<String, String> map = new HashMap<>();
        // The job id is sent as the jid string parameter.
        map.put("jid", String.valueOf(id));
        OkGoUtil.getRequests("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites", FullTimeJobsFragment.this, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<String>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<String>> response) {
                Log.i(TAG, response.body().toString());
                TextView tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
                ImageView iv_shareico = (ImageView) view.findViewById(R.id.iv_shareico);
                // Only code 1 changes the view. The reply data then holds the new state: 1 sets
                // the guilinsharetwo icon and orange text, and any other value sets guilinshare
                // and grey text.
                if (response.body().code == 1) {
                    int favState = Integer.parseInt(response.body().data);
                    ToastUtils.showShort(mContext, response.body().msg);

                    if (favState == 1) {
                        iv_shareico.setImageResource(R.drawable.guilinsharetwo);
                        tv_good_num.setTextColor(0xffff6600);
                    } else {
                        iv_shareico.setImageResource(R.drawable.guilinshare);
                        tv_good_num.setTextColor(0xff666666);
                        // 取消收藏
                    }
                }


            }


        });
    }


    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to the layout's UI queue, so it works when called from
        // initData before the first layout pass and from network callbacks.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showToast(final String msg) {
        // A Snackbar anchored to the list, used for load-more errors.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }


    private void getCategory() {
        Map<String, String> map = new HashMap<>();
        // Asks in one call for ten category lists named by alias; the WholeCat fields of the same
        // names are used below.
        map.put("alias", "QS_range,QS_trade,QS_wage,QS_education,QS_settr,QS_experience,QS_company_type,QS_scale,QS_jobtag,QS_jobs_nature");

        OkGoUtil.postRequests("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Category&a=getCategory", FullTimeJobsFragment.this, CacheMode.FIRST_CACHE_THEN_REQUEST, map, new JsonCallback<CommonResponse<WholeCat>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<WholeCat>> response) {
                Log.i(response.body().toString());

                // Only code 1 fills the panels: the trade, settr and wage lists go to the sex,
                // country and nation drop-downs, and the rest go into gridMap.
                if (response.body().code == 1) {
                    WholeCat cat = response.body().data;

                    Log.i(cat.toString());


                    sexAdapter.setItems(cat.QS_trade);
                    countryAdapter.setItems(cat.QS_settr);
                    nationAdapter.setItems(cat.QS_wage);
                    // gridMap is rebuilt on each success, so when a cached reply is followed by a
                    // network reply, the network lists stay in place.
                    gridMap = new HashMap<>();
                    gridMap.put("QS_range", cat.QS_range);
                    List<CatSim> education = new ArrayList<>();
                    // A CatSim with id 0 is placed first in the education and experience lists, so
                    // the grid offers a no-limit choice ahead of the server's entries.
                    education.add(new CatSim(0, "学历不限"));
                    education.addAll(cat.QS_education);
                    gridMap.put("QS_education", education);

                    List<CatSim> experience = new ArrayList<>();
                    experience.add(new CatSim(0, "经验不限"));
                    experience.addAll(cat.QS_experience);
                    gridMap.put("QS_experience", experience);

                    gridMap.put("QS_company_type", cat.QS_company_type);
                    gridMap.put("QS_scale", cat.QS_scale);
                    gridMap.put("QS_jobtag", cat.QS_jobtag);
                    gridMap.put("QS_jobs_nature", cat.QS_jobs_nature);

                    Log.i(gridMap.toString());


                }
            }


        });
    }

    /**
     * Returns a new callback on each call. It handles a reply like onRefresh's onSuccess, with no
     * cache guard and no spinner or footer work when it finishes.
     */
    private JsonCallback dealWith() {
        return new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                Log.i(TAG, response.body().toString());
                List<JobModel> data = response.body().data;

                if (data != null) {
                    // Paging resets because a filtered list starts again from page one.
                    currentPage = 2;
                    mJobsAdapter.setNewData(data);
                } else {
                    mJobsAdapter.removeAllFooterView();
                    mJobsAdapter.setNewData(null);
                    View no_data = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mJobsAdapter.setEmptyView(no_data);
                }

            }
        };
    }

    /**
     * key, lat and lng are written into mapdo itself. They therefore stay in the filter map and
     * are sent with every later request that includes mapdo. p stays the "1" put by onClick, so a
     * new filter shows its first page.
     */
    private void wantData() {
        mapdo.put("key", Constants.keytext);
        if (Constants.SEARCH_MAP) {
            LocationUtils locationUtils = LocationUtils.getInstance(getContext());
            Location location = locationUtils.showLocation();
            mapdo.put("lat", "" + location.getLatitude());
            mapdo.put("lng", "" + location.getLongitude());
        }

        // The filtered request goes out with the dealWith callback. onRefresh then sends a second
        // first-page request that also carries mapdo and resets the list through its own callback
        // and spinner handling.
        OkGoUtil.getRequests("https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index", FullTimeJobsFragment.this, CacheMode.NO_CACHE, mapdo, dealWith());
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Each tab clears the other highlights, marks itself and resets p to "1" before its panel
        // opens, so a choice made there loads from the first page.
        switch (v.getId()) {
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                mapdo.put("p", "1");
                // Each drop-down gets the full screen size, its adapter, the shared list layouts,
                // the tab and its label, and a name string; only the trade panel passes true as
                // the last argument.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()), sexAdapter, listView, listItem, sex, sex_text, "trade", true);
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                mapdo.put("p", "1");
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()), nationAdapter, listView, listItem, nation, nation_text, "wage", false);
                break;
            case R.id.country:
                setSelected();
                country_text.setSelected(true);
                mapdo.put("p", "1");
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()), countryAdapter, listView, listItem, country, country_text, "settr", false);
                break;
            case R.id.culture:
                setSelected();
                culture_text.setSelected(true);
                mapdo.put("p", "1");
                // The grid popup receives mapdo, mapPosition and a dealWith callback, so its
                // selections go into the same filter map the list requests use.
                PupUtil.pupGrid(culture, halfHeight, getActivity(), gridMap, mapdo, dealWith(), mapPosition, "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=job&a=index");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and cancels the pending requests tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
