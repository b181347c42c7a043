/*
 * Builds a screen with an auto-playing image banner, a vertical bulletin ticker, four category
 * shortcuts and a one-page ViewPager holding a ResumesFragment. initView binds the views,
 * registers clicks and fires two GET requests; their success callbacks fill the ticker through
 * getBulletin and the image banner through getBanner. initData relies on views bound in initView
 * and creates the pager adapter that shiftLatestOrNearest later refreshes. The location toggle
 * runs from checkLocationPermission through permission request code 100 to shiftLatestOrNearest.
 * That method flips the static SEARCH_MAP and SEARCH_KEY and asks the adapter to rebuild its
 * pages.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.NoticeActivity;
import com.ixsavia.app.R;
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

public class ResumesTwoFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, OnBannerListener {
    /**
     * Static, so the value is shared by every instance and outlives this fragment;
     * shiftLatestOrNearest resets it to empty on each toggle.
     */
    public static String SEARCH_KEY = "";
    /**
     * Static map-mode flag, flipped only by shiftLatestOrNearest; it stays false when no location
     * is available.
     */
    public static boolean SEARCH_MAP = false;
    private final String TAG = "JobsFragment";
    /**
     * Banner entries from the last successful banner response; OnBannerClick indexes into this
     * list by slide position.
     */
    public List<BannerImg.DataBean> dataBeen;
    private AppBarLayout appBarLayout;
    private LinearLayout mBulletinboard;
    private LinearLayout mCivilservant;
    private LinearLayout mGovernment;
    private MyPagerAdapter mPagerAdapter;
    private LinearLayout mTrain;
    private TextView mTvHeaderRight;
    private ViewPager mViewPager;
    private Banner mbanner;
    /**
     * Image URLs, one per dataBeen entry and in the same order, which is what the banner displays.
     */
    public ArrayList<String> path_list;
    public ArrayList<String> title;
    public boolean VisibleHint;
    /**
     * getBanner replaces this with a new empty list on each banner response.
     */
    public ArrayList<String> banner_url;
    private VerticalBannerView verticalBannerView;

    public static ResumesTwoFragment newInstance() {
        Log.d("JobsFragment", "newInstance");
        return new ResumesTwoFragment();
    }

    /**
     * The view lookups come before AdvertisementBar() and Banner(), because those requests'
     * callbacks write into verticalBannerView and mbanner, which must already be bound.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("JobsFragment", "initView");
        View view = inflater.inflate(R.layout.fragment_resumes_two, container, false);
        setTitle(getResources().getString(R.string.nav_resumes));
        this.mTvHeaderRight = view.findViewById(R.id.tv_header_right);
        // The header toggle is hidden and takes no layout space.
        this.mTvHeaderRight.setVisibility(View.GONE);
        this.mViewPager = view.findViewById(R.id.viewPager);
        this.verticalBannerView = view.findViewById(R.id.base_banner);
        this.mbanner = view.findViewById(R.id.banner);
        this.mBulletinboard = view.findViewById(R.id.bulletin_board);
        this.mCivilservant = view.findViewById(R.id.civil_servant);
        this.mGovernment = view.findViewById(R.id.government_affiliated_institutions);
        this.mTrain = view.findViewById(R.id.train);
        this.mBulletinboard.setOnClickListener(this);
        this.mCivilservant.setOnClickListener(this);
        this.mGovernment.setOnClickListener(this);
        this.mTrain.setOnClickListener(this);
        AdvertisementBar();
        Banner();
        return view;
    }

    /**
     * Sets the header click listener and installs the pager adapter. Both depend on mTvHeaderRight
     * and mViewPager, which initView assigns.
     */
    @Override
    protected void initData() {
        Log.d("JobsFragment", "initData");
        this.mTvHeaderRight.setOnClickListener(this);
        List<BaseFragment> fragments = getFragments();
        this.mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // The limit equals the page count, here 1, so no page is destroyed for being offscreen.
        this.mViewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Sends a GET for the banner list; on success the parsed response goes to getBanner on this
     * fragment.
     */
    public void Banner() {
        OkGo.<CommonResponse<List<BannerImg.DataBean>>>get("https://app.example/index.php?m=Appapinewtwo&c=index&a=banner").execute(new JsonCallback<CommonResponse<List<BannerImg.DataBean>>>(getContext()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<BannerImg.DataBean>>> response) {
                ResumesTwoFragment.this.getBanner(response);
            }
        });
    }

    /**
     * Copies each entry's image URL into path_list in list order, then configures and starts the
     * banner. An empty data list yields a banner with zero slides.
     */
    public void getBanner(Response<CommonResponse<List<BannerImg.DataBean>>> response) {
        this.dataBeen = response.body().data;
        this.path_list = new ArrayList<>();
        this.banner_url = new ArrayList<>();
        for (int i = 0; i < this.dataBeen.size(); i++) {
            this.path_list.add(this.dataBeen.get(i).getImg_url());
        }
        this.mbanner.setImageLoader(new GlideImageLoader());
        // Slides advance every 2000 ms.
        this.mbanner.setDelayTime(2000);
        this.mbanner.setBannerTitles(null);
        this.mbanner.setIndicatorGravity(6);
        // Registering this fragment as the listener routes slide taps to OnBannerClick.
        this.mbanner.setImages(this.path_list).setOnBannerListener(this).start();
    }

    /**
     * Passes the tapped entry's id, title and url to AnnouncementWebActivity.
     */
    @Override
    public void OnBannerClick(int position) {
        // The slide position matches the index in dataBeen because path_list was filled in the
        // same order.
        AnnouncementWebActivity.runActivity(getContext(), this.dataBeen.get(position).getId(), this.dataBeen.get(position).getTitle(), this.dataBeen.get(position).getUrl());
    }

    /**
     * Requests the news list with type_id=1 and p=1, and hands the returned data to getBulletin.
     * Unlike Banner, this request gives JsonCallback the activity rather than getContext().
     */
    public void AdvertisementBar() {
        OkGo.<CommonResponse<List<BannerModel.DataBean>>>get("https://app.example/index.php?m=Appapinewtwo&c=news&a=index&type_id=1&p=1").execute(new JsonCallback<CommonResponse<List<BannerModel.DataBean>>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<BannerModel.DataBean>>> response) {
                ResumesTwoFragment.this.getBulletin(response.body().data);
            }
        });
    }

    /**
     * Each call installs a new BaseBannerAdapter over the given list and restarts vertical
     * scrolling, replacing any earlier adapter.
     */
    public void getBulletin(List<BannerModel.DataBean> list) {
        this.verticalBannerView.setAdapter(new BaseBannerAdapter(list));
        this.verticalBannerView.start();
    }

    /**
     * Builds exactly one page, a ResumesFragment titled with the same nav_resumes string used for
     * this screen's title.
     */
    private List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        ResumesFragment fragment = ResumesFragment.newInstance();
        fragment.setTitle(getResources().getString(R.string.nav_resumes));
        fragments.add(fragment);
        return fragments;
    }

    @Override
    public void onAttach(Context context) {
        Log.d("JobsFragment", "onAttach");
        super.onAttach(context);
    }

    /**
     * Serves pages from a fixed list, taking each tab title from the page's own getTitle.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        // Always recreate pages so a data-set change reloads them
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * leftDip and rightDip are the left and right margins in dp. Each tab in TabLayout's private "mTabStrip"
     * gets width 0, full height and weight 1, so tabs share the width equally.
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        // If TabLayout has no "mTabStrip" field, NoSuchFieldException is caught and printed, and
        // the tabs keep their layout.
        try {
            Field tabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabLayout);
            // With system density 2.0, 10 dp gives 20 px, and the cast truncates any fraction.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                // Padding is cleared so that spacing comes only from the margins set below.
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                layoutParams.leftMargin = left;
                layoutParams.rightMargin = right;
                child.setLayoutParams(layoutParams);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four category views each open NoticeActivity with an "id" extra: bulletin board 0, civil
     * servant 1, government institutions 2, train 3. The header view goes through the permission
     * check, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.bulletin_board:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                return;
            case R.id.civil_servant:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
                return;
            case R.id.government_affiliated_institutions:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                return;
            case R.id.tv_header_right:
                checkLocationPermission();
                return;
            case R.id.train:
                intent.setClass(getActivity(), NoticeActivity.class);
                intent.putExtra("id", 3);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    private void checkLocationPermission() {
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(this, "为了正常使用，请允许获取位置权限!", 100, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shiftLatestOrNearest();
        }
    }

    /**
     * Switching on needs showLocation() to return non-null. Then the label becomes action_new and
     * SEARCH_MAP becomes true; a null result shows a toast and the flag stays false. Switching off
     * sets the label to action_map, clears the flag and removes the location listener.
     */
    @AfterPermissionGranted(100)
    private void shiftLatestOrNearest() {
        SEARCH_KEY = "";
        if (!SEARCH_MAP) {
            if (LocationUtils.getInstance(getContext()).showLocation() != null) {
                this.mTvHeaderRight.setText(getString(R.string.action_new));
                SEARCH_MAP = true;
            } else {
                ToastUtils.showShort(getContext(), "获取当前位置失败!");
            }
        } else {
            this.mTvHeaderRight.setText(getString(R.string.action_map));
            SEARCH_MAP = false;
            LocationUtils.getInstance(getContext()).removeLocationUpdatesListener();
        }
        // This runs on every path, including a failed location lookup. Because getItemPosition
        // returns POSITION_NONE, the pages are rebuilt and see the current static flags.
        this.mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The toggle runs from its @AfterPermissionGranted(100) method once both are granted.
    }

    /**
     * The settings dialog appears only when some permission was permanently denied. Any other
     * denial does nothing, so a later tap asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权申请").setRationale("此功能需要【获取位置】权限，否则无法正常使用，是否打开设置").setPositiveButton("好").setNegativeButton("不行").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Loads the path with Glide, showing the banner mipmap while loading and on error. A path that
     * is not a String throws ClassCastException at the cast.
     */
    public class MyLoader extends ImageLoader {
        public MyLoader() {
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).placeholder(R.mipmap.banner).error(R.mipmap.banner).into(imageView);
        }
    }

    /**
     * This is the loader getBanner installs. The String cast holds because path_list contains only
     * Strings, and with no placeholder the slide stays blank until Glide delivers the image.
     */
    private class GlideImageLoader extends ImageLoader {
        private GlideImageLoader() {
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }
}
