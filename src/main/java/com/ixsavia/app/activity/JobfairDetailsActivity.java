/*
 * Shows one job fair sign-up: its title, date and address come straight from the launching Intent,
 * and a code image is fetched from the server and loaded into iv_code with Glide. The request
 * address depends on the stored user type, and requests tagged with this activity are cancelled in
 * onDestroy.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsavia.app.R;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CodeImg;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的招聘会详情界面
 */
public class JobfairDetailsActivity extends TitleActivity
{

    private final String TAG = "JobfairDetailsActivity";

    private Context mContext;
    /**
     * User type read through SPUtils under "utype", with 2 passed as the default.
     */
    private int mUserType;
    /**
     * Sign-up detail address, chosen once in initView from mUserType.
     */
    private String select_url;

    private TextView tv_date;
    private TextView tv_local;
    private TextView tv_title_zuo;
    private ImageView iv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobfair_details);
        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle("我的招聘会");

        mContext = this;
        mUserType = (int) SPUtils.get(this, "utype", 2);
        // 用户类型 1 为企业用户
        select_url = mUserType == 1
                ? "https://jobs.example/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_signup_show"
                : "https://jobs.example/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_show";

        Intent intent = getIntent();
        tv_title_zuo = findViewById(R.id.tv_title_zuo);
        tv_date = findViewById(R.id.tv_date); // 时间
        tv_local = findViewById(R.id.tv_local); // 地点
        iv_code = findViewById(R.id.iv_code);
        tv_title_zuo.setText(intent.getStringExtra("jobfair_title"));
        tv_date.setText(intent.getStringExtra("holddate"));
        tv_local.setText(intent.getStringExtra("address"));
        Map<String, String> map = new HashMap<>();
        // The "signupid" extra is sent as jobfair_id; if the extra is absent, the map holds null.
        map.put("jobfair_id", intent.getStringExtra("signupid"));

        // The response data is expected to carry the image address in sign_erweima.
        OkGoUtil.postRequests(select_url, this, CacheMode.FIRST_CACHE_THEN_REQUEST, map, new JsonCallback<CommonResponse<CodeImg>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<CodeImg>> response) {
                Log.i(response.body().toString());
                CodeImg img = response.body().data;
                // The load is tied to this activity through mContext.
                Glide.with(mContext).load(img.getSign_erweima()).into(iv_code);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so late callbacks do not load images
        // into a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
