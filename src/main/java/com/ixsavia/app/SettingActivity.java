/*
 * A settings screen that checks for a newer app version and offers an update download and a
 * confirmed logout. On create it posts to the update endpoint. When the returned version number
 * exceeds the built-in one, it shows the new-version badge and only then makes the version row
 * clickable, so the update dialog reads its download URL from an mVersion that has been loaded.
 * Once confirmed, logout ends the chat session and wipes all preferences and the cookies stored
 * for the logout URL. It then opens the login screen and closes both this screen and the main one.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.VersionModel;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;

import java.io.File;

import okhttp3.HttpUrl;

public class SettingActivity extends TitleActivity {
    private final String TAG = "SettingActivity";
    private TextView mTvNewVersion;
    private TextView mTvCurrentVersion;
    private RelativeLayout mRlVersion;
    /**
     * Filled by the update request and read by the update dialog and by downLoadApp.
     */
    private VersionModel mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        request();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_setting));
        mTvNewVersion = findViewById(R.id.tv_new_version);
        mTvCurrentVersion = findViewById(R.id.tv_current_version);
        // Shown with a leading v, for example v12 for a CURRENT_VERSION of 12.
        mTvCurrentVersion.setText("v" + Constants.CURRENT_VERSION);
        mRlVersion = findViewById(R.id.rl_version);

        // The version row gets no listener here; request() adds one only when a newer version
        // exists.
        findViewById(R.id.rl_switch).setOnClickListener(mOnclickListener);
        findViewById(R.id.rl_exit).setOnClickListener(mOnclickListener);
    }

    private void request() {
        PostRequest<CommonResponse<VersionModel>> request = OkGo.<CommonResponse<VersionModel>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=update");

        request.execute(new JsonCallback<CommonResponse<VersionModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<VersionModel>> response) {
                mVersion = response.body().data;
                // Example: a returned version of 13 against a built-in 12 shows the badge and arms
                // the row; 12 or lower leaves the row without a listener.
                if (mVersion.getVersion() > Constants.CURRENT_VERSION) {
                    mTvNewVersion.setVisibility(View.VISIBLE);
                    mRlVersion.setOnClickListener(mOnclickListener);
                }
            }

            @Override
            public void onError(Response<CommonResponse<VersionModel>> response) {
                Throwable e = response.getException();
                // Unhandled errors other than IllegalStateException pass silently, and the badge
                // stays hidden.
                if (!handleException(SettingActivity.this, e)) {
                    if (e instanceof IllegalStateException) {
                        ToastUtils.showShort(SettingActivity.this, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=logout");

        request.execute(new JsonCallback<CommonResponse<Void>>(SettingActivity.this) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // Local teardown runs only after the server confirms the logout; on failure the
                // session, preferences and cookies all stay.
                RongIM.getInstance().logout();
                // Clears every stored preference, including the utype and mobile keys that other
                // screens read.
                SPUtils.clear(SettingActivity.this);
                OkGo.getInstance().getCookieJar().getCookieStore()
                        .removeCookie(HttpUrl.parse("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=logout"));

                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                // Uses MainActivity's static instance, which must be set, so the main screen is
                // closed behind the new login screen.
                MainActivity.instance.finish();
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                Throwable e = response.getException();
                if (!handleException(SettingActivity.this, e)) {
                    if (e instanceof IllegalStateException) {
                        ToastUtils.showShort(SettingActivity.this, e.getMessage());
                    }
                }
            }
        });
    }

    public void showUpdateDialog(String content) {
        new DialogCommon(this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Downloads from the URL of the version loaded by request(), which is set whenever
                // this dialog can be opened from the version row.
                AppUtils.downLoadApp(SettingActivity.this, mVersion.getDown_url());
            }
        }).setTitle("发现新版本").setContent(content).setPositiveButton("立即下载").setNegativeButton("以后再说").show();
    }


    public void downLoadApp() {
        // Queues a system download of the stored URL with a visible notification, and no download
        // while roaming.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersion.getDown_url()));
        // 当执行下载时在通知栏显示
        request.setNotificationVisibility(DownloadManager.
                Request.VISIBILITY_VISIBLE);
        // 通知栏标题，应用名称
        request.setTitle(getString(R.string.app_name) + "更新");
        // 通知栏描述(下载中等状态描述)
        request.setDescription("app正在下载");
        // 设置为不允许漫游状态下载新版本
        request.setAllowedOverRoaming(false);

        // 已存在的下载目录先删除
        File externalFilesDir = getExternalFilesDir("Download/wangcai");
        // An existing Download/wangcai folder in the app's external files is removed first, and
        // the file is then saved as wangcai in the app-specific Downloads directory.
        if (externalFilesDir.exists()) {
            externalFilesDir.delete();
        }
        // 设置文件存放路径及名称
        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS, "wangcai");

        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        // The id returned by enqueue is stored in preferences under downloadid.
        SPUtils.put(SettingActivity.this, "downloadid", id);
    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_switch:
                    // Defaults to 2 when nothing is stored; the dialog names the other role, so a
                    // stored 1 (company) offers person and any other value offers company.
                    final int utype = (int) SPUtils.get(SettingActivity.this, "utype", 2);
                    String identity = (utype == 1) ? "个人" : "企业";
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("切换身份")
                            .setMessage("您确认要将当前帐号切换为" + identity + "身份吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    break;
                case R.id.rl_exit:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("退出帐号")
                            .setMessage("您确认要退出当前帐号吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logout();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            })
                            .show();
                    break;
                case R.id.rl_version:
                    // The size is read from preferences as a string; with nothing stored, the text
                    // shows an empty size before MB.
                    String size = String.valueOf(SPUtils.get(SettingActivity.this, "android_app_size", ""));
                    showUpdateDialog("更新包大小为：" + size + "MB");
                    break;
            }

        }
    };
}
