/*
 * Shows a job list that can be swiped to refresh and loads more pages as it scrolls, with four
 * filter tabs above it. initView binds the views, and initData builds the adapter and listeners,
 * starts the first refresh and fetches the category lists that fill the filter popups. Each filter
 * choice is stored in mapdo, which travels with refresh, load-more and filter requests. A filter
 * result replaces the list and resets the page counter, while load-more appends to it. Tapping a
 * row opens a web detail screen, and the row's buttons apply, favourite, chat or share. Requests
 * tagged with the fragment are cancelled in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.adapter.StoreJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CatSim;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.WholeCat;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.PupUtil;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogApply;
import com.ixsavia.app.views.DialogShare;
import com.ixsavia.app.views.DropDownMenu;
import com.ixsavia.app.views.Madapter;
import com.ixsavia.app.views.SearchAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 职位列表 */
public class StoreJobsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private final String TAG = "StoreJobsFragment";

    /**
     * Set in onAttach and used as the context for intents, toasts, dialogs and every JsonCallback
     * built here.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private StoreJobsAdapter mStoreJobsAdapter;
    /**
     * Next page number that load-more sends as "p". Each list replacement resets it to 2, so the
     * first load-more after a refresh asks for page 2. Each non-empty page adds one: after a
     * refresh and two successful loads that sent p=2 and p=3, it holds 4.
     */
    private int currentPage = 2;
    /**
     * Becomes true after the first cached list has been shown, so cached responses in later
     * refreshes are ignored and only the network result replaces the list.
     */
    private boolean isInitCache = false;
    private LinearLayout sex;
    private LinearLayout nation;
    private LinearLayout country;
    private LinearLayout culture;
    /**
     * Shows the single-column popups for the trade, settr and wage tabs. Its search callback
     * reports each choice as a code and value pair.
     */
    private DropDownMenu dropDownMenu; // 下拉菜单
    private View listView; // pop
    private TextView sex_text;
    private TextView nation_text;
    private TextView country_text;
    private TextView culture_text;
    /**
     * The three SearchAdapters are created empty in initData and only get items when getCategory
     * succeeds.
     */
    private SearchAdapter sexAdapter; // 性别行业
    private SearchAdapter countryAdapter; // 国家地区
    private SearchAdapter nationAdapter; // 民族月收入
    private View listItem;
    /**
     * Stays null until the first successful category response. It then maps each category alias to
     * its list, and the education and experience lists each start with an extra entry with id 0.
     */
    private Map<String, Object> gridMap; // 学历&经验等网格筛选数据
    private LinearLayout layout; // 网格布局的容器
    /**
     * Filter parameters shared by refresh, load-more and filter requests. Entries are only added
     * or overwritten in this class, so choices from different tabs stack up.
     */
    private Map<String, String> mapdo; // 点击item相关请求的map
    /**
     * Half of the screen height in pixels, used as the height of the grid popup: a screen 1920 px
     * tall gives 960.
     */
    private int halfScreenHeight;
    /**
     * Passed to PupUtil only; this class never reads it.
     */
    private Map<String, String> mapPosition;

    public static StoreJobsFragment newInstance() {
        Log.d("StoreJobsFragment", "newInstance");
        return new StoreJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Stored before super.onAttach so that it is available to everything that runs later in
        // the lifecycle.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // Inflated without attaching, so the parent container handles the attach.
        View view = inflater.inflate(R.layout.recycler_new_no_header, container, false);
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        sex = (LinearLayout) view.findViewById(R.id.sex); // 性别行业
        nation = (LinearLayout) view.findViewById(R.id.nation); // 民族薪资
        country = (LinearLayout) view.findViewById(R.id.country); // 国家地区
        culture = (LinearLayout) view.findViewById(R.id.culture); // 学历经验
        sex_text = (TextView) view.findViewById(R.id.sex_text);
        nation_text = (TextView) view.findViewById(R.id.nation_text);
        country_text = (TextView) view.findViewById(R.id.country_text);
        culture_text = (TextView) view.findViewById(R.id.culture_text);

        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        country.setOnClickListener(this);
        culture.setOnClickListener(this);
        // 获得弹出框的高度
        halfScreenHeight = (int) (DensityUtils.getScreenHeight(this.getActivity()) * 0.50);
        // Created here so it exists before the culture tab can be clicked.
        mapPosition = new HashMap<>(); // 放置各种id position

        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // 创建RecyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data. The first refresh or a cached response fills it.
        mStoreJobsAdapter = new StoreJobsAdapter(null);
        // A row tap opens CommonWebActivity and passes the job's id, name, logo, wage text,
        // company and page URL as extras.
        mStoreJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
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
        // Dispatches by the id of the tapped child view. The job is read from the adapter's
        // current data at the reported position.
        mStoreJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                List<JobModel> data = adapter.getData();
                final JobModel job = data.get(position);
                switch (view.getId()) {
                    case R.id.ll_action_apply:
                        // The first apply call sends an empty name and mobile. requestApply asks
                        // for them only if the server replies with code 2.
                        requestApply(position, "", "");
                        break;
                    case R.id.ll_action_good:
                        // Passes the clicked child view so jobfav can restyle the icon and counter
                        // inside that same view.
                        jobfav(job.id, view);
                        break;
                    case R.id.ll_action_im:
                        // Opens a chat with the job's uid as the target id and the company name as
                        // the title.
                        RongIM.getInstance().startPrivateChat(mContext,
                                String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_share:
                        // The share dialog reports a choice number. The dialog is dismissed first,
                        // then the job's share link is built and sent to the matching helper.
                        DialogShare dialogShare =
                                new DialogShare(mContext, R.style.dialog,
                                        new DialogShare.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                dialog.dismiss();
                                                final String shareUrl =
                                                        "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=store&a=job_show&id=" +
                                                                job.id;
                                                // Choices 1 and 2 differ only in the boolean passed
                                                // to the Wx helper. Choice 3 uses the QQ helper, and
                                                // any other value just closes the dialog.
                                                switch (which) {
                                                    case 1: // 朋友圈
                                                        ShareToWxUtils
                                                                .getInstance(mContext)
                                                                .share2Wx(true, job.jobs_name, job.companyname, shareUrl);
                                                        break;
                                                    case 2: // 好友
                                                        ShareToWxUtils
                                                                .getInstance(mContext)
                                                                .share2Wx(false, job.jobs_name, job.companyname, shareUrl);
                                                        break;
                                                    case 3: // QQ
                                                        ShareToQQUtils
                                                                .getInstance(mContext,
                                                                        getActivity())
                                                                .share2QQ(job.jobs_name, job.companyname, shareUrl);
                                                        break;
                                                }
                                            }
                                        });
                        dialogShare.show();
                        break;
                }
            }
        });
        // 上拉加载更多
        mStoreJobsAdapter.setOnLoadMoreListener(this);
        // The load-more listener is set before the adapter is attached to the RecyclerView.
        mRecyclerView.setAdapter(mStoreJobsAdapter);
        // 为刷新按钮指定颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // 刷新监听
        mRefreshLayout.setOnRefreshListener(this);
        // 主动刷新一次
        setRefreshing(true);
        // The spinner is switched on through a posted call, so it shows even before the first
        // layout, and onFinish turns it off again.
        onRefresh();

        // The request is asynchronous. Its callback fills the adapters created further down this
        // method, which have already been assigned by the time a response is delivered.
        getCategory(); // 采取异步请求
        // 存放请求数据的map
        mapdo = new HashMap<>();
        // 显示网格布局的容器
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
        //创建DropDownMenu 点击事件
        dropDownMenu = DropDownMenu.getInstance(getActivity(), new DropDownMenu.OnListCkickListence() {
            // Records the chosen value under the tab's code, overwriting any earlier choice from
            // that tab, and reloads the list through wantData.
            @Override
            public void search(String value, String code) { //  记录点击后改变的key和value
                // 请求
                mapdo.put(code, value);
                wantData();
            }

            @Override
            public void changeSelectPanel(Madapter adapter, View v) {
            }
        });
        dropDownMenu.setShowShadow(true);
        // Tells the menu which item field to display and which to send as the value.
        dropDownMenu.setShowName("name"); //选中后展示名字
        dropDownMenu.setSelectName("code"); //选中后展示编号

        sexAdapter = new SearchAdapter(getActivity());
        countryAdapter = new SearchAdapter(getActivity());
        nationAdapter = new SearchAdapter(getActivity());
        listItem = getLayoutInflater().inflate(R.layout.item_listview, null, false);
        // One popup view and one item view are shared by all three dropdown tabs.
        listView = getLayoutInflater().inflate(R.layout.pup_selectlist, null, false); // 下拉pop
    }

    // 重置四个文本的颜色
    private void setSelected() {
        // Clears the highlight from all four tab labels, so only the tab just clicked stays
        // selected.
        sex_text.setSelected(false);
        nation_text.setSelected(false);
        country_text.setSelected(false);
        culture_text.setSelected(false);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Sends the search key and every stored filter. The fixed cache key means a cached list
        // can appear before the network result arrives.
        OkGo.<CommonResponse<List<JobModel>>>get(
                "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1")
                .tag(this)
                .params("key", MergeJobActivity.SEARCH_KEY)
                .params(mapdo)
                .cacheKey("recycler_view_no_header")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // A null list clears the adapter and shows the no_data layout. A non-null
                        // list, even an empty one, replaces the rows and resets paging.
                        List<JobModel> data = response.body().data;
                        if (data != null) {
                            mStoreJobsAdapter.setNewData(data);
                            currentPage = 2;
                        } else {
                            mStoreJobsAdapter.setNewData(null);
                            View notDataView = inflater.inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mStoreJobsAdapter.setEmptyView(notDataView);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Shows cached data only for the first refresh of this fragment instance.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable throwable = response.getException();
                        // Errors that handleException does not handle only change the list when
                        // they are IllegalStateException: the list is cleared and the message
                        // shown. Other unhandled errors leave the list as it was.
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                mStoreJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error. It removes footers and stops the spinner,
                        // so a failed refresh never leaves the spinner showing.
                        mStoreJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Never cached. It sends the stored filters, then the page counter as "p", then the search
        // key.
        OkGo.<CommonResponse<List<JobModel>>>get(
                "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params(mapdo)
                .params("p", currentPage)
                .params("key", MergeJobActivity.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                List<JobModel> data = response.body().data;
                // A null or empty page ends paging through loadMoreEnd. Otherwise the page is
                // appended and the counter moves on by one.
                if (data == null || data.size() <= 0) {
                    mStoreJobsAdapter.loadMoreEnd();
                } else {
                    mStoreJobsAdapter.loadMoreComplete();
                    currentPage++;
                    mStoreJobsAdapter.addData(data);
                }
            }

            @Override
            public void onError(Response<CommonResponse<List<JobModel>>> response) {
                // Marks the load as failed so the adapter can offer a retry. The counter stays the
                // same, so the retry asks for the same page.
                mStoreJobsAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });
    }

    private void requestApply(final int position, final String realname,
                              final String phone) {
        // The job id is read from the adapter at the given position on each call, including the
        // retry made from the dialog.
        OkGo.<CommonResponse<Void>>post(
                "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .tag(this)
                .params("pid", mStoreJobsAdapter.getData().get(position).id)
                .params("realname", realname)
                .params("mobile", phone)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Code 2 opens a dialog for the real name and mobile, then calls this
                        // method again with those values. Any other code only shows the server's
                        // message.
                        if (response.body().code == 2) { // 2代表信息填写不全，走到实名填写流程
                            DialogApply dialogApply =
                                    new DialogApply(mContext, new DialogApply.OnClickListener() {
                                        @Override
                                        public void onClick(DialogApply dialog) {
                                            dialog.dismiss();
                                            requestApply(position, dialog.getRealName(),
                                                    dialog.getMobile());
                                        }
                                    });
                            dialogApply.show();
                        } else { // Toast操作结果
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
     * Sends the job id as "jid". On code 1 the response data is parsed as an integer favourite
     * state.
     */
    private void jobfav(int id, final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("jid", id + "");
        final String url =
                "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites";
        OkGoUtil.getRequests(url, this, CacheMode.NO_CACHE, map,
                new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.i(TAG, response.body().toString());
                        if (response.body().code == 1) {
                            TextView tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
                            ImageView iv_shareico = (ImageView) view.findViewById(R.id.iv_shareico);
                            // Integer.parseInt throws if data is not a plain integer string.
                            int favState = Integer.parseInt(response.body().data);
                            ToastUtils.showShort(mContext, response.body().msg);
                            // A state of 1 shows the highlighted icon and opaque orange text. Any
                            // other value restores the normal icon and grey text.
                            if (favState == 1) { // 已收藏
                                iv_shareico.setImageResource(R.drawable.guilinsharetwo);
                                tv_good_num.setTextColor(0xFFFF6600);
                            } else {
                                iv_shareico.setImageResource(R.drawable.guilinshare);
                                tv_good_num.setTextColor(0xFF666666);
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's queue, so the change runs on its thread after pending work, and
        // early calls such as the one in initData still take effect.
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });

    }

    public void showToast(String msg) {
        // Shows a Snackbar anchored to the list, not a toast.
        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
    }

    private void getCategory() {
        Map<String, String> map = new HashMap<>();
        // Asks for all the listed category aliases in one request.
        map.put("alias",
                "QS_range,QS_trade,QS_wage,QS_education,QS_settr,QS_experience,QS_company_type,QS_scale,QS_jobtag,QS_jobs_nature");
        String url = "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=Category&a=getCategory"; //接口名称
        OkGoUtil.postRequests(url, this, CacheMode.FIRST_CACHE_THEN_REQUEST, map,
                new JsonCallback<CommonResponse<WholeCat>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<WholeCat>> response) {
                Log.i(response.body().toString());
                if (response.body().code == 1) {
                    WholeCat category = response.body().data;
                    Log.i(category.toString());
                    // The tab names do not match the data they show: the sex tab lists QS_trade,
                    // the country tab lists QS_settr and the nation tab lists QS_wage.
                    sexAdapter.setItems(category.QS_trade);
                    countryAdapter.setItems(category.QS_settr);
                    nationAdapter.setItems(category.QS_wage);
                    // 单独存学历和经验
                    gridMap = new HashMap<>();
                    gridMap.put("QS_range", category.QS_range);
                    // A "no limit" entry with id 0 is put in front of the server's education list,
                    // and the same is done for experience below.
                    List<CatSim> education = new ArrayList<>();
                    education.add(new CatSim(0, "学历不限"));
                    education.addAll(category.QS_education);
                    gridMap.put("QS_education", education);
                    List<CatSim> experience = new ArrayList<>();
                    experience.add(new CatSim(0, "经验不限"));
                    experience.addAll(category.QS_experience);
                    gridMap.put("QS_experience", experience);
                    gridMap.put("QS_company_type", category.QS_company_type);
                    gridMap.put("QS_scale", category.QS_scale);
                    gridMap.put("QS_jobtag", category.QS_jobtag);
                    gridMap.put("QS_jobs_nature", category.QS_jobs_nature);
                    Log.i(gridMap.toString());
                }
            }
        });
    }

    private JsonCallback dealWith() { // 视为相同的接口，使用公共的回调
        // Each call builds a new callback for a filter request. It replaces the list the same way
        // a refresh does, but does not stop the spinner or remove footers.
        return new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                Log.i(TAG, response.body().toString());
                List<JobModel> data = response.body().data;
                if (data != null) {
                    // Resets paging so the next load-more asks for page 2 of the filtered results.
                    currentPage = 2;
                    mStoreJobsAdapter.setNewData(data);
                } else {
                    mStoreJobsAdapter.setNewData(null);
                    View notDataView = inflater.inflate(R.layout.no_data,
                            (ViewGroup) mRecyclerView.getParent(), false);
                    mStoreJobsAdapter.setEmptyView(notDataView);
                }
            }
        };
    }

    private void wantData() { // 按筛选条件请求职位列表
        // The current search key is written into mapdo, so later refresh and load-more requests
        // also carry it inside the map.
        mapdo.put("key", MergeJobActivity.SEARCH_KEY);
        String url = "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1";
        // Uses a fresh callback from dealWith and no cache.
        OkGoUtil.getRequests(url, this, CacheMode.NO_CACHE, mapdo, dealWith());
    }

    @Override
    public void onClick(View v) {
        // Each tab clears the other highlights, highlights its own label, sets "p" to "1" in mapdo
        // and opens its popup.
        switch (v.getId()) {
            case R.id.country:  //点击国家
                setSelected();
                country_text.setSelected(true);
                mapdo.put("p", "1"); //点击请求全部后就从第一页加载
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), countryAdapter,
                        listView, listItem, country, country_text, "settr", false);
                break;
            case R.id.sex:  //点击性别
                setSelected();
                sex_text.setSelected(true);
                mapdo.put("p", "1"); //点击请求全部后就从第一页加载
                // Trade is the only tab that passes true as the last argument; the other two pass
                // false.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), sexAdapter,
                        listView, listItem, sex, sex_text, "trade", true);
                break;
            case R.id.nation:  //点击工资
                setSelected();
                nation_text.setSelected(true);
                mapdo.put("p", "1"); //点击请求全部后就从第一页加载
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), nationAdapter,
                        listView, listItem, nation, nation_text, "wage", false);
                break;
            case R.id.culture:  //点击学历&职位
                setSelected();
                culture_text.setSelected(true);
                mapdo.put("p", "1"); //点击请求全部后就从第一页加载
                // The culture tab opens a grid popup half the screen tall. It gets gridMap, mapdo,
                // a new dealWith callback, mapPosition and the list URL.
                PupUtil.pupGrid(culture, halfScreenHeight, getActivity(), gridMap, mapdo, dealWith(),
                        mapPosition,
                        "https://app.jobsboard.example/index.php?m=Appapinewtwo&c=job&a=index&recommend=1");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, so their callbacks do not run
        // against a destroyed view.
        OkGo.getInstance().cancelTag(this);
    }
}
