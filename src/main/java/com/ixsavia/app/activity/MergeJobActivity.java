/*
 * Shows a job search screen whose four job-list fragments sit in a ViewPager behind a hidden tab
 * strip. The search key arrives as the "inputkey" extra and is stored in both the public static
 * SEARCH_KEY and Constants.keytext, where code outside this class can read it. A search tap or a
 * map-mode toggle updates that shared state and then calls notifyDataSetChanged on the pager
 * adapter. Because getItemPosition answers POSITION_NONE for every page, each fragment is detached
 * and reattached, so the fragments rebuild their views against the new key or mode.
 */
package com.ixsavia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.fragment.FullTimeJobsFragment;
import com.ixsavia.app.fragment.PartTimeJobsFragment;
import com.ixsavia.app.fragment.StoreJobsFragment;
import com.ixsavia.app.fragment.WorkerJobsFragment;
import com.ixsavia.app.models.BannerImg;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.LocationUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.taobao.library.VerticalBannerView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class MergeJobActivity extends TitleActivity implements View.OnClickListener {
    private final String TAG = "JobsFragment";

    /**
     * Public and static, so it outlives this activity and is overwritten by each new instance and
     * by each search; it holds null when the launching intent has no "inputkey" extra.
     */
    public static String SEARCH_KEY = "";
    public static List<String> positionDi = new ArrayList<>();
    private TextView mTvHeaderRight;

    private EditText mEditSearchKey;
    private ImageView mIvSearch;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Banner mbanner;

    private LinearLayout mBulletinboard;
    private LinearLayout mCivilservant;//公务员考试
    private LinearLayout mGovernment;//事业单位考试
    private LinearLayout mTrain;

    private MyPagerAdapter mPagerAdapter;

    private AppBarLayout appBarLayout;
    private TextView tv_header_righttwo;

    private VerticalBannerView verticalBannerView;
    public List<BannerImg.DataBean> dataBeen;
    public ArrayList<String> title;
    public ArrayList<String> path_list;
    public ArrayList<String> banner_url;
    public boolean VisibleHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_merge_job);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("搜索职位");
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so both the static key and
        // Constants.keytext may hold null here.
        SEARCH_KEY = intent.getStringExtra("inputkey");
        Constants.keytext = intent.getStringExtra("inputkey");
        mTvHeaderRight = findViewById(R.id.tv_header_right);
        mEditSearchKey = findViewById(R.id.edit_search_key);
        mIvSearch = findViewById(R.id.iv_search);
        mTabLayout = findViewById(R.id.tab_store);
        // The tab strip is hidden but is still wired to the pager below, so page titles exist
        // while swiping is the only way to change page.
        mTabLayout.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.viewPager);
        verticalBannerView = findViewById(R.id.base_banner);
        mbanner = findViewById(R.id.banner);
        //分类
        mBulletinboard = findViewById(R.id.bulletin_board);
        mCivilservant = findViewById(R.id.civil_servant);//公务员考试
        mGovernment = findViewById(R.id.government_affiliated_institutions);//事业单位考试
        mTrain = findViewById(R.id.train);

        mBulletinboard.setOnClickListener(this);
        mCivilservant.setOnClickListener(this);
        mGovernment.setOnClickListener(this);
        mTrain.setOnClickListener(this);

        mTvHeaderRight.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);

        // TextUtils.isEmpty covers both null and "", so the field keeps its layout default when no
        // key was passed.
        if (!TextUtils.isEmpty(SEARCH_KEY)) {
            mEditSearchKey.setText(SEARCH_KEY);
        }

        List<BaseFragment> fragments = getFragments();

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(mPagerAdapter);
        // The limit counts pages on each side of the current one, so a limit equal to the page
        // count (four) keeps every fragment alive while the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mTabLayout.setupWithViewPager(mViewPager);

        tv_header_righttwo = findViewById(R.id.tv_header_righttwo);
        tv_header_righttwo.setOnClickListener(this);
        // The label follows the shared Constants.SEARCH_MAP flag, using the same text for each
        // state as the toggle in onClick sets.
        if (Constants.SEARCH_MAP) {
            tv_header_righttwo.setText(getString(R.string.action_new));
        } else {
            tv_header_righttwo.setText(getString(R.string.action_map));
        }
    }


    /**
     * Builds the four pages in display order, each titled from string resources; the adapter hands
     * back these same instances from getItem rather than creating new ones.
     */
    private List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();

        BaseFragment fragment1 = FullTimeJobsFragment.newInstance();
        fragment1.setTitle(getResources().getString(R.string.tab_jobs_full_time));
        fragments.add(fragment1);

        BaseFragment fragment2 = PartTimeJobsFragment.newInstance();
        fragment2.setTitle(getResources().getString(R.string.tab_jobs_part_time));
        fragments.add(fragment2);

        BaseFragment fragment3 = StoreJobsFragment.newInstance();
        fragment3.setTitle(getResources().getString(R.string.tab_jobs_store));
        fragments.add(fragment3);

        BaseFragment fragment4 = WorkerJobsFragment.newInstance();
        fragment4.setTitle(getResources().getString(R.string.tab_jobs_worker));
        fragments.add(fragment4);

        return fragments;
    }

    @Override
    public void onClick(View v) {
        // The default case is written first, but it only matches ids that have no case of their
        // own, so its position has no effect.
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_header_righttwo:
                // Turning map mode off always succeeds and stops location updates. Turning it on
                // needs a non-null result from showLocation; otherwise the flag and the label stay
                // unchanged and only a toast appears.
                if (Constants.SEARCH_MAP) {
                    tv_header_righttwo.setText(getString(R.string.action_map));
                    Constants.SEARCH_MAP = false;
                    LocationUtils.getInstance(this).removeLocationUpdatesListener();
                } else {
                    if (LocationUtils.getInstance(this).showLocation() != null) {
                        tv_header_righttwo.setText(getString(R.string.action_new));
                        Constants.SEARCH_MAP = true;
                    } else {
                        ToastUtils.showShort(this, "获取当前位置失败!");
                    }
                }
                // This runs in both branches, even after a failed switch, so every page reloads
                // through POSITION_NONE.
                mPagerAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_search:
                // Only a trimmed length of exactly one is rejected: " a " trims to "a" and is
                // refused, while an empty or blank field passes and searches with that text.
                if (mEditSearchKey.getText().toString().trim().length() == 1) {
                    Toast.makeText(this, "关键词长度需大于等于2个字", Toast.LENGTH_LONG).show();
                    break;
                }

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while the input method is active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The stored key is the raw, untrimmed text, unlike the text the length check
                // above examines.
                SEARCH_KEY = mEditSearchKey.getText().toString();
                Constants.keytext = mEditSearchKey.getText().toString();
                mEditSearchKey.clearFocus();
                mPagerAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Serves the fixed list built by getFragments and takes each page title from its BaseFragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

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
         * Reporting every fragment as gone makes notifyDataSetChanged detach and reattach each
         * page instead of keeping the old views in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

}
