/*
 * Builds the jobs screen: an image carousel and a vertical bulletin ticker, both filled from
 * network responses, four shortcut rows that open the notice list with an id extra of 0 to 3, a
 * search box, and four job tabs in a ViewPager. initView finds the views and starts both requests.
 * initData then builds the pager from the tab fields set in initView, so it must run after it. The
 * header button toggles the class-wide SEARCH_MAP flag behind a location permission check, then
 * refreshes every tab page through the adapter.
 */
package com.ixsavia.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.NoticeActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.adapter.BaseBannerAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.BannerImg;
import com.ixsavia.app.models.BannerModel;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.LocationUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.taobao.library.VerticalBannerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 工作 - 职位Fragment
 */

public class JobsFragment extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, OnBannerListener {
    public boolean VisibleHint;
    /**
     * Image URLs in the same order as dataBeen, so carousel position i indexes item i in both
     * lists.
     */
    public ArrayList<String> path_list;

    private final String TAG = JobsFragment.class.getSimpleName();
    
    /**
     * Static, so the mode survives this instance; flipped by shiftLatestOrNearest and starts
     * false.
     */
    public static boolean SEARCH_MAP = false;
    /**
     * Reset to the empty string each time the header toggle runs.
     */
    public static String SEARCH_KEY  = "";

    private Banner mbanner;
    private LinearLayout mBulletinboard;

    private LinearLayout mCivilservant;
    private LinearLayout mGovernment;
    private LinearLayout mTrain;
    /**
     * Items from the latest carousel response; OnBannerClick reads from it by carousel position.
     */
    public List<BannerImg.DataBean> dataBeen;
    private VerticalBannerView verticalBannerView;
    public static JobsFragment newInstance() {
        Log.d("JobsFragment", "newInstance");

        return new JobsFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        
        super.onAttach(context);
    }
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        
        View       view = inflater.inflate(R.layout.fragment_jobs, container, false);
        setTitle(getResources().getString(R.string.nav_jobs));

        mTvHeaderRight = view.findViewById(R.id.tv_header_right);
        mEditSearchKey = view.findViewById(R.id.edit_search_key);
        mIvSearch = view.findViewById(R.id.iv_search);
        mTabLayout = view.findViewById(R.id.tab_store);
        mViewPager = view.findViewById(R.id.viewPager);
        verticalBannerView = view.findViewById(R.id.base_banner);
        mbanner = view.findViewById(R.id.banner);

        mBulletinboard = view.findViewById(R.id.bulletin_board);
        mCivilservant = view.findViewById(R.id.civil_servant);
        mGovernment = view.findViewById(R.id.government_affiliated_institutions);
        mTrain = view.findViewById(R.id.train);
        mBulletinboard.setOnClickListener(this);
        mCivilservant.setOnClickListener(this);
        mGovernment .setOnClickListener(this);
        mTrain .setOnClickListener(this);


        // Both requests start while the view is still being built; their callbacks use
        // verticalBannerView and mbanner, which are already found above.
        AdvertisementBar();
        Banner();
        return view;
    }
    
    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mTvHeaderRight.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        List<BaseFragment> fragments = getFragments();

        // The child fragment manager ties the tab pages to this fragment's lifecycle rather than
        // the activity's.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count (four), so every page stays alive and switching tabs
        // does not recreate it.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

        // Needs the tab views that setupWithViewPager has just requested; see
        // changeIndicatorWidth.
        changeIndicatorWidth();
    }
    
    /**
     * Fetches carousel items asynchronously; on success getBanner rebuilds the carousel from the
     * body's data list.
     */
    public void Banner() {
        OkGo.<CommonResponse<List<BannerImg.DataBean>>>get("https://api.jobportal.example/index.php?m=Appapinewtwo&c=index&a=banner")
                .execute(new JsonCallback<CommonResponse<List<BannerImg.DataBean>>>(
                        getContext()) {
                    @Override
                    public void onSuccess(
                            Response<CommonResponse<List<BannerImg.DataBean>>> response) {
                        getBanner(response);
                    }
                });
    }

    /**
     * Copies each item's image URL into path_list in order, configures the carousel (2000 ms
     * interval, no titles, indicator gravity 6) and starts it with this fragment as the click
     * listener.
     */
    public void getBanner(Response<CommonResponse<List<BannerImg.DataBean>>> response) {

        dataBeen = response.body().data;
            path_list = new ArrayList<String>();//用来存放图片路径
        banner_url = new ArrayList<String>();
            for (int j = 0; j < dataBeen.size(); j++) {
                path_list.add(dataBeen.get(j).getImg_url());
            }
        // Each path is loaded with plain Glide through GlideImageLoader, with no placeholder or
        // error image.
        mbanner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        mbanner.setDelayTime(2000);
        mbanner.setBannerTitles(null);
        mbanner.setIndicatorGravity(6);
        //设置图片资源
        mbanner.setImages(path_list)
                .setOnBannerListener(this)
                .start();
    }

    public ArrayList<String> banner_url;
    public ArrayList<String> title;




    /**
     * Opens the web page of the tapped item; because path_list and dataBeen share order, tapping
     * the third image passes the id, title and url of dataBeen.get(2).
     */
    @Override
    public void OnBannerClick(int position) {
        AnnouncementWebActivity.runActivity(
                getContext(),
                  dataBeen.get(position).getId(),
                dataBeen.get(position).getTitle(),
                dataBeen.get(position).getUrl()
               );
    }
    //自定义的图片加载器
    public class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片，带占位图和错误图
            Glide.with(context).load((String) path).placeholder(R.mipmap.banner).error(R.mipmap.banner).into(imageView);
        }
    }
    /**
     * Fetches bulletin entries and passes the response body's data list straight to getBulletin.
     */
    public void AdvertisementBar() {
        OkGo.<CommonResponse<List<BannerModel.DataBean>>>get("https://api.jobportal.example/index.php?m=Appapinewtwo&c=news&a=index&type_id=1&p=1")
                .execute(new JsonCallback<CommonResponse<List<BannerModel.DataBean>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<BannerModel.DataBean>>> response) {
                        getBulletin(response.body().data);
                    }
                });
    }
    /**
     * Each call gives the ticker a new adapter over the given list and restarts its scrolling.
     */
    public void getBulletin(List<BannerModel.DataBean> dataBeans ){
        BaseBannerAdapter baseBannerAdapter = new BaseBannerAdapter(dataBeans);
        verticalBannerView.setAdapter(baseBannerAdapter);
        verticalBannerView.start();
    }
    /**
     * Serves a fixed list of prebuilt tab fragments; page titles come from each fragment's
     * getTitle, set in getFragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        
        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        /**
         * Returning POSITION_NONE for every object makes notifyDataSetChanged treat each page as
         * changed, so the pager removes and re-adds all of them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
    
    /**
     * List order is page order: full-time 0, part-time 1, store 2, worker 3. Each fragment is
     * titled before it is added so getPageTitle can read it.
     */
    private List getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        FullTimeJobsTwoFragment fullTimeFragment = FullTimeJobsTwoFragment.newInstance();

        fullTimeFragment.setTitle(getResources().getString(R.string.tab_jobs_full_time));
        fragments.add(fullTimeFragment);
        
        PartTimeJobsTwoFragment partTimeFragment = PartTimeJobsTwoFragment.newInstance();
        partTimeFragment.setTitle(getResources().getString(R.string.tab_jobs_part_time));
        fragments.add(partTimeFragment);
        
        StoreJobsTwoFragment storeFragment = StoreJobsTwoFragment.newInstance();
        storeFragment.setTitle(getResources().getString(R.string.tab_jobs_store));
        fragments.add(storeFragment);
        
        WorkerJobsTwoFragment workerFragment = WorkerJobsTwoFragment.newInstance();
        workerFragment.setTitle(getResources().getString(R.string.tab_jobs_worker));
        fragments.add(workerFragment);
        
        return fragments;
    }
    
    public void changeIndicatorWidth() {
        // Posting defers the work until the tab layout has processed its queued work, by which
        // time the tabs created during setupWithViewPager are in the strip.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 30 dp on each side of every tab.
                setIndicator(mTabLayout, 30, 30);
            }
        });
    }
    
    // 通过反射取得 TabLayout 内部的标签条，给每个标签设置左右外边距
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        
        try {
            // Reads the private "slidingTabIndicator" field by reflection. If it is absent, the
            // exception is printed and the tabs keep their default layout.
            Field tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            
            // Converts dp to pixels with the system display metrics; the cast truncates, so 30 dp
            // at density 2.75 gives 82.5 and becomes 82.
            int left  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
            
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                // Padding is cleared so only the margins below set the gap between tabs.
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip whatever its
                // label length, after the margins are taken out.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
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
    
    @Override
    public void onClick(View view) {
        // One intent serves the four notice rows, which differ only in the id extra from 0 to 3.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.bulletin_board:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id",0);
                startActivity(intent);
                break;

            case R.id.civil_servant:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id",1);
                startActivity(intent);
                break;

            case R.id.government_affiliated_institutions:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id",2);
                startActivity(intent);
                break;
            case R.id.train:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id",3);
                startActivity(intent);
                break;
            case R.id.iv_search:
                Intent intent1 = new Intent(getActivity(),MergeJobActivity.class);
                // Sends the current search text, which may be empty, as the inputkey extra.
                intent1.putExtra("inputkey",mEditSearchKey.getText().toString());
                startActivity(intent1);
                break;
            case R.id.tv_header_right:
                // The header toggle goes through the permission check before switching modes.
                checkLocationPermission();
                break;
        }
    }
    
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            shiftLatestOrNearest();
        } else {
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许获取位置权限!", 100, perms);
        }
    }
    
    /**
     * Toggles between the newest listing and location search. Turning map mode on needs a location
     * from LocationUtils; without one a toast is shown and the flag stays false. Turning it off
     * restores the map label and removes the location listener. Either way the search text is
     * cleared and every tab page is refreshed.
     */
    @AfterPermissionGranted(100)
    private void shiftLatestOrNearest() {
        SEARCH_KEY = "";
        mEditSearchKey.setText(SEARCH_KEY);
        mEditSearchKey.clearFocus();
        
        if (!SEARCH_MAP) {
            if (LocationUtils.getInstance(getContext()).showLocation() != null) {
                mTvHeaderRight.setText(getString(R.string.action_new));
                SEARCH_MAP = true;
            } else {
                ToastUtils.showShort(getContext(), "获取当前位置失败!");
            }
        } else {
            mTvHeaderRight.setText(getString(R.string.action_map));
            SEARCH_MAP = false;
            LocationUtils.getInstance(getContext()).removeLocationUpdatesListener();
        }
        
        // Works together with getItemPosition returning POSITION_NONE, so each page is treated as
        // changed and re-added after the mode switch.
        mPagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * Only a permanent denial leads to the settings dialog; after a plain denial nothing happens,
     * and the next tap on the header asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权申请")
                    .setRationale("此功能需要【获取位置】权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build().show();
        }
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The @AfterPermissionGranted method makes the switch, once both are granted.
    }
    
    /**
     * Forwards the result to EasyPermissions, which calls back this fragment and runs the method
     * annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    /**
     * Set in initView; initData and the click handlers use them, so initView must run first.
     */
    private TabLayout      mTabLayout;
    private ViewPager      mViewPager;
    private TextView       mTvHeaderRight;
    private EditText       mEditSearchKey;
    private ImageView      mIvSearch;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Carousel image loader; the path is cast to String because path_list holds URL strings.
     */
    private  class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    private AppBarLayout appBarLayout;
}
