/*
 * Changes the user's password by posting the old, new and repeated password together with the
 * incoming utype, and offers a forgot-password route that requires a verified mobile. onClick
 * dispatches on the view id. The forget link checks the "mobile" value in SPUtils and either opens
 * ForgetActivity or shows a dialog offering phone verification. The confirm button sends the form;
 * on success it stores the returned password in SPUtils and closes. The request is tagged with
 * this activity so onDestroy can cancel it.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavia.app.PhoneActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.models.SimUpRes;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.utils.UsualDialogger;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends TitleActivity implements View.OnClickListener{
    private final String TAG = UpdatePwdActivity.class.getSimpleName();

    private Context mContext;
    private TextView tv_forget;
    private EditText oldpwd,newpwd,againpwd;
    private Button sure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle("修改密码");

        mContext = this;

        newpwd = findViewById(R.id.newpwd);
        oldpwd = findViewById(R.id.oldpwd);
        tv_forget = findViewById(R.id.tv_forget);
        againpwd = findViewById(R.id.againpwd);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:

                // An empty stored mobile, which is also the default when the key is missing, means
                // no verified phone, so the verification dialog is shown instead of the forgot
                // screen.
                if (SPUtils.get(this, "mobile", "").equals("")) {
                    changeToast();
                }else {
                    Intent intent = new Intent(UpdatePwdActivity.this, ForgetActivity.class);
                    intent.putExtra("utype", getIntent().getStringExtra("utype"));
                    startActivity(intent);
                }
                break;

            case R.id.sure:
                 // All three fields are trimmed and sent as they are; nothing here compares the
                 // new and repeated password, and the server's msg is toasted on every outcome.
                 final String oldpw = oldpwd.getText().toString().trim();
                 String newpw = newpwd.getText().toString().trim();
                 String againpw = againpwd.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("oldpassword", oldpw);
                map.put("password", newpw);
                map.put("password1", againpw);
                // utype is forwarded from the launching intent and may be null if the caller did
                // not set it.
                map.put("utype", getIntent().getStringExtra("utype"));

                OkGo.<String>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=Members&a=save_password")
                        .tag(this)
                        .params(map)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // The response carries the password, so its body is not logged
                                Log.i(TAG, "save_password response received");
                                Gson gson = new Gson();
                                // The raw body is parsed with Gson into SimUpRes, and code 1 is
                                // treated as success.
                                SimUpRes simUpRes = gson.fromJson(response.body(), SimUpRes.class);
                                if (simUpRes.code == 1) {
                                    // Later reads of "password" from SPUtils see the value the
                                    // server returned, not the text the user typed.
                                    SPUtils.put(mContext, "password", simUpRes.data.getPassword());
                                    // finish() only schedules the close, so the toast that follows
                                    // still appears.
                                    finish();
                                    ToastUtils.showShort(mContext, simUpRes.msg);
                                } else {
                                    ToastUtils.showShort(mContext, simUpRes.msg);
                                }
                            }
                        });
                break;
        }

    }
    /**
     * Kept in a field so the cancel callback can dismiss the built dialog.
     */
    private UsualDialogger dialog2 = null;
    public void changeToast() {
        dialog2 = UsualDialogger.Builder(this)
                .setTitle("手机认证")
                .setMessage("当前账号未认证手机号，认证后方可找回密码！是否进行认证")
                .setOnCancelClickListener("取消", new UsualDialogger.onCancelClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                })
                .setOnConfirmClickListener("认证", new UsualDialogger.onConfirmClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Verification always goes to PhoneActivity here, whatever the utype,
                        // while still passing utype along.
                        intent.setClass(mContext, PhoneActivity.class);
                        intent.putExtra("utype", getIntent().getStringExtra("utype"));
                        startActivity(intent);

                    }
                })
                .build()
                .shown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save_password request tagged with this activity if it is still running.
        OkGo.getInstance().cancelTag(this);
    }
}
