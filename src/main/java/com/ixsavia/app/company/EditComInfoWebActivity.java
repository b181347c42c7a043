/*
 * Company version of the H5 edit page. It opens through the parent's open method and reports the
 * company refresh event type.
 */
package com.ixsavia.app.company;

import android.content.Context;

import com.ixsavia.app.models.EventBusModel;
import com.ixsavia.app.personal.EditResumeWebActivity;

/**
 * 企业资料、职位编辑页（H5），关闭时通知企业列表刷新
 */
public class EditComInfoWebActivity extends EditResumeWebActivity {

    public static void runActivity(Context context, String title, String url) {
        // Uses false for toMain.
        runActivity(context, title, url, false);
    }

    public static void runActivity(Context context, String title, String url, boolean toMain) {
        open(context, EditComInfoWebActivity.class, title, url, toMain);
    }

    @Override
    protected int refreshEvent() {
        return EventBusModel.EVENT_REFRESH_COMPANY_INTENT;
    }
}
