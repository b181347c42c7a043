/*
 * Opens a web page for creating or editing a resume on top of the common web screen. When the
 * screen is destroyed, it posts a refresh event on the default EventBus so that listeners reload.
 * Another page class can reuse open, and a subclass can override refreshEvent to post a different
 * event.
 */
package com.ixsavia.app.personal;

import android.content.Context;
import android.content.Intent;

import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.models.EventBusModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 简历创建、编辑页（H5），关闭时通知列表刷新
 */
public class EditResumeWebActivity extends CommonWebActivity {

    public static void runActivity(Context context, String title, String url) {
        runActivity(context, title, url, false);
    }

    /**
     * @param toMain 为 true 时（登录后完善资料、创建简历），返回时进入首页
     */
    public static void runActivity(Context context, String title, String url, boolean toMain) {
        open(context, EditResumeWebActivity.class, title, url, toMain);
    }

    protected static void open(Context context, Class<?> page, String title, String url, boolean toMain) {
        Intent intent = new Intent(context, page);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        // toMain is stored under the extra key needAskURL, not under a key named after it.
        intent.putExtra("needAskURL", toMain);
        context.startActivity(intent);
    }

    /**
     * The event code posted on destroy; overriding this is the only change a subclass needs to
     * notify a different list.
     */
    protected int refreshEvent() {
        return EventBusModel.EVENT_REFRESH_PERSONAL_INTENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, so listeners are told to refresh even when nothing was
        // saved.
        EventBus.getDefault().post(new EventBusModel(refreshEvent()));
    }
}
