/*
 * News screen with four list pages in a ViewPager under a row of text tabs. Tabs are built from
 * TITLES and fragments are added in the same order, so tag i, page i and fragment i always match.
 * A tab click moves the pager, and every page change calls selectTab, so clicks and swipes end in
 * the same highlight.
 */
package com.ixsavia.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.fragment.CivilServantFragment;
import com.ixsavia.app.fragment.GovernmentFragment;
import com.ixsavia.app.fragment.NoticeFragment;
import com.ixsavia.app.fragment.TrainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯：公告、公务员、事业单位、培训四个列表；Intent 的 "id"（0~3）决定先显示哪一个
 */
public class NoticeActivity extends TitleActivity implements View.OnClickListener {

    private static final String[] TITLES = {"公告", "公务员", "事业单位", "培训"};

    private ViewPager mViewPager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        setTitle("资讯");
        // This order must match TITLES, because a tab's tag is used directly as the page index.
        mFragments.add(new NoticeFragment());
        mFragments.add(new CivilServantFragment());
        mFragments.add(new GovernmentFragment());
        mFragments.add(new TrainFragment());
        LinearLayout llTabs = findViewById(R.id.ll_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text, getTheme()));
            tab.setTag(i);
            tab.setOnClickListener(this);
            llTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        mViewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps all four list fragments alive once they are
        // created, so switching back does not rebuild them.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // A new pager is already on page 0, so moving to 0 fires no page-change callback. Calling
        // selectTab directly highlights the starting tab in every case.
        int id = getIntent().getIntExtra("id", 0);
        mViewPager.setCurrentItem(id, false);
        selectTab(id);
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        // Scrolls smoothly, and the highlight follows through onPageSelected.
        mViewPager.setCurrentItem((Integer) v.getTag());
    }
}
