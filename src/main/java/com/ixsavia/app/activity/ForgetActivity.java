/*
 * Resets a forgotten password by phone. The code button sends an SMS request and starts a
 * 60-second countdown on itself, but only once the send succeeds. The confirm button posts the
 * phone, the SMS code, both password entries and the intent's user type. On a reply code of 1 the
 * returned password is saved to preferences and the screen closes; otherwise the server message is
 * shown. Both actions first require a non-empty phone, and confirm also requires a non-empty code.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsavia.app.R;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.CountDownTimerUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码页面
 */
public class ForgetActivity extends TitleActivity implements View.OnClickListener {
	private final String TAG = "HistoryActivity";
	private Context mContext;
	private CountDownTimerUtils mCountDownTimerUtils;
	private Button mBtnGetCode;
	private Button sure;
	private EditText phone;
	private EditText tv_code;
	private EditText newpwd;
	private EditText sure_new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
	}

	@Override
	protected void initView() {
		Log.d(TAG, "initView");
		super.initView();
		setTitle("忘记密码");
		mContext = this;
		mBtnGetCode = findViewById(R.id.btn_get_code);
		sure = findViewById(R.id.sure);
		phone = findViewById(R.id.phone);
		// Prefills the phone field with the stored mobile value, which is empty when none was
		// saved.
		phone.setText((String) SPUtils.get(this, "mobile", ""));
		tv_code = findViewById(R.id.tv_code);
		newpwd = findViewById(R.id.newpwd);
		sure_new_pwd = findViewById(R.id.sure_new_pwd);
		mBtnGetCode.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Total of 60000 ms with a 1000 ms tick, so mBtnGetCode counts down for 60 seconds.
		mCountDownTimerUtils = new CountDownTimerUtils(this, mBtnGetCode, 60000, 1000);
	}

	private void get_mobile_code() {
		OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=Index&a=send_forget_sms").params("mobile", phone.getText()
			.toString()).execute(new DialogCallback<CommonResponse<Void>>(this) {

				@Override
				public void onSuccess(Response<CommonResponse<Void>> response) {
					// The countdown starts only here, so a failed send leaves the button usable
					// for a retry.
					mCountDownTimerUtils.start();
				}

				@Override
				public void onError(Response<CommonResponse<Void>> response) {
					Throwable error = response.getException();
					// handleException from the base class is tried first. Only when it returns
					// false and the failure is an IllegalStateException is its message shown as a
					// toast.
					if (!handleException(mContext, error) && error instanceof IllegalStateException) {
						ToastUtils.showShort(mContext, error.getMessage());
					}
				}
			});
	}

	private void update() {
		Map<String, String> params = new HashMap();
		params.put("mobile", phone.getText()
			.toString());
		params.put("mobile_code", tv_code.getText()
			.toString());
		params.put("password", newpwd.getText()
			.toString());
		// Both password entries are sent exactly as typed; nothing here compares them before
		// sending.
		params.put("password1", sure_new_pwd.getText()
			.toString());
		params.put("utype", getIntent().getStringExtra("utype"));
		OkGo.<String>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=Index&a=reset_password").params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				JSONObject json = JSON.parseObject(response.body());
				Log.i(TAG, json.getIntValue("code") + "");
				// The body is parsed by hand with fastjson. A code of 1 means success, and
				// data.password is then stored under the password key.
				if (json.getIntValue("code") == 1) {
					SPUtils.put(mContext, "password", json.getJSONObject("data")
						.getString("password"));
					ToastUtils.showShort(mContext, json.getString("msg"));
					finish();
				} else {
					ToastUtils.showShort(mContext, json.getString("msg"));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_get_code:
				if (TextUtils.isEmpty(phone.getText()
					.toString())) {
					ToastUtils.showShort(mContext, "请输入手机号");
				} else {
					get_mobile_code();
				}
				break;
			case R.id.sure:
				if (TextUtils.isEmpty(phone.getText()
					.toString())) {
					ToastUtils.showShort(mContext, "请输入手机号");
				} else if (TextUtils.isEmpty(tv_code.getText()
					.toString())) {
					ToastUtils.showShort(mContext, "请输入短信验证码");
				} else {
					update();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance()
			.cancelTag(this);
	}
}
