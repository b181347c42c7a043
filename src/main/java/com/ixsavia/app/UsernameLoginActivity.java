/*
 * Signs a user in with a username and password, posting them with the chosen account type and the
 * push registration id, then routing to the main screen. Two toggle rows, sex and nation, set
 * selectType to 2 or 1 and mark their own text as selected; initView clicks sex once, so 2 is the
 * starting choice. On a response with code 1 the member data is parsed and written to SPUtils, and
 * the rong token is passed to App.connect. A type-specific extension plugin is then registered and
 * MainActivity is started before this screen finishes. Other codes toast the server message, and
 * one specific message also offers an update download.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.ixsavia.app.activity.ForgetActivity;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class UsernameLoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = UsernameLoginActivity.class.getSimpleName();

    private EditText mEditUsername;
    private EditText mEditPwd;
    private TextView tv_forget;
    private TextView mTvProtocol;
    private LinearLayout sex,nation;
    private TextView sex_text,nation_text;

    /**
     * Sent as utype by login; only the two onClick cases change it, sex to 2 and nation to 1.
     */
    private int selectType = 2;//默认选中个人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mEditUsername = findViewById(R.id.edit_username);
        mEditPwd = findViewById(R.id.edit_pwd);
        tv_forget = findViewById(R.id.tv_forget);
        mTvProtocol = findViewById(R.id.tv_protocol);

        sex = findViewById(R.id.sex);
        nation = findViewById(R.id.nation);

        sex_text = findViewById(R.id.sex_text);
        nation_text= findViewById(R.id.nation_text);

        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

        // The protocol line joins a plain prefix with the app name plus the agreement title, and
        // only that second span is coloured blue; tapping it opens the agreement page in the
        // tv_protocol case of onClick.
        SpanUtils.with(mTvProtocol).append("登录即表示同意")
                .append(getString(R.string.app_name) + "用户协议和隐私政策").setForegroundColor(ColorUtils.getColor(R.color.colorBlue))
                .create();
        mTvProtocol.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);

        // Runs the sex case of onClick so the on-screen selection matches the starting selectType
        // of 2 before the user touches anything.
        sex.performClick();
    }

    /**
     * Clears both toggles so that exactly one is marked after each sex or nation click.
     */
    private void setSelected(){
        sex_text.setSelected(false);
        nation_text.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                selectType = 2;
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                selectType = 1;
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this,ForgetActivity.class));
                break;
            case R.id.tv_login:
                startActivity(new Intent(this,LoginActivity.class));
                break;
            // Username is checked before password, so at most one hint toast shows per tap, and
            // login runs only when both fields hold text; whitespace-only text counts as
            // non-empty.
            case R.id.btn_login:
                if (TextUtils.isEmpty(mEditUsername.getText().toString())) {
                    ToastUtils.showShort(this, getString(R.string.hint_username));
                    break;
                }
                if (TextUtils.isEmpty(mEditPwd.getText().toString())) {
                    ToastUtils.showShort(this, getString(R.string.hint_pwd));
                    break;
                }
                login();
                break;
            case R.id.tv_protocol:
                // Opens the agreement in CommonWebActivity with the same title text shown in the
                // protocol span.
                CommonWebActivity.runActivity(this, 0, getString(R.string.app_name) + "用户协议和隐私政策", "https://app.recruit.example?m=mobile&c=members&a=members_agreement_page");
                break;
            default:
                break;
        }
    }

    /**
     * Posts the raw field text, the push registration id from App, a fixed terminal value and
     * selectType; the JSON code field in the reply decides between the success path and the
     * message path.
     */
    private void login() {
        Log.i("registrationID-3",App.getInstance().getRegistrationId());
        OkGo.<String>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=login_username")
                .params("username",mEditUsername.getText().toString())
                .params("pwd",mEditPwd.getText().toString())

                .params("registration_id", App.getInstance().getRegistrationId())
                .params("terminal", "android")

                .params("utype", selectType) //企业1  个人2
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject obj = JSON.parseObject(response.body());
                        // getIntValue yields 0 when code is absent, which falls into the message
                        // branch like any value other than 1.
                        int code = obj.getIntValue("code");
                        if (code == 1) {
                            // The data object is serialised again and parsed into MembersModel so
                            // its fields can be read through getters; a null model only toasts a
                            // failure and keeps this screen open.
                            MembersModel membersModel = JSON.parseObject(obj.getJSONObject("data").toJSONString(), MembersModel.class);
                            if (membersModel != null) {
                                // These keys are written before any navigation, so the next screen
                                // can read the session from SPUtils; utype is stored here and may
                                // be overwritten in the branches below.
                                SPUtils.put(UsernameLoginActivity.this, "uid", membersModel.getUid());
                                SPUtils.put(UsernameLoginActivity.this, "avatars", membersModel.getAvatar());
                                SPUtils.put(UsernameLoginActivity.this, "username", membersModel.getUsername());
                                SPUtils.put(UsernameLoginActivity.this, "title", membersModel.getTitle());

                                SPUtils.put(UsernameLoginActivity.this, "android_app_size", membersModel.getAndroid_app_size());
                                SPUtils.put(UsernameLoginActivity.this, "password", membersModel.getPassword());
                                SPUtils.put(UsernameLoginActivity.this, "mobile", membersModel.getMobile());
                                SPUtils.put(UsernameLoginActivity.this, "utype", membersModel.getUtype());
                                SPUtils.put(UsernameLoginActivity.this, "rong_token", membersModel.getRong_token());

                                // Hands the rong token to App.connect right after storing it,
                                // before any screen change.
                                App.getInstance().connect(membersModel.getRong_token());

                                Intent intent = new Intent();

                                // Any utype other than 1 takes the personal branch, so both 2 and
                                // unexpected values such as 0 register the personal plugin.
                                if (membersModel.getUtype() != 1) {
                                    //个人
                                    App.getInstance().registerExtensionPlugin();
                                    // A non-null to_perfect starts MainActivity with extras asking
                                    // the user to complete a resume, askType false marking the
                                    // personal case; otherwise MainActivity starts with no extras.
                                    if (membersModel.getTo_perfect()!=null){
                                        Intent intent1=new Intent(UsernameLoginActivity.this, MainActivity.class);
                                        intent1.putExtra("needAskOperate", true);
                                        intent1.putExtra("askType", false);
                                        intent1.putExtra("askName", "简历");
                                        intent1.putExtra("mobile", membersModel.getMobile());
                                        intent1.putExtra("perfect", membersModel.getTo_perfect());
                                        startActivity(intent1);
                                    }else {
                                        intent.setClass(UsernameLoginActivity.this, MainActivity.class);
                                        // Overwrites the server utype saved above with 2, and only
                                        // when no completion prompt is needed.
                                        SPUtils.put(UsernameLoginActivity.this, "utype", 2);
                                        startActivity(intent);
                                    }
                                } else {
                                    //企业
                                    App.getInstance().registerCompanyExtensionPlugin();
                                    // Mirrors the personal branch with askType true and the
                                    // company label, storing utype 1 when no prompt is needed.
                                    if (membersModel.getTo_perfect()!=null){
                                        Intent intent1=new Intent(UsernameLoginActivity.this, MainActivity.class);
                                        intent1.putExtra("needAskOperate", true);
                                        intent1.putExtra("askType", true);
                                        intent1.putExtra("askName", "企业");
                                        intent1.putExtra("mobile", membersModel.getMobile());
                                        intent1.putExtra("perfect", membersModel.getTo_perfect());
                                        startActivity(intent1);
                                    }else {
                                        intent.setClass(UsernameLoginActivity.this, MainActivity.class);

                                        SPUtils.put(UsernameLoginActivity.this, "utype", 1);
                                        startActivity(intent);
                                    }

                                }
                                // Finishes after whichever activity was started, so Back from
                                // MainActivity does not return to this login form.
                                finish();

                            } else
                                ToastUtils.showShort(UsernameLoginActivity.this,"获取用户信息失败");
                        } else {
                            // Every code other than 1 shows msg; the update dialog appears only
                            // when msg equals the upgrade text exactly, character for character,
                            // comma included.
                            String msg = obj.getString("msg");
                            ToastUtils.showShort(UsernameLoginActivity.this,msg);

                            // 旧版停用时提示下载新版本
                            if (TextUtils.equals(msg, "旧版停用,请先升级!")) {
                                // Size and download URL come from the same reply, so with
                                // android_app_size 12 the dialog reads 更新包大小为：12MB.
                                String strsize = obj.getString("android_app_size");
                                obj.getString("android_app_version");
                                String android_app_downurl = obj.getString("android_app_downurl");
                                showUpdateDialog("更新包大小为：" + strsize + "MB", android_app_downurl);
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Request failures reported by OkGo go to handleException from
                        // BaseActivity; nothing is stored and the form stays open for another try.
                        handleException(UsernameLoginActivity.this, response.getException());
                    }
                });
    }

    /**
     * The positive button dismisses the dialog before AppUtils.downLoadApp fetches the given url;
     * only that button gets a listener here.
     */
    public void showUpdateDialog(String content, final String url) {
        new DialogCommon(this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                AppUtils.downLoadApp(UsernameLoginActivity.this, url);
            }
        }).setTitle("发现新版本").setContent(content).setPositiveButton("立即下载").setNegativeButton("以后再说").show();
    }

}
