/*
 * Counts down on a verification-code button: each tick disables the button and shows the remaining
 * seconds, and the finish restores the text and enables the button again.
 */
package com.ixsavia.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Activity mActivity;
    private final Button mButton;

    public CountDownTimerUtils(Activity activity, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // If the activity is finishing, the timer cancels itself without touching the button, and
        // onFinish then does not run.
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mButton.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取验证码");
        mButton.setClickable(true);
    }
}
