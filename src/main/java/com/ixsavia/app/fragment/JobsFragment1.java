/*
 * Shows a job list screen with a bulletin ticker, an image carousel, intention tabs and a paged,
 * refreshable list. initView binds the views and starts the ticker and carousel requests. initData
 * sets the header label, registers the tab listener, loads the intentions and builds the adapter.
 * The selected tab sets positionId, which every refresh and load-more reads to choose the keyword
 * endpoint or the intention endpoint; both paths share currentPage and isInitCache. Requests are
 * tagged with the fragment so onDestroy can cancel them, and an EventBus event reloads the
 * intentions.
 */
package com.ixsavia.app.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.NoticeActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.adapter.BaseBannerAdapter;
import com.ixsavia.app.adapter.FullTimeJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.BannerImg;
import com.ixsavia.app.models.BannerModel;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.EventBusModel;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.PCateModel;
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
import com.ixsavia.app.views.MyFooterView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.taobao.library.VerticalBannerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own click listener, permission callback, banner click listener, load-more
 * listener and swipe-refresh listener, so the adapter, refresh layout, carousel and
 * EasyPermissions all call back into this one class.
 */
public class JobsFragment1 extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks,OnBannerListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "JobsFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private FullTimeJobsAdapter mJobsAdapter;
    private TabLayout mTabLayout;
    private EditText mEditSearchKey;
    private ImageView mIvSearch;
    private TextView mTvHeaderRight;
    private List<PCateModel> resumeModelList;
    /**
     * Next page that load-more will request. It starts at 2 because a refresh fetches the first
     * page, which sends no p parameter. Each list response from a refresh resets it to 2, and each
     * non-empty load-more adds one; e.g. one refresh followed by two loaded pages leaves it at 4.
     */
    private int currentPage = 2;
    /**
     * Once true, cached list responses are ignored for the rest of the fragment's life. The flag
     * is shared by the keyword branch and the intention branch of onRefresh, so only the first
     * cache hit of either kind ever fills the list; later refreshes wait for the network.
     */
    private boolean isInitCache = false;
    private AppBarLayout appBarLayout;
    /**
     * This is shared by every instance of the fragment. Paging requests read it on the tab with a
     * null positionId.
     */
    public static String SEARCH_KEY = "";

    public boolean VisibleHint;
    /**
     * null selects the keyword endpoint (tab 0, or no intentions at all); "0" is set by tab 1; any
     * other value is the intention id of a tab from position 2 on. onRefresh and
     * onLoadMoreRequested both branch on it, so they always page the same endpoint.
     */
    String positionId = null;

    public static JobsFragment1 newInstance() {
        Log.d("JobsFragment", "newInstance");
        return new JobsFragment1();
    }

    private LinearLayout ll_tab;
    private ImageView iv_add;//编辑求职意向
    private ImageView iv_addtwo;//创建简历


    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
    }
    private VerticalBannerView verticalBannerView;//垂直轮播
    private Banner mbanner;
    //轮播
    public ArrayList<String> banner_url;

    public ArrayList<String> title;
    private RelativeLayout tv_jzc_lable;
    private LinearLayout mBulletinboard;
    private LinearLayout mCivilservant;
    private LinearLayout mGovernment;
    private LinearLayout mTrain;
    /**
     * Image URLs for the carousel, in the same order as dataBeen, so a click position indexes both
     * lists.
     */
    public ArrayList<String> path_list;
    /**
     * Entries from the last carousel response. OnBannerClick looks up the clicked entry here by
     * position.
     */
    public List<BannerImg.DataBean> dataBeen;



    /**
     * Views are bound before AdvertisementBar and Banner run, because the callbacks of those two
     * requests use verticalBannerView and mbanner. The list adapter is not created here; setList
     * builds it later, from initData.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_jobs1, container, false);
        setTitle(getResources().getString(R.string.nav_jobs));
        tv_jzc_lable = view.findViewById(R.id.tv_jzc_lable);

        mTvHeaderRight = view.findViewById(R.id.tv_header_right);
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        mTabLayout = view.findViewById(R.id.tab_store);
        verticalBannerView = (VerticalBannerView) view.findViewById(R.id.base_banner);
        ll_tab = view.findViewById(R.id.ll_tab);
        iv_add = view.findViewById(R.id.iv_add);
        iv_addtwo = view.findViewById(R.id.iv_addtwo);
        mbanner = view.findViewById(R.id.banner);
        mBulletinboard = view.findViewById(R.id.bulletin_board);//0
        mCivilservant = view.findViewById(R.id.civil_servant);//1
        mGovernment = view.findViewById(R.id.government_affiliated_institutions);//2
        mTrain = view.findViewById(R.id.train);//3

        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // All four notice shortcuts open NoticeActivity. onClick passes each one a different id
        // extra from 0 to 3.
        mBulletinboard.setOnClickListener(this);
        mCivilservant.setOnClickListener(this);
        mGovernment.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_addtwo.setOnClickListener(this);
        mTrain.setOnClickListener(this);
        //轮播
        AdvertisementBar();
        Banner();

        return view;
    }

    /**
     * Uses views bound in initView. The tab listener is registered before getJobCate, so
     * rebuilding the tabs in its callback fires onTabSelected. setList runs in the same call, so
     * mJobsAdapter exists before any list response arrives.
     */
    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        // The label shows action_new while SEARCH_MAP is on and action_map while it is off. This
        // matches the switch in shiftLatestOrNearest, which flips the flag and the label together.
        if (Constants.SEARCH_MAP) {
            mTvHeaderRight.setText(getString(R.string.action_new));
        } else {
            mTvHeaderRight.setText(getString(R.string.action_map));
        }
        mTvHeaderRight.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 uses the keyword endpoint, and tab 1 sends intention id "0". Tab n from 2
                // on maps to resumeModelList[n - 2]; e.g. tab 3 uses the id of the second
                // intention.
                if (tab.getPosition() == 0) {
                    positionId = null;

                } else if (tab.getPosition() == 1) {
                    positionId = "0";
                } else {
                    positionId = resumeModelList.get(tab.getPosition() - 2).getIntention_jobs_id();
                }
                // Every selection, including the ones fired by addTab in getJobCate, reloads page
                // one for the new positionId.
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getJobCate();
        setList();
    }

    /**
     * Fetches the carousel entries and passes the response to getBanner. Until the request
     * succeeds, the carousel has no images.
     */
    public void Banner() {
        OkGo.<CommonResponse<List<BannerImg.DataBean>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=index&a=banner")
                .tag(this)
                .execute(new JsonCallback<CommonResponse<List<BannerImg.DataBean>>>(getContext()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<BannerImg.DataBean>>> response) {
                        getBanner(response);
                    }
                });

    }

    //获取轮播图
    public void getBanner(Response<CommonResponse<List<BannerImg.DataBean>>> response) {
        // dataBeen is kept for click handling. path_list holds only the image URLs that the
        // carousel library loads.
        dataBeen = response.body().data;
        path_list = new ArrayList<>();
        banner_url = new ArrayList<>();
        for (int i = 0; i < dataBeen.size(); i++) {
            path_list.add(dataBeen.get(i).getImg_url());
        }

        //设置图片加载器
        mbanner.setImageLoader(new GlideImageLoader());
        //设置轮播间隔时间
        mbanner.setDelayTime(2000);
        //设置轮播标题
        mbanner.setBannerTitles(null);
        //设置指示器的位置，小点点，居中显示
        mbanner.setIndicatorGravity(6);


        //设置轮播图片
        mbanner.setImages(path_list)
                //设置点击监听事件
                .setOnBannerListener(this)
                //开始调用的方法，启动轮播图。
                .start();
    }

    /**
     * Installed by getBanner. Each path is one of the URL strings in path_list, loaded with Glide
     * and no placeholder.
     */
    private class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //你可以自己通过自己的图片加载工具(Glide、Picasso、Fresco)把url传给 imageView
            Glide.with(context).load((String) path)
                    .into(imageView);
        }
    }

    /**
     * Called by the adapter when the list reaches its end. It asks for page currentPage from the
     * endpoint chosen by positionId, the same endpoint the last refresh used, and appends the
     * rows. A null or empty page ends paging, and a failure marks the load as failed.
     */
    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested()");

        HttpParams params = new HttpParams();
        params.put("p", currentPage);


        if (positionId == null) {
            params.put("key", SEARCH_KEY);
            if (Constants.SEARCH_MAP) {
                // In nearby mode the current coordinates go with each page, as they do in
                // onRefresh.
                Location location = LocationUtils.getInstance(getContext()).showLocation();
                params.put("lat", location.getLatitude());
                params.put("lng", location.getLongitude());
            }

            // This request bypasses the cache, so appended pages always come from the network;
            // only page one is cached, by onRefresh.
            OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=job&a=index").cacheMode(CacheMode.NO_CACHE).params(params)
                    .tag(this)
                    .execute(new JsonCallback<CommonResponse<List<JobModel>>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            List<JobModel> data = response.body().data;
                            if (data != null && data.size() > 0) {
                                mJobsAdapter.loadMoreComplete();
                                // The counter only advances when rows arrived. After a failure,
                                // the next attempt asks for the same page again.
                                ++currentPage;
                                mJobsAdapter.addData(data);
                                // Rows are appended even when code is not 1. The code is then
                                // passed to showTipDialog, which treats 2 as having no resume and
                                // any other value as a completeness percentage.
                                if (response.body().code != 1) {
                                    showTipDialog(response.body().code);
                                }
                            } else {
                                mJobsAdapter.loadMoreEnd();
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<List<JobModel>>> response) {
                            // currentPage is left unchanged here.
                            mJobsAdapter.loadMoreFail();
                        }
                    });

        } else {
            // The precise endpoint is sent neither the search key nor the location. Those only
            // apply on the tab with a null positionId.
            params.put("intention_jobs_id", positionId);
            OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=job&a=index_precise").cacheMode(CacheMode.NO_CACHE).params(params)
                    .tag(this)
                    .execute(new JsonCallback<CommonResponse<List<JobModel>>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            List<JobModel> data = response.body().data;
                            // Handled like the keyword branch: rows are appended, the page counter
                            // advances only on a non-empty page, and a non-1 code opens the resume
                            // dialog.
                            if (data != null && data.size() > 0) {
                                mJobsAdapter.loadMoreComplete();
                                ++currentPage;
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
                            mJobsAdapter.loadMoreFail();
                        }
                    });

        }


    }

    /**
     * Reloads page one for the current positionId. It is called by the swipe gesture, by tab
     * selection, by getJobCate and by shiftLatestOrNearest. With FIRST_CACHE_THEN_REQUEST, a
     * cached copy can be shown first and then be replaced by the network response. onFinish stops
     * the spinner however the request ends.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh()");
        HttpParams params = new HttpParams();

        // No p parameter is sent here, unlike in load-more, which continues from page 2.
        if (positionId == null) {
            params.put("key", SEARCH_KEY);
            if (Constants.SEARCH_MAP) {
                Location location = LocationUtils.getInstance(getContext()).showLocation();
                params.put("lat", location.getLatitude());
                params.put("lng", location.getLongitude());
            }
            // This branch uses the single cache key fragment_jobs for every search key and
            // location. The intention branch keys its cache by id instead.
            OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=job&a=index")
                    .params(params)

                    .cacheKey("fragment_jobs")
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .tag(this)
                    .execute(new JsonCallback<CommonResponse<List<JobModel>>>(getActivity()) {

                        @Override
                        public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            List<JobModel> data = response.body().data;
                            // A non-null list replaces the rows, even an empty one. A null list
                            // clears the adapter and installs the no_data layout as its empty
                            // view.
                            if (data != null) {
                                Log.i(TAG, data.toString());
                                // Reset to 2 because this response is page one.
                                currentPage = 2;
                                mJobsAdapter.setNewData(data);
                            } else {
                                mJobsAdapter.setNewData(null);
                                View emptyView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                                mJobsAdapter.setEmptyView(emptyView);
                            }
                        }

                        // The cached copy arrives here before the network response reaches
                        // onSuccess. isInitCache is set after its first use and never cleared, so
                        // only the first cache hit in this fragment's life fills the list.
                        @Override
                        public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            if (!isInitCache) {
                                onSuccess(response);
                                isInitCache = true;
                            }
                        }

                        // handleException from the base class gets the first chance. If it does
                        // not handle the error, only an IllegalStateException clears the list and
                        // shows its message; other errors leave the current rows in place.
                        @Override
                        public void onError(Response<CommonResponse<List<JobModel>>> response) {
                            Throwable exception = response.getException();
                            if (!handleException(getActivity(), exception)) {
                                if (exception instanceof IllegalStateException) {
                                    mJobsAdapter.setNewData(null);
                                    ToastUtils.showShort(getActivity(), exception.getMessage());
                                }
                            }
                        }

                        // Runs after both success and error, so the spinner turned on by
                        // getJobCate or by the swipe gesture always stops. Footer views added to
                        // the adapter are also removed.
                        @Override
                        public void onFinish() {
                            mJobsAdapter.removeAllFooterView();
                            setRefreshing(false);
                        }
                    });
        } else {
            // Only the intention id and the page defaults are sent. The cache key adds positionId
            // to fragment_jobs_ca, e.g. fragment_jobs_ca0 for tab 1, so each tab keeps its own
            // cached list.
            params.put("intention_jobs_id", positionId);
            OkGo.<CommonResponse<List<JobModel>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=job&a=index_precise").params(params)

                    .cacheKey("fragment_jobs_ca" + positionId)
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .tag(this)
                    .execute(new JsonCallback<CommonResponse<List<JobModel>>>(getActivity()) {

                        @Override
                        public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            List<JobModel> data = response.body().data;
                            if (data != null) {
                                Log.i(TAG, data.toString());
                                currentPage = 2;
                                mJobsAdapter.setNewData(data);
                            } else {
                                mJobsAdapter.setNewData(null);
                                View emptyView = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                                mJobsAdapter.setEmptyView(emptyView);
                            }
                        }

                        @Override
                        public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                            if (!isInitCache) {
                                onSuccess(response);
                                isInitCache = true;
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<List<JobModel>>> response) {
                            Throwable exception = response.getException();
                            if (!handleException(getActivity(), exception)) {
                                if (exception instanceof IllegalStateException) {
                                    mJobsAdapter.setNewData(null);
                                    ToastUtils.showShort(getActivity(), exception.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onFinish() {
                            mJobsAdapter.removeAllFooterView();
                            setRefreshing(false);
                        }
                    });
        }

    }

    /**
     * position indexes dataBeen, which has the same order as the images the carousel was given.
     * The announcement screen receives the entry's id, title and url.
     */
    @Override
    public void OnBannerClick(int position) {
        AnnouncementWebActivity.runActivity(getContext(), dataBeen.get(position).getId(), dataBeen.get(position).getTitle(), dataBeen.get(position).getUrl());
    }


    /**
     * Loads page 1 of news with type_id 1 and hands the list to getBulletin for the vertical
     * ticker.
     */
    public void AdvertisementBar() {
        OkGo.<CommonResponse<List<BannerModel.DataBean>>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=news&a=index&type_id=1&p=1")
                .tag(this)
                .execute(new JsonCallback<CommonResponse<List<BannerModel.DataBean>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<BannerModel.DataBean>>> response) {

                        getBulletin(response.body().data);

                    }
                });

    }
    /**
     * Replaces the ticker's adapter with a new one over the given list and starts the scrolling.
     */
    public void getBulletin(List<BannerModel.DataBean> data) {
        BaseBannerAdapter baseBannerAdapter = new BaseBannerAdapter(data);
        verticalBannerView.setAdapter(baseBannerAdapter);
        verticalBannerView.start();
    }


    private List getFragments() {
        List fragments = new ArrayList();
        FullTimeJobsTwoFragment fullTimeJobsFragment = FullTimeJobsTwoFragment.newInstance();
        fullTimeJobsFragment.setTitle(getResources().getString(R.string.tab_jobs_full_time));
        fragments.add(fullTimeJobsFragment);
        PartTimeJobsTwoFragment partTimeJobsTwoFragment = PartTimeJobsTwoFragment.newInstance();
        partTimeJobsTwoFragment.setTitle(getResources().getString(R.string.tab_jobs_part_time));
        fragments.add(partTimeJobsTwoFragment);

        StoreJobsTwoFragment storeJobsTwoFragment = StoreJobsTwoFragment.newInstance();
        storeJobsTwoFragment.setTitle(getResources().getString(R.string.tab_jobs_store));
        fragments.add(storeJobsTwoFragment);

        WorkerJobsTwoFragment workerJobsTwoFragment = WorkerJobsTwoFragment.newInstance();
        workerJobsTwoFragment.setTitle(getResources().getString(R.string.tab_jobs_worker));
        fragments.add(workerJobsTwoFragment);
        return fragments;
    }


    /**
     * The call is posted so it runs after the TabLayout has laid out its tab views. It applies 30
     * dip margins on both sides through setIndicator.
     */
    public void changeIndicatorWidth() {
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 30, 30);
            }
        });
    }

    /**
     * @param tabLayout
     * @param leftDip   左边距
     * @param rightDip  右边距
     *                  <p>
     *                  会重写Indicator的左右Padding所以需要在setIndicator后重写Padding
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection to reach the tab views. Each tab
        // gets zero padding, width 0 with weight 1, and the given margins converted from dip to
        // pixels with the system display metrics; e.g. 30 dip at density 2 becomes 60 px. If the
        // field is missing or cannot be accessed, the stack trace is printed and the tabs stay as
        // they were.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabLayout);
            int left = (int) TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                //清除L、R  padding
                child.setPadding(0, 0, 0, 0);
                //设置weight和magin
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles every view that registered this fragment as its listener. The four shortcuts pass
     * ids 0 to 3 to NoticeActivity. The header toggles nearby mode after a permission check. The
     * search icon opens the merged search, and the two add icons open the resume pages.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bulletin_board:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                break;
            case R.id.civil_servant:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
                break;
            case R.id.government_affiliated_institutions:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            case R.id.train:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 3);
                startActivity(intent);
                break;


            case R.id.tv_header_right:
                checkLocationPermission();
                break;
            case R.id.iv_search:
                // Only a trimmed length of exactly 1 is rejected with a toast. Empty input and
                // keywords of two or more characters go to the search screen, which receives the
                // untrimmed text.
                if (mEditSearchKey.getText().toString().trim().length() == 1) {
                    Toast.makeText(getContext(), "关键词长度需大于等于2个字", Toast.LENGTH_LONG).show();
                    break;
                }
                intent = new Intent(getActivity(), MergeJobActivity.class);
                intent.putExtra("inputkey", mEditSearchKey.getText().toString());
                startActivity(intent);
                break;

            //未完善简历前求职意向填写
            case R.id.iv_add:
                EditResumeWebActivity.runActivity(getActivity(), "求职意向", "https://app.jobsportal.example/index.php?m=Appapinewtwo&c=Personal&a=edit_resume_intent", false);

                break;
            //去完善简历，新创建
            case R.id.iv_addtwo:
                // The last argument is true only for creating a resume, as in showTipDialog, which
                // also passes true only for the add_resume page.
                EditResumeWebActivity.runActivity(getActivity(), "创建简历", "https://app.jobsportal.example/index.php?m=Appapinewtwo&c=personal&a=add_resume", true);

                break;

            default:
                break;
        }

    }

    /**
     * Delivered on the main thread while the fragment is registered, from onStart until onDestroy.
     * Only the intention-changed event reloads the tabs, and getJobCate then refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModel event) {
        if (event.getType() == EventBusModel.EVENT_REFRESH_PERSONAL_INTENT) {
            getJobCate();
        }
    }

    /**
     * The registration is guarded because onStart runs each time the fragment becomes visible,
     * while unregistering happens only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this fragment, such as the list, carousel,
        // ticker and apply requests.
        OkGo.getInstance().cancelTag(this);
        // 解除注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            shiftLatestOrNearest();
        } else {
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许获取位置权限!",
                    100, perms);
        }

    }

    /**
     * Toggles between newest and nearby. It clears the shared search key and the input, flips
     * Constants.SEARCH_MAP and the header label, and reloads from the keyword endpoint. Nearby
     * mode turns on only when a location is available; otherwise a toast is shown, the mode stays
     * off and the list still reloads. Leaving nearby mode stops location updates.
     */
    @AfterPermissionGranted(100)
    private void shiftLatestOrNearest() {
        SEARCH_KEY = "";
        mEditSearchKey.setText(SEARCH_KEY);
        mEditSearchKey.clearFocus();
        if (Constants.SEARCH_MAP) { // 点击了，最新
            mTvHeaderRight.setText(getString(R.string.action_map));
            Constants.SEARCH_MAP = false;
            LocationUtils.getInstance(getContext()).removeLocationUpdatesListener();
        } else { // 点击的是附近
            if (LocationUtils.getInstance(getContext()).showLocation() != null) {
                mTvHeaderRight.setText(getString(R.string.action_new));
                Constants.SEARCH_MAP = true;
            } else {
                ToastUtils.showShort(getContext(), "获取当前位置失败!");
            }
        }
        // positionId is cleared and the list reloaded before tab 0 is selected. If another tab was
        // selected, the listener then sees position 0, sets positionId to null again and refreshes
        // a second time.
        positionId = null;
        onRefresh();
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The @AfterPermissionGranted method makes the switch, once both are granted.
    }

    /**
     * Only a permanent denial shows the dialog that offers the app settings screen. A plain denial
     * does nothing, and the current mode is kept.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权申请")
                    .setRationale("此功能需要【获取位置】权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        }
    }

    /**
     * Passes the system result to EasyPermissions, which calls onPermissionsGranted,
     * onPermissionsDenied and the method annotated for code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The adapter starts with no data and receives the SEARCH_MAP value at this moment. It is
     * built once, here, so a later toggle does not rebuild it.
     */
    private void setList() {

        //列表
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mJobsAdapter = new FullTimeJobsAdapter(null, Constants.SEARCH_MAP);
        mJobsAdapter.setLoadMoreView(new MyFooterView("没有更多推荐职位了,您可以尝试"));
        // Opens the job detail web page. The tapped row's id, name, logo, wage, company and page
        // URL are read from the adapter's current data and passed as extras.
        mJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<JobModel> data = adapter.getData();
                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                intent.putExtra("id", data.get(position).id);
                intent.putExtra("title", data.get(position).jobs_name);
                intent.putExtra("image", data.get(position).logo_url);
                intent.putExtra("extra", data.get(position).wage_cn);
                intent.putExtra("extratwo", data.get(position).companyname);
                intent.putExtra("url", data.get(position).jobs_url);
                startActivity(intent);

            }


        });

        // Routes the buttons inside a row. Favorite calls jobfav with the pressed view, chat opens
        // a private conversation with the job's uid, share opens a chooser, and apply calls
        // requestApply with the row position.
        mJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final JobModel job = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_good:
                        jobfav(job.id, view);
                        break;
                    case R.id.ll_action_im:
                        // 融云
                        RongIM.getInstance().startPrivateChat(getActivity(), String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_share:
                        // 弹出提示框
                        new DialogShare(getActivity(), R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int selection) {
                                dialog.dismiss();
                                // Selections 1 and 2 both use the same share helper, with true and
                                // false as the first argument, and selection 3 uses the other
                                // helper. Any other value only closes the dialog.
                                switch (selection) {
                                    case 1:
                                        ShareToWxUtils.getInstance(getActivity()).shareTwo(true, job.jobs_name, job.companyname, job.jobs_url, job.logo_url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(getActivity()).share2Wx(false, job.jobs_name, job.companyname, job.jobs_url);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(getActivity(), getActivity()).share2QQ(job.jobs_name, job.companyname, job.jobs_url, job.logo_url);
                                        break;
                                }
                            }
                        }).show();
                        break;
                    case R.id.ll_action_apply:
                        requestApply(position);
                        break;

                    default:
                        break;
                }
            }
        });
        mJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Posts the change to the refresh layout's message queue, so it runs on the UI thread after
     * pending work and can be called from any callback.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * 收藏、取消收藏
     *
     * @param jobId
     * @param view
     */
    private void jobfav(int jobId, final View view) {
        // The server toggles the favorite state. On code 1, the data string is parsed as an int,
        // where 1 means now favorited, and the row's icon and count colour switch to match. view
        // is the pressed ll_action_good container, so its child views are looked up inside it.
        // Other codes change nothing and show no message.
        Map<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jobId));
        OkGoUtil.getRequests("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites", this, CacheMode.NO_CACHE, params,
                new JsonCallback<CommonResponse<String>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.i(TAG, response.body().toString());

                        TextView tvGoodNum = view.findViewById(R.id.tv_good_num);
                        ImageView ivShareico = view.findViewById(R.id.iv_shareico);
                        if (response.body().code == 1) {
                            int isFavorite = Integer.parseInt(response.body().data);
                            ToastUtils.showShort(getActivity(), response.body().msg);
                            if (isFavorite == 1) {
                                // 收藏
                                //点击收藏变色->
                                ivShareico.setImageResource(R.drawable.guilinsharetwo);
                                tvGoodNum.setTextColor(0xFFFF6600);
                            } else {
                                //未收藏
                                ivShareico.setImageResource(R.drawable.guilinshare);
                                tvGoodNum.setTextColor(0xFF666666);
                            }
                        }
                    }
                });

    }

    /**
     * 申请
     *
     * @param position 位置
     */
    private void requestApply(int position) {
        // Sends the id of the job at the given adapter position. Code 1 shows the server message;
        // any other code is passed to showTipDialog as a resume status. On an error, the exception
        // message is shown as a toast.
        OkGo.<CommonResponse<Void>>get("https://app.jobsportal.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .params("id", mJobsAdapter.getData().get(position).id)
                .tag(this)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response.body().code == 1){
                            ToastUtils.showShort(getActivity(), response.body().msg);
                        }else {
                            showTipDialog(response.body().code);
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(getActivity(), response.getException().getMessage());
                    }

                });
    }

    //简历状态 2无简历，新建简历；其他为简历完整度，编辑简历
    public void showTipDialog(final int code) {

        // Code 2 means there is no resume, so the dialog offers to create one. Any other code is
        // shown as a completeness percentage, e.g. 40 appears as a red 40%, and the dialog offers
        // to edit. The confirm button opens the matching web page, with isAdd true only for code
        // 2.
        String title = getString(R.string.dialog_title_no_resume);
        String content = getString(R.string.dialog_content_no_resume);
        String positive = getString(R.string.dialog_positive_no_resume);
        String negative = getString(R.string.dialog_negative_wait);
        if (code != 2) {// 编辑简历
            title = getString(R.string.dialog_title_complete_resume);
            content = "您的简历完整度只有 <font color='#ff0000'>"+code+"%</font> ，企业无法全面了解到你，" + "严重影响求职效果，建议您立即完善简历。";
            positive = getString(R.string.dialog_positive_complete_resume);
        }

        new DialogCommon(getActivity(), new DialogCommon.OnClickListener() {
            @Override
            public void onClick(final Dialog dialog) {
                dialog.dismiss();
                String title = getActivity().getString(R.string.mine_person_edit_resume);
                String url = "https://app.jobsportal.example/index.php?m=Appapinewtwo&c=personal&a=edit_resume";
                boolean isAdd = false;
                if (code == 2) {
                    title = getActivity().getString(R.string.mine_person_add_resume);
                    url = "https://app.jobsportal.example/index.php?m=Appapinewtwo&c=personal&a=add_resume";
                    isAdd = true;
                }
                EditResumeWebActivity.runActivity(getActivity(), title, url, isAdd);
            }
        }).setTitle(title).setContent(content).setPositiveButton(positive).setNegativeButton(negative).show();
    }

    /**
     * Loads the user's job intentions. When a list arrives, the tab row is shown and rebuilt only
     * if its titles differ. When the list is null, a label replaces the tabs. In every case,
     * including an error, the spinner is turned on and the list is refreshed.
     */
    private void getJobCate() {
        OkGo.<CommonResponse<List<PCateModel>>>post("https://app.jobsportal.example/index.php?m=appapinewtwo&c=personal&a=personal_jobcate")
                .tag(this)
                .execute(new JsonCallback<CommonResponse<List<PCateModel>>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<PCateModel>>> response) {

                        // Tab positions from 2 on index this list in onTabSelected and isEqual, so
                        // it is replaced before the tabs are compared.
                        resumeModelList = response.body().data;

                        if (resumeModelList != null) {

                            tv_jzc_lable.setVisibility(View.GONE);

                            ll_tab.setVisibility(View.VISIBLE);

                            // Unchanged tabs keep their selection and positionId, so a reload
                            // after an intention event only refreshes the list.
                            if (!isEqual()) {
                                mTabLayout.removeAllTabs();
                                mTabLayout.addTab(mTabLayout.newTab().setText("最新职位"));
                                // Adding this tab with selected set to true fires onTabSelected,
                                // which sets positionId to "0" and refreshes. The listener must
                                // already be registered, which initData does before calling
                                // getJobCate.
                                mTabLayout.addTab(mTabLayout.newTab().setText("所有推荐"), true);
                                for (int i = 0; i < resumeModelList.size(); i++) {
                                    mTabLayout.addTab(mTabLayout.newTab().setText(resumeModelList.get(i).getIntention_jobs()));
                                }
                            }

                        } else {

                            // Without intentions the tab row is hidden. positionId is reset so the
                            // refresh below falls back to the keyword endpoint.
                            positionId = null;

                            tv_jzc_lable.setVisibility(View.VISIBLE);

                            ll_tab.setVisibility(View.GONE);

                        }
                        setRefreshing(true);
                        // This refresh runs even when the tabs were just rebuilt, so the list also
                        // loads with whatever positionId the selection above left.
                        onRefresh();
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PCateModel>>> response) {
                        // The list is refreshed even when loading intentions fails, using the
                        // positionId already set.
                        setRefreshing(true);
                        onRefresh();
                        Throwable exception = response.getException();
                        if (!handleException(getActivity(), exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(getActivity(), exception.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Having no tabs, or a count other than the two fixed tabs plus one per intention, counts as
     * different. Otherwise each title from tab 2 on must equal the intention text at the same
     * index. e.g. three intentions need exactly five tabs, with tabs 2 to 4 matching in order. An
     * empty list with only the two fixed tabs counts as equal.
     */
    private boolean isEqual() {
        boolean isEqual = false;

        if (mTabLayout.getTabCount() == 0) {
            return isEqual;
        }
        if (mTabLayout.getTabCount() - 2 != resumeModelList.size()) {
            return isEqual;
        }

        for (int i = 0; i < resumeModelList.size(); i++) {
            // i+2, 忽略第一个tab--”最新职位“----第二个”所有推荐”
            if (TextUtils.equals(Objects.requireNonNull(mTabLayout.getTabAt(i + 2)).getText(), resumeModelList.get(i).getIntention_jobs())) {
                continue;
            } else {
                return isEqual;
            }
        }

        return true;
    }

    //加载轮播图
    public class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url = (String) path;
            Glide.with(context).load(url)
                    .placeholder(R.mipmap.banner)
                    .error(R.mipmap.banner)
                    .into(imageView);
        }
    }


}
