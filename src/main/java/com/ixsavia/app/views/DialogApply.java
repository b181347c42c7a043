/*
 * Shows a modal form with name and mobile fields, a title and two buttons, whose texts are stored
 * by chainable setters and applied once in initView when onCreate runs on first show. The mobile
 * field is prefilled from the preference stored under "mobile". Cancel just dismisses, while
 * submit hands the dialog to the caller's OnClickListener. That listener reads the fields through
 * getRealName and getMobile and decides whether to dismiss.
 */
package com.ixsavia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavia.app.R;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;

public class DialogApply extends Dialog implements View.OnClickListener {
    private EditText mEdtMobile;
    private TextView mTvCancel, mTvSubmit, mTvTitle;
    private EditText mEdtName;

    private String mTitle, mPositiveName, mNegativeName;
    private Context mContext;
    private OnClickListener mListener;

    public DialogApply(Context con, OnClickListener listener) {
        this(con, R.style.dialog, listener);
    }

    public DialogApply(Context con, int style, OnClickListener listener) {
        super(con, style);
        this.mContext = con;
        this.mListener = listener;
    }

    /**
     * Setters only store values, so call them before show(): the views read them once during
     * onCreate, and later calls do not refresh the text.
     */
    public DialogApply setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DialogApply setPositiveButton(String positiveName) {
        this.mPositiveName = positiveName;
        return this;
    }

    public DialogApply setNegativeButton(String negativeName) {
        this.mNegativeName = negativeName;
        return this;
    }

    /**
     * Only valid after onCreate has run; before the first show the field is still null and this
     * throws.
     */
    public String getRealName() {
        return mEdtName.getText().toString();
    }

    public String getMobile() {
        return mEdtMobile.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply);
        // Taps outside the dialog do not close it, so only the buttons or the back key end it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mEdtName = findViewById(R.id.edit_name);
        mEdtMobile = findViewById(R.id.edit_mobile);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // Null or empty values keep whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mPositiveName)) {
            mTvSubmit.setText(mPositiveName);
        }
        if (!TextUtils.isEmpty(mNegativeName)) {
            mTvCancel.setText(mNegativeName);
        }

        // Prefill the mobile number saved in preferences
        String mobile = (String) SPUtils.get(mContext, "mobile", "");
        if (!TextUtils.isEmpty(mobile)) {
            Log.d("111", mobile);
            mEdtMobile.setText(mobile);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_submit:
                // Submit does not dismiss; with a null listener the button does nothing.
                if (mListener != null) {
                    mListener.onClick(this);
                }
                break;
        }
    }

    public interface OnClickListener {
        void onClick(DialogApply dialog);
    }
}
