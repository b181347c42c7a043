/*
 * Binds or changes the account's mobile number in two server round trips. The get-code button
 * sends the typed number and the intent's utype extra to a send-code endpoint, and on success
 * starts a 60-second countdown on that button. The confirm button then posts the number, the same
 * utype and the typed code to a verify endpoint. A successful verify stores the returned number
 * under the preference key mobile and closes the screen, and that same key decides which hint text
 * is shown the next time the screen opens.
 */
package com.ixsavia.app;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.utils.CountDownTimerUtils;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class PhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView and started only after a code has been sent; onDestroy cancels it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private EditText mEdittext;
    private EditText mEdittextcode;
    private Button mLogin, mget_code_new;
    private ImageView finsh;
    private TextView phone_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mLogin = findViewById(R.id.new_login);
        mget_code_new = findViewById(R.id.get_coed_new);
        mEdittext = findViewById(R.id.edit_text);
        mEdittextcode = findViewById(R.id.edit_text_code);
        finsh=findViewById(R.id.finsh_back);
        finsh.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mget_code_new.setOnClickListener(this);
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown, bound to the get-code
        // button.
        mCountDownTimerUtils = new CountDownTimerUtils(this, mget_code_new, 60000, 1000);
        getEdittext();
        phone_one=findViewById(R.id.phone_one);

        //判断是否首次修改手机号
        if(SPUtils.get(this,"mobile","").equals(""))
        {
            // An empty stored mobile means no number is bound yet, so the first-binding hint is
            // shown; any stored value shows the hint that changing it also changes the login
            // number.
            phone_one.setText("手机认证后，您可以用手机号登录");
        }else {
            phone_one.setText("当前手机号已认证，修改手机后您的登录手机号将同步修改");

        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finsh_back:
                finish();
                break;
            case R.id.get_coed_new:
                //添加手机号校验规则
                String str = mEdittext.getText().toString();
                // Only emptiness is checked here and the format is left to the server; a blank
                // number never reaches getNewCode, so the countdown cannot start for it.
                if (TextUtils.isEmpty(str))
                {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    getNewCode();
                }
                break;
            case R.id.new_login:
                // Neither field is checked locally, so an empty number or code is posted as is and
                // any refusal comes back through the callback's error path.
                getCode();
                break;

        }
    }
    public void getNewCode(){
        // The utype is read from the launching intent's extra rather than from preferences.
        PostRequest<CommonResponse<MembersModel>> request = OkGo.<CommonResponse<MembersModel>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=members&a=send_mobile_code")
                .params("mobile", mEdittext.getText().toString())
                .params("utype", getIntent().getStringExtra("utype"));
        request.execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button as it was for an immediate retry.
                mCountDownTimerUtils.start();
            }
            @Override
            public void onError(Response<CommonResponse<MembersModel>> response) {
                super.onError(response);
                // A network or server-status failure is told as such; a refusal by the server ends
                // with this already-bound message after the base handling.
                if (!handleException(PhoneActivity.this, response.getException())) {
                    Toast.makeText(PhoneActivity.this,"手机号码已绑定",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void getCode()
    {
        PostRequest<CommonResponse<MembersModel>> request = OkGo.<CommonResponse<MembersModel>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=members&a=verify_mobile_code")
                .params("mobile", mEdittext.getText().toString())
                .params("utype", getIntent().getStringExtra("utype"))
                .params("mobile_code", mEdittextcode.getText().toString());
        request.execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                MembersModel membersModel = response.body().data;
                // Saving the server's number, not the typed one, under mobile is what makes
                // initView show the already-bound hint the next time this screen opens.
                SPUtils.put(PhoneActivity.this, "mobile", membersModel.getMobile());
                Toast.makeText(PhoneActivity.this,"修改成功！",Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onError(Response<CommonResponse<MembersModel>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown's ticks from reaching the button after the activity is gone; the
        // timer is non-null here because initView runs in onCreate.
        mCountDownTimerUtils.cancel();
    }

    public void getEdittext() {
        // Loads the personal profile; only a non-null profile with a non-empty telephone is acted
        // on.
        OkGo.<CommonResponse<ResumeModel>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=index")
                .execute(new JsonCallback<CommonResponse<ResumeModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ResumeModel>> response) {
                        ResumeModel resume = response.body().data;
                        if (resume != null && resume.telephone!= null && resume.telephone.length() > 0)
                        {
                            SpannableString spStr = new SpannableString(resume.telephone);
                        }
                    }

                });
    }

}
