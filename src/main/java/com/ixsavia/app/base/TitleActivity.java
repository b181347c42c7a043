/*
 * Base for pages with a title bar. initView finds the back button, title and action area, and
 * setTitle also writes into the title view. Subclasses must set their content and call initView
 * before setTitle.
 */
package com.ixsavia.app.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavia.app.R;

/**
 * 带标题栏的页面：返回按钮、标题、右侧操作区
 */
public class TitleActivity extends BaseActivity {

    protected LinearLayout mLlBack;
    protected TextView mTvTitle;
    protected LinearLayout mLlAction;

    @Override
    protected void initView() {
        super.initView();
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlAction = findViewById(R.id.ll_action);
        // Each view is optional, so a layout without one still works.
        if (mLlBack != null) {
            mLlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }
}
