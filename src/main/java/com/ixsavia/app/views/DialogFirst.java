/*
 * Shows a first-run notice whose HTML content sits in a clickable text view. Tapping that text
 * opens CommonWebActivity with a title built from the app name and a fixed agreement page address,
 * then closes the dialog. The cancel and submit buttons only dismiss, and no callback reports
 * which was chosen. Title, content and button texts must be set by chainable setters before
 * show(), because initView reads them once in onCreate.
 */
package com.ixsavia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;

public class DialogFirst extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView tv_dialog_privacy;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    private String mTitle, mContent, mPositiveName, mNegativeName;
    private Context mContext;
    private DialogInterface.OnClickListener mListener;

    public DialogFirst(Context con) {
        this(con, R.style.dialog);
    }

    public DialogFirst(Context con, int style) {
        super(con, style);
        this.mContext = con;
    }

    public DialogFirst setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DialogFirst setContent(String content) {
        this.mContent = content;
        return this;
    }

    public DialogFirst setPositiveButton(String positiveName) {
        this.mPositiveName = positiveName;
        return this;
    }

    public DialogFirst setNegativeButton(String negativeName) {
        this.mNegativeName = negativeName;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first);
        // Outside taps are ignored, so the notice stays until a button, the text link or the back
        // key closes it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        tv_dialog_privacy = findViewById(R.id.tv_dialog_privacy);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        tv_dialog_privacy.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        // The whole content string becomes the clickable view's text, so a tap anywhere on it, not
        // just on a link span, opens the web page.
        if (!TextUtils.isEmpty(mContent)) {
            tv_dialog_privacy.setText(Html.fromHtml(mContent));
        }
        if (!TextUtils.isEmpty(mPositiveName)) {
            mTvSubmit.setText(mPositiveName);
        }
        if (!TextUtils.isEmpty(mNegativeName)) {
            mTvCancel.setText(mNegativeName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_submit:
                dismiss();
                break;
            case R.id.tv_dialog_privacy:
                // The page is opened first and the dialog dismissed after, so the dialog is
                // already gone when the user returns from the web page.
                CommonWebActivity.runActivity(mContext, 0, mContext.getString(R.string.app_name) + "用户协议和隐私政策", "https://app.jobsite.example?m=mobile&c=members&a=members_agreement_page");
                dismiss();
                break;
        }
    }
}
