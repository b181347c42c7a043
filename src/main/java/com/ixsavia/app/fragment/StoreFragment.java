/*
 * Shows three tabbed pages (store jobs, store transfer and store tenement) in a ViewPager tied to
 * a TabLayout. initView binds both views and sets the screen title. initData, which needs those
 * views, creates the pages in tab order, installs the adapter and then links the tabs. onAttach
 * keeps the context before delegating to the superclass.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.utils.Log;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class StoreFragment extends BaseFragment {

    private final String TAG = "StoreFragment";

    /**
     * Assigned in onAttach before super.onAttach runs.
     */
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public StoreFragment() {
    }


    public static StoreFragment newInstance() {
        Log.d("StoreFragment", "newInstance");
        return new StoreFragment();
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
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_store);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setTitle(getResources().getString(R.string.nav_store));
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        // The raw List reaches the adapter's List<BaseFragment> parameter through an unchecked
        // conversion. The order of the add calls below is the tab order.
        List fragments = new ArrayList<>();
        StoreJobsFragment jobsFragment = StoreJobsFragment.newInstance();
        jobsFragment.setTitle(getResources().getString(R.string.tab_jobs_store));
        fragments.add(jobsFragment);
        StoreTransferFragment transferFragment = StoreTransferFragment.newInstance();
        transferFragment.setTitle(getResources().getString(R.string.tab_store_transfer));
        fragments.add(transferFragment);
        StoreTenementFragment tenementFragment = StoreTenementFragment.newInstance();
        tenementFragment.setTitle(getResources().getString(R.string.tab_store_tenement));
        fragments.add(tenementFragment);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(myPagerAdapter);
        // A limit of 3 matches the page count, so switching tabs never destroys a page.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager creates the tabs from getPageTitle, so each title has to be set
        // before this call, as it is above.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Unlike the adapter in ResumesTwoFragment, this one keeps FragmentPagerAdapter's default
     * getItemPosition, which reports pages as unchanged, so a data-set change does not recreate
     * them.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager manager, List<BaseFragment> fragmentList) {
            super(manager);
            this.fragments = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

}
