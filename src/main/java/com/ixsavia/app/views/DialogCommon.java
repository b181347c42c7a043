/*
 * Shows a confirmation dialog with a title, an HTML-rendered message and two buttons. It is
 * configured through chainable setters and disCancel before show(), because initView copies those
 * values into the views once when onCreate runs. Cancel dismisses without telling the caller,
 * while submit passes the dialog to OnClickListener and leaves dismissing to it.
 */
package com.ixsavia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixsavia.app.R;

public class DialogCommon extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    private String mTitle, mContent, mPositiveName, mNegativeName;
    private Context mContext;
    private OnClickListener mListener;
    /**
     * Set by disCancel and read only in initView, so it takes effect only if set before the dialog
     * is first shown.
     */
    private boolean disCancel = false;

    public DialogCommon(Context con, int style, OnClickListener listener) {
        super(con, style);
        this.mContext = con;
        this.mListener = listener;
    }

    public DialogCommon(Context con, OnClickListener listener) {
        this(con, R.style.dialog, listener);
    }

    public DialogCommon setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DialogCommon setContent(String content) {
        this.mContent = content;
        return this;
    }

    public DialogCommon setPositiveButton(String positiveName) {
        this.mPositiveName = positiveName;
        return this;
    }

    public DialogCommon setNegativeButton(String negativeName) {
        this.mNegativeName = negativeName;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // Null or empty values leave the layout's default text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            // Content is parsed as HTML, so tags such as line breaks or font markup in the string
            // are rendered rather than shown literally.
            mTvContent.setText(Html.fromHtml(mContent));
        }
        if (!TextUtils.isEmpty(mPositiveName)) {
            mTvSubmit.setText(mPositiveName);
        }
        if (!TextUtils.isEmpty(mNegativeName)) {
            mTvCancel.setText(mNegativeName);
        }
        if (disCancel){
            // GONE removes the cancel button from the layout entirely, leaving submit or the back
            // key as the only ways to close.
            mTvCancel.setVisibility(View.GONE);
        }
    }

    public void disCancel() {
        disCancel = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_submit:
                // With no listener the submit button does nothing, and the dialog stays open
                // either way.
                if (mListener != null) {
                    mListener.onClick(this);
                }
                break;
        }
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }
}
