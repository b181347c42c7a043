/*
 * Lets a signed-in user pick a person or company role. A tap stores the chosen code in preferences
 * and posts it. The server's reply carries the effective role, which is stored again and decides
 * where the user goes: a profile-completion web screen when to_perfect is set, otherwise the main
 * screen. The activity finishes after any reply that has data, and stays open with a toast when
 * data is null or the request fails.
 */
package com.ixsavia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SelectRoleActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout mRlRolePerson;
    private RelativeLayout mRlRoleCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        initView();
    }

    private void initView() {
        mRlRolePerson = findViewById(R.id.rl_role_person);
        mRlRoleCompany = findViewById(R.id.rl_role_company);
        mRlRolePerson.setOnClickListener(this);
        mRlRoleCompany.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_role_person:
                // The person row maps to code 2 and the company row to code 1; the same codes pick
                // the target screen in onSuccess.
                select_utype(2);
                break;
            case R.id.rl_role_company:
                select_utype(1);
                break;
        }
    }

    /**
     * 判断允许用户选择身份
     */
    private void select_utype(final int utype) {
        SPUtils.put(this, "utype", utype);//JsonCallback 会用保存的 utype 覆盖请求参数
        PostRequest<CommonResponse<MembersModel>> request = OkGo.<CommonResponse<MembersModel>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=select_utype")
                .params("utype", utype);
        request.execute(new DialogCallback<CommonResponse<MembersModel>>(SelectRoleActivity.this) {

            @Override
            public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                MembersModel membersModel = response.body().data;
                if (membersModel != null) {
                    // The server's role replaces the one stored before the request, so if the
                    // server answers differently its value wins.
                    SPUtils.put(SelectRoleActivity.this, "utype", membersModel.getUtype());
                    Intent intent = new Intent();
                    // Code 1 leads to the company info editor and code 2 to the resume editor; any
                    // other code starts nothing, but the screen still finishes below.
                    switch (membersModel.getUtype()) {
                        case 1:
                            if (membersModel.getTo_perfect() != null) {     //没有完善信息，跳转到完善信息页面
                                EditComInfoWebActivity.runActivity(SelectRoleActivity.this, membersModel.getMobile(), membersModel.getTo_perfect(), true);
                            } else {
                                // No completion is needed, so the intent created above is aimed at
                                // the main screen.
                                intent.setClass(SelectRoleActivity.this, MainActivity.class);
                                SPUtils.put(SelectRoleActivity.this, "utype", 1);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            if (membersModel.getTo_perfect() != null) {     //没有完善信息，跳转到完善信息页面
                                EditResumeWebActivity.runActivity(SelectRoleActivity.this, membersModel.getMobile(), membersModel.getTo_perfect(), true);
                            } else {
                                intent.setClass(SelectRoleActivity.this, MainActivity.class);
                                SPUtils.put(SelectRoleActivity.this, "utype", 2);
                                startActivity(intent);
                            }
                            break;
                    }
                    // Finishing here takes the role screen off the back stack whichever target was
                    // started.
                    finish();
                } else {
                    ToastUtils.showShort(SelectRoleActivity.this, "获取用户信息失败");
                }
            }

            @Override
            public void onError(Response<CommonResponse<MembersModel>> response) {
                // 这里的 response.getException() 是具体的异常信息
                final Throwable e = response.getException();
                // The exception may be null; then no stack trace is printed and none of the
                // instanceof tests below match.
                if (e != null)
                    e.printStackTrace();
                // Mapping: unknown host or refused connection gives the no-network text, a timeout
                // gives the timeout text, an HTTP error status the server-error text,
                // IllegalStateException its own message, and anything else an empty string.
                String msg = "";

                //当无可用网络时
                if (e instanceof UnknownHostException || e instanceof ConnectException) {
                    msg = "网络连接失败，请连接网络！";
                    //连接服务器超时
                } else if (e instanceof SocketTimeoutException) {
                    msg = "网络请求超时！";
                    //接口404或者500（后台的错），该怎么处理？？？
                } else if (e instanceof HttpException) {
                    msg = "服务端响应码404或500了！";
                } else if (e instanceof IllegalStateException) {
                    msg = e.getMessage();
                }
                // The toast is shown even when msg is still the empty string.
                ToastUtils.showShort(SelectRoleActivity.this, msg);

            }
        });
    }

}
