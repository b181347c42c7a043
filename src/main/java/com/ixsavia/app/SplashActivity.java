/*
 * Shows a launch screen whose image comes from a startup request, then after a fixed delay routes
 * the user to the guide screen, an automatic login, or the login screen. Both the success and
 * error paths of the startup request schedule the same delayed runnable on a shared Handler.
 * Tapping the image or the skip label removes that runnable before navigating, so the timer does
 * not open a second screen. Automatic login posts the stored credentials, rewrites the stored
 * profile from the response, and opens the main screen with extras chosen by member type. Login
 * failures fall back to the login screen or an update dialog, and onDestroy cancels tagged
 * requests and the delayed route.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.models.StartUpModel;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SplashActivity.class.getSimpleName();
    private ImageView imageView;
    private TextView tv_skip;
    /**
     * Items from the startup response; only the first is used. It stays null when the response is
     * empty or the request fails, which makes image taps do nothing.
     */
    private List<StartUpModel> splashList;
    /**
     * Parsed from the first item's is_out_url string; 1 opens the link in an external viewer, any
     * other value opens it in CommonWebActivity.
     */
    private int is_out_url;
    /**
     * Member type sent with the automatic login, read once in initView from the stored "utype"
     * with 2 as the default.
     */
    private int sutype;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Views must be bound before startup(), since its callbacks write into imageView.
        initView();
        startup();//获取启动页数据



    }

    @Override
    protected void initView() {
        super.initView();
        imageView = findViewById(R.id.img_startup);
        tv_skip = findViewById(R.id.tv_skip);
        // 80 of 255 leaves the skip label's background about 31% opaque.
        tv_skip.getBackground().setAlpha(80);//0~255透明度值 透明
        tv_skip.setOnClickListener(this);
        mContext = this;
        sutype = (int) SPUtils.get(this,"utype",2);//获取保存的状态，默认为个人

        imageView.setOnClickListener(this);


    }

    public void startup() {
        Log.d(TAG, "startup");
        // Tagged with this activity so onDestroy can cancel it; both callbacks end by scheduling
        // the delayed route.
        OkGo.<CommonResponse<List<StartUpModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=startup")
                .tag(this)
                .execute(new JsonCallback<CommonResponse<List<StartUpModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<StartUpModel>>> response) {//成功
                        List<StartUpModel> StartUpModels = response.body().data;
                        if (StartUpModels != null && StartUpModels.size() > 0) {
                            splashList = StartUpModels;
                            Log.i(TAG, splashList.toString());
                            // The flag is parsed once here so onClick can branch on it; if Glide
                            // fails to load the first item's image it shows the bundled splash
                            // drawable instead.
                            is_out_url = Integer.parseInt(splashList.get(0).getIs_out_url());
                            String img_url = StartUpModels.get(0).getImg_url();
                            Glide.with(getApplicationContext()).load(img_url)
                                    .error(R.drawable.splash).into(imageView);
                        } else {//当服务器返回为空时，加载默认图片
                            imageView.setImageResource(R.drawable.splash);
                        }

                        toWelcomeOrLogin();

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StartUpModel>>> response) {//错误
                        imageView.setImageResource(R.drawable.splash);
                        toWelcomeOrLogin();
                    }
                });
    }

    /**
     * Reads and consumes the first-launch flag: the first call writes false and returns true, so
     * every later call returns false. Call it only once per routing decision, because a second
     * call would already see false. commit() writes synchronously, so the flag is stored before
     * navigation starts.
     */
    public boolean isFirstStart() {
        SharedPreferences preferences = getSharedPreferences("guideActivity", MODE_PRIVATE);
        boolean isFirstStart = preferences.getBoolean("firstStart", true);//判断是否是第一次启动程序，默认为true(是第一次)
        if (isFirstStart) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstStart", false);//把第一次启动置为false
            editor.commit();
            return true;//设置成功后返回为true(是第一次)
        } else {
            return false;
        }
    }

    /**
     * Shared by the delayed route and by the cancellations in onClick and onDestroy;
     * removeCallbacks only works because the same runnable instance is posted and removed.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 当任务执行完，跳转页面
            whichActivityshouldIgo();
        }
    };

    /**
     * Order matters: the first-launch check runs first and consumes the flag, then the presence of
     * the stored "password" key decides between automatic login and the login screen. Only the
     * login path keeps this activity open until its request returns.
     */
    private void whichActivityshouldIgo() {

        if (isFirstStart()) {//先判断这程序是否是第一次打开
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));//如果是第一次打开 跳转到引导界面
            finish();//结束本页面
        } else if (SPUtils.contains(mContext, "password")) {//再判断用户是否是登陆状态
            login();//登陆！
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));//如果也不是登陆状态。跳转到登陆页面
            finish();//结束本页面
        }
    }

    public void toWelcomeOrLogin() {

        // Example: if the startup response arrives after 300 ms, routing runs about 2300 ms after
        // the request began; tapping the skip label removes this post and routes at once.
        handler.postDelayed(runnable, 2000);//两秒后跳转进入引导或登陆页面
    }

    /**
     * Sends the stored username, password, member type and push registration id. The
     * StringCallback parses the JSON itself and checks the code field, where only 1 counts as
     * success.
     */
    private void login() {
        Log.e("zk","调用了登录接口");
        Log.e("zk",  "用户名:" + SPUtils.get(mContext, "username", ""));
        //当前用户的信息存在，就去登录。
        PostRequest<String> postRequest = OkGo.<String>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=login")
                .params("registration_id",
                        App.getInstance().getRegistrationId())
                .params("terminal", "android")
                .params("username", (String) SPUtils.get(mContext, "username", ""))
                .params("password", (String) SPUtils.get(mContext, "password", ""))
                .params("utype", sutype);
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.i(response.body());
                JSONObject jo = JSON.parseObject(response.body());
                int code = jo.getIntValue("code");
                //success
                if (code == 1) {
                    JSONObject juo = jo.getJSONObject("data");
                    MembersModel mm = JSON.parseObject(juo.toJSONString(), MembersModel.class);
                    Log.i(mm.toString());
                    // Clearing first drops every stored key, so the profile written below fully
                    // replaces the old one, including the password that later launches use to
                    // decide on automatic login.
                    SPUtils.clear(SplashActivity.this);
                    SPUtils.put(SplashActivity.this, "uid", mm.getUid());
                    SPUtils.put(SplashActivity.this, "avatars", mm.getAvatar());
                    SPUtils.put(SplashActivity.this, "username", mm.getUsername());
                    SPUtils.put(SplashActivity.this, "title", mm.getTitle());
                    SPUtils.put(SplashActivity.this, "android_app_size", mm.getAndroid_app_size());
                    SPUtils.put(SplashActivity.this, "password", mm.getPassword());
                    SPUtils.put(SplashActivity.this, "mobile", mm.getMobile());
                    SPUtils.put(SplashActivity.this, "utype", mm.getUtype());
                    SPUtils.put(SplashActivity.this, "rong_token", mm.getRong_token());
                    App.getInstance().connect(mm.getRong_token());

                    Log.e("zk", "闪屏页登录");


                    Intent intent = new Intent();
                    // Any utype other than 1 takes the personal branch and 1 takes the company
                    // branch, each registering its own extension plugin. A non-null to_perfect
                    // opens MainActivity with extras asking the user to complete a resume or
                    // company profile; otherwise MainActivity opens plainly and utype is stored
                    // again as 2 or 1.
                    if (mm.getUtype() != 1) {
                        //登录成功后
                            Log.e("zk", "个人会员");
                            App.getInstance().registerExtensionPlugin();
                            if (mm.getTo_perfect() != null){
                                Intent intent1 = new Intent(mContext, MainActivity.class);
                                intent1.putExtra("needAskOperate", true);
                                intent1.putExtra("askType", false);
                                intent1.putExtra("askName", "简历");
                                intent1.putExtra("mobile", mm.getMobile());
                                intent1.putExtra("perfect", mm.getTo_perfect());
                                startActivity(intent1);

                            }else {
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                SPUtils.put(SplashActivity.this, "utype", 2);
                                startActivity(intent);
                            }

                    } else {
                        //登录成功后
                            Log.e("zk", "企业会员");
                            App.getInstance().registerCompanyExtensionPlugin();
                            if (mm.getTo_perfect() != null){
                                Intent intent1 = new Intent(mContext, MainActivity.class);
                                intent1.putExtra("needAskOperate", true);
                                intent1.putExtra("askType", true);
                                intent1.putExtra("askName", "企业");
                                intent1.putExtra("mobile", mm.getMobile());
                                intent1.putExtra("perfect", mm.getTo_perfect());
                                startActivity(intent1);

                            }else {
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                SPUtils.put(SplashActivity.this, "utype", 1);
                                startActivity(intent);
                            }

                    }
                    // Runs after either branch so the splash screen leaves the back stack once the
                    // main screen is started.
                    finish();
                } else {
                    String msg = jo.getString("msg");
                    ToastUtils.showShort(mContext, msg);
                    // Only this exact server message shows the update dialog and keeps the splash
                    // screen open; any other failure message sends the user to the login screen.
                    if (TextUtils.equals(msg,"旧版停用,请先升级!")){
                        String size = jo.getString("android_app_size");
                        String version = jo.getString("android_app_version");
                        String url = jo.getString("android_app_downurl");
                        // The size is shown with an MB suffix, so a size of "12.5" is displayed as
                        // 更新包大小为：12.5MB.
                        showUpdateDialog("更新包大小为：" + size + "MB", url);
                    } else {//用户名或密码不能为空、密码已改等：去登录页重新登录
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed login request also falls back to the login screen rather than leaving
                // the splash screen waiting.
                Intent intent = new Intent(mContext, LoginActivity.class);//去登陆页进行登陆
                startActivity(intent);
                finish();
            }
        };

        postRequest.execute(stringCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, which covers the startup request; removing
        // the runnable below stops the pending route from starting another activity.
        OkGo.getInstance().cancelTag(this);//离开后不再跳转
        handler.removeCallbacks(runnable);
    }

    /**
     * Only the positive button has a handler here; it dismisses the dialog and passes the download
     * URL to AppUtils.downLoadApp.
     */
    public void showUpdateDialog(String size, final String url) {
        new DialogCommon(this, new DialogCommon.OnClickListener() {//新的升级提示
            @Override
            public void onClick(Dialog dialog) {//更新
                dialog.dismiss();
                AppUtils.downLoadApp(mContext, url);//下载app
            }
        }).setTitle("发现新版本").setContent(size).setPositiveButton("立即下载").setNegativeButton("以后再说").show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_startup:

                // Image taps do nothing until the startup response supplied at least one item.
                if (splashList != null && splashList.size() > 0) {

                    // Removing the pending route first keeps the timer from opening another screen
                    // after this tap has navigated.
                    handler.removeCallbacks(runnable);
                    if (is_out_url == 1) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(splashList.get(0).getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                        finish();

                    } else {
                        Intent intent = new Intent(mContext, CommonWebActivity.class);
                        intent.putExtra("id",0);
                        intent.putExtra("title", getString(R.string.app_name));
                        intent.putExtra("url", splashList.get(0).getUrl());
                        // A stored "username" key marks the user as logged in for the web page,
                        // setting both needAskURL and islogin to true.
                        if (SPUtils.contains(mContext, "username")) {
                            intent.putExtra("needAskURL",true);
                            intent.putExtra("islogin", true);
                        }else {
                            intent.putExtra("needAskURL",false);
                            intent.putExtra("islogin", false);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.tv_skip:
                handler.removeCallbacks(runnable);
                whichActivityshouldIgo();
                break;
        }
    }
}
