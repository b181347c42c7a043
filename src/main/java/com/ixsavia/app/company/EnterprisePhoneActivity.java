/*
 * Screen for changing the account's phone number in two steps: getNewCode asks the server to send
 * a code to the number typed in, and getCode sends that number with the entered code to confirm
 * the change. The field starts with the number saved in preferences, and a successful change
 * writes the server's number back there before the screen closes. The code button counts down
 * after each send the server accepts.
 */
package com.ixsavia.app.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.utils.CountDownTimerUtils;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

//修改手机号
public class EnterprisePhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button mLogin;
    private Button mget_code_new;
    private EditText mEdittextcode;
    private EditText mEdittext;
    /**
     * Built in initView for the code button with 60000 ms total in 1000 ms steps, i.e. sixty
     * one-second ticks; started only after a send succeeds.
     */
    private CountDownTimerUtils mCountDownTimerUtils;       //CountDownTimerUtils对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone);
        // Must follow setContentView, because initView looks up views in this layout.
        initView();
    }

    private ImageView mBack;

    @Override
    protected void initView() {
        super.initView();
        mLogin = findViewById(R.id.new_login);
        mget_code_new = findViewById(R.id.get_coed_new);
        mEdittext = findViewById(R.id.edit_text);
        mEdittextcode = findViewById(R.id.edit_text_code);
        mBack = findViewById(R.id.finsh_back);
        mBack.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mget_code_new.setOnClickListener(this);
        /**
         第一个参数 ：上下文对象
         第二个参数 ：要操作的按钮
         第三个参数 ：倒计时总时间  单位是毫秒
         第四个参数 ：倒计时每次减的时间  单位是毫秒
         */

        mCountDownTimerUtils = new CountDownTimerUtils(this, mget_code_new, 60000L, 1000L);
        // Prefills the current number; the field is empty when none was saved.
        mEdittext.setText((String) SPUtils.get(this, "mobile", ""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_coed_new:
                // An empty number shows a toast and makes no request.
                if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getNewCode();
                }
                break;
            case R.id.finsh_back:
                finish();
                break;
            case R.id.new_login:
                // This button confirms the change, sending whatever is in both fields.
                getCode();
                break;
            default:
                break;
        }
    }

    //获取新手机号的验证码
    public void getNewCode() {

        // The typed number is sent as mobile, and the DialogCallback gets this activity as its
        // context.
        OkGo.<CommonResponse<MembersModel>>post("https://api.jobsite.example/index.php?m=Appapinewtwo&c=members&a=send_mobile_code")
                .params("mobile", mEdittext.getText().toString()) //手机号
                .execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        // The countdown starts only here, so a failed send does not start it.
                        mCountDownTimerUtils.start();
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                        super.onError(response);
                        // A network or server-status failure is told as such; a refusal by the
                        // server ends with this already-bound message after the base handling.
                        if (!handleException(EnterprisePhoneActivity.this, response.getException())) {
                            Toast.makeText(EnterprisePhoneActivity.this, "手机号码已绑定", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //修改手机号
    public void getCode() {

        OkGo.<CommonResponse<MembersModel>>post("https://api.jobsite.example/index.php?m=Appapinewtwo&c=members&a=verify_mobile_code")
                .params("mobile", mEdittext.getText().toString()) //手机号
                .params("mobile_code", mEdittextcode.getText().toString()) //验证码
                .execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        // data is the MembersModel inside the CommonResponse; the number the
                        // server returns, not the typed one, is saved for the prefill in initView.
                        MembersModel membersModel = response.body().data;
                        SPUtils.put(EnterprisePhoneActivity.this, "mobile", membersModel.getMobile());
                        Toast.makeText(EnterprisePhoneActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        // Closes the screen once the new number is stored.
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                        // Failures get only the base callback's handling; no message is added
                        // here.
                        super.onError(response);

                    }
                });

    }

}
