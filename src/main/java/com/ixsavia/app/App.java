package com.ixsavia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

public class App extends Application {

    public static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";

    private static App instance;

    /** 是否第一次启动（引导页设置） */
    public static boolean isFirst;

    /** 记录当前前台的页面 */
    public static ActivityTracker myactivity = new ActivityTracker();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(myactivity);
        OkGo.getInstance().init(this);
        Fresco.initialize(this);
        RongIM.init(this, RONG_APP_KEY);
    }

    /**
     * 推送注册 id，未接入推送服务时为空
     */
    public String getRegistrationId() {
        return "";
    }

    /**
     * 连接融云 IM
     */
    public void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                com.ixsavia.app.utils.Log.i("rong", "connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                com.ixsavia.app.utils.Log.e("rong", "connect failed " + errorCode);
            }
        });
    }

    /** 求职者的会话扩展 */
    public void registerExtensionPlugin() {
        replaceExtensionModule(new DefaultExtensionModule());
    }

    /** 企业的会话扩展 */
    public void registerCompanyExtensionPlugin() {
        replaceExtensionModule(new DefaultExtensionModule());
    }

    private void replaceExtensionModule(IExtensionModule module) {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (IExtensionModule old : new ArrayList<>(manager.getExtensionModules())) {
            manager.unregisterExtensionModule(old);
        }
        manager.registerExtensionModule(module);
    }

    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        private Activity curActivity;

        public Activity getCurActivity() {
            return curActivity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            curActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (curActivity == activity) {
                curActivity = null;
            }
        }
    }
}
