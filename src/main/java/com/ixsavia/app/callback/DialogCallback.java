/*
 * Shows a spinner dialog, which touches outside cannot close, for the length of a request, and
 * toasts some errors. onStart creates the dialog and onFinish dismisses it, and both skip this
 * when the activity is finishing.
 */
package com.ixsavia.app.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * 请求期间显示加载对话框，用法：new DialogCallback<具体返回类型>(this)
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private final Activity activity;
    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // When the activity is finishing, no dialog is made and dialog stays null, which onFinish
        // checks.
        if (activity.isFinishing()) return;
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求中...");
        dialog.show();
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 服务器返回失败（code 为 0）时提示其 msg
     */
    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // Only IllegalStateException messages are toasted, and other failure types show nothing
        // here.
        if (response.getException() instanceof IllegalStateException && !activity.isFinishing()) {
            ToastUtils.showShort(activity, response.getException().getMessage());
        }
    }
}
