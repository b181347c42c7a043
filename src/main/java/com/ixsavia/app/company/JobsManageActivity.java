/*
 * Job management screen with three tabs over a single fragment slot. initView collects the tab
 * texts and makes each tab's parent clickable, with its index as the tag. selectTab highlights the
 * tab and puts a new CompanyJobsFragment in the slot, given the tab's text as its title.
 */
package com.ixsavia.app.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavia.app.R;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.fragment.CompanyJobsFragment;

/**
 * 职位管理：所有职位、已开通职位、未开通职位三个标签，每个标签一个 CompanyJobsFragment（按标题区分）
 */
public class JobsManageActivity extends TitleActivity implements View.OnClickListener {

    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_manage);
        initView();
        selectTab(0);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_company_jobs));
        ((EditText) findViewById(R.id.edit_search_key)).setHint("请输入职位名称关键字");
        mTabs = new TextView[]{findViewById(R.id.tab_all_text), findViewById(R.id.tab_show_text), findViewById(R.id.tab_hide_text)};
        for (int i = 0; i < mTabs.length; i++) {
            // The listener goes on the parent so the whole tab area responds, not just the text.
            View tab = (View) mTabs[i].getParent();
            tab.setTag(i);
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * 每次切换都新建当前标签的列表，搜索按钮随之交给当前标签
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        CompanyJobsFragment fragment = CompanyJobsFragment.newInstance();
        // The tab's visible text is the only thing passed to tell the three lists apart.
        fragment.setTitle(mTabs[index].getText().toString());
        fragment.setUserVisibleHint(true);
        // Replace drops the previous tab's fragment, so its loaded list and scroll position are
        // lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_jobs, fragment).commitAllowingStateLoss();
    }
}
