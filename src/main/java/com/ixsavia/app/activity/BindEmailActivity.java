/*
 * Lets the user bind an email address. A click on the confirm button checks the trimmed input
 * against an email pattern, then posts it together with the user type taken from the launching
 * intent. On a reply code of 1 it opens the security center with both values and closes itself;
 * any other code shows the server's message. OkGo requests tagged with this activity are cancelled
 * when it is destroyed.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsavia.app.R;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends TitleActivity implements View.OnClickListener {
	private final String TAG = "BindEmailActivity";
	private Button sure;
	private EditText username;
	private Context mContext;
  private String check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		initView();
	}

	@Override
	protected void initView() {
		Log.d(TAG, "initView");
		super.initView();
		mContext = this;
		setTitle("绑定邮箱");

		username = findViewById(R.id.username);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
		check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			final String name = username.getText().toString().trim();
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(name);
			boolean isMatched = matcher.matches();
			Log.i(isMatched + "");
			if (!isMatched) {
				showToast("邮箱格式不正确");
			} else {
				Map<String, String> paraMap = new HashMap<>();
				paraMap.put("email", name);
				// utype comes only from the launching intent; a missing extra puts null into the
				// map.
				paraMap.put("utype", getIntent().getStringExtra("utype"));
				OkGoUtil.postRequests("https://app.recruit.example/index.php?m=appapinewtwo&c=Members&a=bind_email", BindEmailActivity.this, CacheMode.NO_CACHE, paraMap, new JsonCallback<CommonResponse<Void>>(mContext) {
					@Override
					public void onSuccess(Response<CommonResponse<Void>> response) {
						if (response.body().code == 1) {
							Intent intent = new Intent(mContext, SecurityCenterActivity.class);
							intent.putExtra("email", name);
							intent.putExtra("utype",getIntent().getStringExtra("utype"));
							startActivity(intent);
							// finish() drops this screen, so going back from the security center
							// does not return to the bind form.
							finish();
						}else {
						  showToast(response.body().msg);
            }
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);
	}
}
