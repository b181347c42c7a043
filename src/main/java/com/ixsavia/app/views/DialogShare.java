/*
 * Shows a share sheet with a close icon and three share entries, wiring them in initView when
 * onCreate runs. Each entry click becomes a numeric target code for the caller's listener, and the
 * sheet stays open. Only the close icon dismisses it.
 */
package com.ixsavia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixsavia.app.R;

public class DialogShare extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnClickListener mListener;

    public DialogShare(Context con, OnClickListener listener) {
        this(con, R.style.dialog, listener);
    }

    public DialogShare(Context con, int style, OnClickListener listener) {
        super(con, style);
        this.mContext = con;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Outside taps do not close the sheet, so the close icon or the back key must be used.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // Views are looked up only to attach this as the click handler; no references to them are
        // kept.
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.ll_share_haoyou).setOnClickListener(this);
        findViewById(R.id.ll_share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // ll_share_haoyou maps to 1, ll_share_pengyouquan to 2 and ll_share_qq to 3; with a null
        // listener these clicks do nothing.
        switch (view.getId()) {
            case R.id.iv_dialog_close:
                dismiss();
                break;
            case R.id.ll_share_haoyou:
                if (mListener != null) {
                    mListener.onClick(this, 1);
                }
                break;
            case R.id.ll_share_pengyouquan:
                if (mListener != null) {
                    mListener.onClick(this, 2);
                }
                break;
            case R.id.ll_share_qq:
                if (mListener != null) {
                    mListener.onClick(this, 3);
                }
                break;
        }
    }

    public interface OnClickListener {
        /**
         * target is always 1, 2 or 3, matching the clicked target.
         */
        void onClick(Dialog dialog, int target);
    }
}
