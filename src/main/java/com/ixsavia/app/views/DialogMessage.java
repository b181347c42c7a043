/*
 * Shows a title, an HTML-rendered message and two buttons using the same dialog_common layout as
 * DialogCommon, but reports both outcomes to the caller. Chainable setters store the texts, which
 * initView applies once when onCreate runs on first show. Cancel calls onCancel and then
 * dismisses. Submit calls onClick and leaves the dialog open, so the listener must dismiss it.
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

public class DialogMessage extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    private String mTitle, mContent, mPositiveName, mNegativeName;
    private Context mContext;
    private OnClickListener mListener;

    public DialogMessage(Context con, OnClickListener listener) {
        this(con, R.style.dialog, listener);
    }

    public DialogMessage(Context con, int style, OnClickListener listener) {
        super(con, style);
        this.mContext = con;
        // The listener may be null; both buttons then skip the callback, and submit does nothing
        // at all.
        this.mListener = listener;
    }

    public DialogMessage setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DialogMessage setContent(String content) {
        this.mContent = content;
        return this;
    }

    public DialogMessage setPositiveButton(String positiveName) {
        this.mPositiveName = positiveName;
        return this;
    }

    public DialogMessage setNegativeButton(String negativeName) {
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
        // Null or empty setter values keep the layout's default text.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            // Html.fromHtml renders markup in the content instead of showing the tags.
            mTvContent.setText(Html.fromHtml(mContent));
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
                // onCancel runs before dismiss, so the listener is called while the dialog is
                // still showing.
                if (mListener != null) {
                    mListener.onCancel(this);
                }
                dismiss();
                break;
            case R.id.tv_dialog_submit:
                if (mListener != null) {
                    mListener.onClick(this);
                }
                break;
        }
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);

        /**
         * Called only from the cancel button; closing with the back key does not reach this
         * method.
         */
        void onCancel(Dialog dialog);
    }
}
