/*
 * Runs a phone-number login screen where the user picks one of two account types, requests an SMS
 * code and submits it. The selected type is kept in selectType and sent with both the code request
 * and the login request, and it is also passed to the forgotten-password screen. A successful
 * login clears shared preferences, stores the returned member fields, connects with the returned
 * token and opens either a profile-completion page or MainActivity, depending on the account type
 * and whether the server asked for more details. An upgrade-required reply opens a download dialog
 * instead.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.ixsavia.app.activity.ForgetActivity;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.CountDownTimerUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG =  LoginActivity.class.getSimpleName();

    private EditText mEditTel, mEditCode;
    private Button mBtnGetCode, mBtnLogin;
    private TextView mTvProtocol, tv_forget;
    /**
     * Drives the get-code button once the server accepts a code request; it is created in initView
     * with a total of 60000 ms and a step of 1000 ms, so a countdown lasts 60 one-second ticks.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private LinearLayout sex;
    private LinearLayout nation;
    private TextView sex_text;
    private TextView nation_text;
    /**
     * Switched only by the two type rows in onClick, and read as the utype value of every request
     * this screen sends.
     */
    private int selectType = 2;//1:企业，2.求职者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mEditTel = findViewById(R.id.edit_tel);
        mEditCode = findViewById(R.id.edit_code);
        mBtnGetCode = findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(this);
        mBtnLogin = findViewById(R.id.btn_login);
        tv_forget = findViewById(R.id.tv_forget);
        sex = findViewById(R.id.sex);
        nation = findViewById(R.id.nation);
        sex_text = findViewById(R.id.sex_text);
        nation_text = findViewById(R.id.nation_text);

        mBtnLogin.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        // Created before any click can reach get_mobile_code, which calls start() on it without a
        // null check.
        mCountDownTimerUtils = new CountDownTimerUtils(this, mBtnGetCode, 60000, 1000);
        mTvProtocol = findViewById(R.id.tv_protocol);
        // Styles the policy line as a span; the whole TextView is the click target that opens the
        // agreement page.
        SpanUtils.with(mTvProtocol).append("登录即表示同意").append(getString(R.string.app_name) + "用户协议和隐私政策")
                .setForegroundColor(ColorUtils.getColor(R.color.colorBlue))
                .create();
        mTvProtocol.setOnClickListener(this);

        findViewById(R.id.tv_username_login).setOnClickListener(this);

        // Simulates a tap on the job-seeker row so onClick runs its case: the row text is
        // highlighted and selectType is set to 2. This keeps the highlighted row and the stored
        // type in step from the start.
        sex.performClick();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The showLogout flag is set elsewhere when the session is ended remotely. It is removed
        // after the toast so the notice shows once, not on every resume.
        if ((boolean) SPUtils.get(LoginActivity.this, "showLogout", false)) {
            Log.e("您的帐号在别的设备上登录，您被迫下线！");
            ToastUtils.showLong(this, "您的帐号在别的设备上登录，您被迫下线！");
            SPUtils.remove(this, "showLogout");
        }
    }

    /**
     * Clears the highlight on both type rows so that exactly one row is marked after each type
     * click.
     */
    private void setSelected(){
        sex_text.setSelected(false);
        nation_text.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Both submit buttons check the phone field first. For login the code field is checked
        // only when a number is present, so at most one toast appears per tap.
        switch (view.getId()) {
            case R.id.btn_get_code:
                if (TextUtils.isEmpty(mEditTel.getText().toString())) {
                    ToastUtils.showShort(LoginActivity.this, "请输入手机号");
                } else {
                    get_mobile_code();
                }
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(mEditTel.getText().toString())) {
                    ToastUtils.showShort(LoginActivity.this, "请输入手机号");
                }  else if (TextUtils.isEmpty(mEditCode.getText().toString())) {
                    ToastUtils.showShort(LoginActivity.this, "请输入短信验证码");
                } else {
                    check_mobile_code();
                }
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                selectType = 1;
                break;
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                selectType = 2;
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                // The type goes out as a string, for example "2" when the job-seeker row is
                // selected.
                intent.putExtra("utype", selectType+"");
                startActivity(intent);
                break;
            case R.id.tv_protocol:
                CommonWebActivity.runActivity(this, 0, getString(R.string.app_name) + "用户协议和隐私政策", "https://app.recruit.example?m=mobile&c=members&a=members_agreement_page");
                break;
            case R.id.tv_username_login:
                startActivity(new Intent(LoginActivity.this, UsernameLoginActivity.class));
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void get_mobile_code() {
        // The response body is read only for success or failure. The countdown starts only in
        // onSuccess, so a rejected request leaves the button usable for another try.
        OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=send_sms")
                .params("mobile", mEditTel.getText().toString())
                .params("utype", selectType)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        mCountDownTimerUtils.start();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // The base class handler gets the first chance. Only when it returns false
                        // and the error is an IllegalStateException is that exception's message
                        // shown, which lets server-side refusals carry readable text.
                        Throwable exception = response.getException();
                        if (!LoginActivity.this.handleException(LoginActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(LoginActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 用户登录
     */
    private void check_mobile_code() {

        // The body is parsed by hand as a String rather than as a typed response, because the
        // failure reply has upgrade fields at the top level that the success path does not use.
        OkGo.<String>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=auth_mobile_code")
                .params("mobile", mEditTel.getText().toString())
                .params("mobile_code", mEditCode.getText().toString())
                .params("registration_id", App.getInstance().getRegistrationId())
                .params("terminal", "android")
                .params("utype", selectType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        // A code of 1 means success. Any other value is treated as a failure whose
                        // msg field is shown to the user.
                        if (jsonObject.getIntValue("code") == 1) {
                            MembersModel membersModel = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), MembersModel.class);
                            if (membersModel != null) {
                                Log.i(membersModel.getAndroid_app_size());

                                // Clears every stored preference before writing the new member, so
                                // keys saved by a previous account cannot carry over into this
                                // session.
                                SPUtils.clear(LoginActivity.this);

                                SPUtils.put(LoginActivity.this, "uid", membersModel.getUid());
                                SPUtils.put(LoginActivity.this, "avatars", membersModel.getAvatar());
                                SPUtils.put(LoginActivity.this, "username", membersModel.getUsername());
                                SPUtils.put(LoginActivity.this, "title", membersModel.getTitle());
                                SPUtils.put(LoginActivity.this, "android_app_size", membersModel.getAndroid_app_size());
                                SPUtils.put(LoginActivity.this, "password", membersModel.getPassword());
                                SPUtils.put(LoginActivity.this, "mobile", membersModel.getMobile());
                                SPUtils.put(LoginActivity.this, "utype", membersModel.getUtype());
                                SPUtils.put(LoginActivity.this, "rong_token", membersModel.getRong_token());
                                // Uses the token just stored under rong_token, so the connection
                                // and the saved value always match.
                                App.getInstance().connect(membersModel.getRong_token());
                                Intent intent = new Intent();

                                // Any utype other than 1 takes the job-seeker branch, which
                                // matches the default type of 2. In both branches a non-null
                                // to_perfect sends the user to the matching web edit page with the
                                // mobile number, and a null one opens MainActivity.
                                if (membersModel.getUtype() != 1) {
                                    App.getInstance().registerExtensionPlugin();

                                    if (membersModel.getTo_perfect() != null) {
                                        EditResumeWebActivity.runActivity(LoginActivity.this, membersModel.getMobile(), membersModel.getTo_perfect(), true);
                                    } else {
                                        intent.setClass(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }

                                } else {
                                    App.getInstance().registerCompanyExtensionPlugin();

                                    if (membersModel.getTo_perfect() != null) {
                                        EditComInfoWebActivity.runActivity(LoginActivity.this, membersModel.getMobile(), membersModel.getTo_perfect(), true);
                                    } else {
                                        intent.setClass(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                }

                                // Closes the login screen after either destination has been
                                // started, so Back does not return to it.
                                finish();
                            } else {
                                ToastUtils.showShort(LoginActivity.this, "获取用户信息失败");
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            ToastUtils.showShort(LoginActivity.this, msg);
                            // The upgrade dialog is chosen by an exact text match on the server
                            // message; any other failure text only gets the toast. The size field
                            // is shown in MB, for example "12" becomes "更新包大小为：12MB".
                            if (TextUtils.equals(msg, "旧版停用,请先升级!")) {
                                String android_app_size = jsonObject.getString("android_app_size");
                                String android_app_version = jsonObject.getString("android_app_version");
                                String android_app_downurl = jsonObject.getString("android_app_downurl");
                                showUpdateDialog("更新包大小为：" + android_app_size + "MB", android_app_downurl);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // All transport and parse errors go only to the base class handler. Unlike
                        // the code request, no extra toast is shown here.
                        handleException(LoginActivity.this, response.getException());
                    }
                });
    }

    /**
     * 显示更新包弹窗
     */
    public void showUpdateDialog(String msg1, String url) {
        // The positive action dismisses the dialog before starting the download with the URL taken
        // from the failed login reply.
        new DialogCommon(LoginActivity.this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                AppUtils.downLoadApp(LoginActivity.this, url);
            }
        }).setTitle("发现新版本")
                .setContent(msg1)
                .setPositiveButton("立即下载")
                .setNegativeButton("以后再说")
                .show();
    }

}
