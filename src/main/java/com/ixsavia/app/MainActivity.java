/*
 * Home screen with a bottom tab bar whose pages depend on the role stored in preferences. onCreate
 * checks the role, builds tab views and fragments in two parallel lists, selects the first tab and
 * may then ask the user to complete their profile. Each tab's tag is its list index. selectTab
 * hides the old fragment, shows or adds the new one, and keeps the shown index in mCurrent.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.fragment.CompanyFragment;
import com.ixsavia.app.fragment.HighLevelFragment;
import com.ixsavia.app.fragment.IntegrationFragment;
import com.ixsavia.app.fragment.JobfairFragment;
import com.ixsavia.app.fragment.JobsFragment1;
import com.ixsavia.app.fragment.MessageFragment;
import com.ixsavia.app.fragment.PersonalFragment;
import com.ixsavia.app.fragment.ResumesTwoFragment;
import com.ixsavia.app.fragment.StoreFragment;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.views.DialogCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签栏按身份（utype 1 企业，2 求职者）切换页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at the live home screen from onCreate to onDestroy. It stays unset when onCreate
     * redirects to role selection.
     */
    public static MainActivity instance;

    private LinearLayout mLlTabs;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing value counts as 2, so an account with no stored role gets the job-seeker tabs.
        int utype = (int) SPUtils.get(this, "utype", 2);
        if (utype != 1 && utype != 2) {//账号还没有身份，先选择身份
            startActivity(new Intent(this, SelectRoleActivity.class));
            // Returns before setContentView, so this finishing activity sets up no views, no tabs
            // and no static instance.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        instance = this;
        initView();
        initTabs(utype);
        if (!mFragments.isEmpty()) {
            selectTab(0);
        }
        askOperate(getIntent());
    }

    @Override
    protected void initView() {
        super.initView();
        mLlTabs = findViewById(R.id.ll_tabs);
    }

    private void initTabs(int utype) {
        if (utype == 1) {
            // Both roles get seven tabs in the same order, and only the first page and the last
            // page differ, so an index means the same tab for either role.
            addTab("首页", ResumesTwoFragment.newInstance());
            addTab("店铺", StoreFragment.newInstance());
            addTab("招聘会", JobfairFragment.newInstance(Constants.JOB_FAIR));
            addTab("高层次人才", HighLevelFragment.newInstance(Constants.HIGHLEVEL));
            addTab("消息", MessageFragment.newInstance());
            addTab("咨询", IntegrationFragment.newInstance());
            addTab("我的", CompanyFragment.newInstance());
        } else {
            addTab("首页", JobsFragment1.newInstance());
            addTab("店铺", StoreFragment.newInstance());
            addTab("招聘会", JobfairFragment.newInstance(Constants.JOB_FAIR));
            addTab("高层次人才", HighLevelFragment.newInstance(Constants.HIGHLEVEL));
            addTab("消息", MessageFragment.newInstance());
            addTab("咨询", IntegrationFragment.newInstance());
            addTab("我的", PersonalFragment.newInstance());
        }
    }

    private void addTab(String title, Fragment fragment) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text, getTheme()));
        // The tag is read before the tab is added, so it equals the tab's index in both lists.
        // Width 0 with weight 1 splits the bar evenly.
        tab.setTag(mTabs.size());
        tab.setOnClickListener(this);
        mLlTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
        mFragments.add(fragment);
    }

    public void selectTab(int index) {
        if (index == mCurrent) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            ft.hide(mFragments.get(mCurrent));
            mTabs.get(mCurrent).setSelected(false);
        }
        Fragment fragment = mFragments.get(index);
        // Example: the first move from 0 to 4 hides page 0 and adds page 4. Going back to 0 only
        // shows it again, so each page keeps its state.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            fragment.setUserVisibleHint(true);//BaseFragment 只在可见时加载数据
            ft.add(R.id.fl_content, fragment);
        }
        // Committing after the state is saved does not throw, so a late tab click still works, but
        // the change may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        mTabs.get(index).setSelected(true);
        mCurrent = index;
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * 登录后资料未完善时，提示去完善简历（askType false）或企业资料（askType true）
     */
    private void askOperate(final Intent intent) {
        // The dialog appears only when needAskOperate is true. askName fills both texts, and only
        // the positive button opens an edit page, with toMain false.
        if (!intent.getBooleanExtra("needAskOperate", false)) return;
        final boolean company = intent.getBooleanExtra("askType", false);
        final String mobile = intent.getStringExtra("mobile");
        final String perfect = intent.getStringExtra("perfect");
        String name = intent.getStringExtra("askName");
        new DialogCommon(this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (company) {
                    EditComInfoWebActivity.runActivity(MainActivity.this, mobile, perfect, false);
                } else {
                    EditResumeWebActivity.runActivity(MainActivity.this, mobile, perfect, false);
                }
            }
        }).setTitle("完善" + name).setContent("您的" + name + "信息还未完善，是否现在去完善？")
                .setPositiveButton("去完善").setNegativeButton("以后再说").show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer home screen that
        // has replaced it is kept.
        if (instance == this) {
            instance = null;
        }
    }
}
