/*
 * Shared base for the app's screens: it locks them to portrait, binds the optional error-panel
 * views, shows and hides one blocking loading spinner, and turns common network failures into
 * toasts. Subclasses set their layout first, then call initView, use showLoading and
 * dismissLoading around requests, and pass request failures to handleException.
 */
package com.ixsavia.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsavia.app.R;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the dialog last created by showLoading; only dismissLoading closes it.
     */
    private ProgressDialog mDialog;

    protected LinearLayout mLlException;
    protected ImageView mIvException;
    protected TextView mTvException;
    protected Button mBtnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Must run after setContentView, because it looks these views up in the current layout; on a
     * layout without these ids the fields stay null.
     */
    protected void initView() {
        mLlException = findViewById(R.id.ll_exception);
        mIvException = findViewById(R.id.iv_exception);
        mTvException = findViewById(R.id.tv_exception);
        mBtnRetry = findViewById(R.id.btn_retry);


    }

    protected void showLoading() {
        // Returns early while a dialog is already on screen, so repeated calls never stack
        // spinners; otherwise a fresh dialog replaces the old reference.
        if (mDialog != null && mDialog.isShowing()) return;
        mDialog = new ProgressDialog(this);
        // The window feature has to be requested before show, which is why it comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("请求中...");
        mDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    protected void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when it matched the failure and showed a toast, and false for any other or a
     * null throwable so the caller can give its own message; unknown-host and refused connections
     * share one message.
     */
    public boolean handleException(Context context, Throwable ex) {
        if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
            ToastUtils.showShort(context, "网络连接失败，请连接网络！");
            return true;
        } else if (ex instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, "网络请求超时！");
            return true;
        } else if (ex instanceof HttpException) {
            ToastUtils.showShort(context, "服务端响应码404或500了！");
            return true;
        }
        return false;
    }


}
