/*
 * Shows a job or company page in a WebView and adds native actions for that job: dial the contact,
 * toggle favourite and apply. onCreate reads the job id, title and URL extras, builds the views
 * and loads the page after syncing cookies. Only when the id is non-zero does it also fetch the
 * contact number and favourite state from the server. The bottom action bar is hidden whenever a
 * link is followed, and after each load it is shown on job_show pages for users whose stored utype
 * is 2 and hidden on com_show pages. mTitles follows WebView history for the title bar, and
 * has_fav holds the favourite state that each toggle flips.
 */
package com.ixsavia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class JobWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "JobWebActivity";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private LinearLayout mLlBack, mLlShare, mLlActions, mLlActionCall,
            mLlActionIm, mLlActionFav;
    private TextView mTvTitle, mTvActionApply;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Titles in arrival order; the last one is shown, and each back step removes it and shows the
     * one before.
     */
    private List<String> mTitles;//记录网页标题
    /**
     * Numbers from requestTel; dialing uses the last entry, and an empty list means no number is
     * known.
     */
    private List<String> mTels;//记录联系方式
    /**
     * job_id comes from the ID extra, and 0 means no job. has_fav is 1 for a favourite and 0
     * otherwise, set by checkFav and flipped by requestFav.
     */
    private int job_id, has_fav = 0;

    public static void runActivity(Context context, int menuId, String title, String url) {
        Intent intent = new Intent(context, JobWebActivity.class);
        intent.putExtra(ID, menuId);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);

        job_id = getIntent().getIntExtra(ID, 0);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);

        initView(title);
        initWebView(url);
        // 0 is the default of getIntExtra, so the job requests run only when a real id was passed.
        if (job_id != 0) {
            requestTel();
            checkFav();
        }

    }

    public void initView(String title) {
        super.initView();

        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mLlShare = findViewById(R.id.ll_share);
        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);
        mLlActions = findViewById(R.id.ll_actions);
        mLlActionCall = findViewById(R.id.ll_action_call);
        mLlActionIm = findViewById(R.id.ll_action_im);
        mLlActionFav = findViewById(R.id.ll_action_fav);
        mTvActionApply = findViewById(R.id.tv_action_apply);
        mTitles = new ArrayList<>();
        mTels = new ArrayList<>();


        mLlBack.setOnClickListener(this);
        mLlActionCall.setOnClickListener(this);
        mLlActionIm.setOnClickListener(this);
        mLlActionFav.setOnClickListener(this);
        mTvActionApply.setOnClickListener(this);
    }

    private void initWebView(String url) {

        Log.d(TAG, url);
        // Kept final so the WebViewClient can compare the host of each later link with the page
        // first loaded.
        final String homeUrl = url;

        mProgressBar.setMax(100);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mWebView.getSettings().setDomStorageEnabled(true);//打开localstorage

        //监听变化
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //进度变化
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);

                    // After a finished load, the URL decides the bar: com_show hides it, and
                    // job_show shows it only when the stored utype is 2 (0 when unset). Any other
                    // URL keeps the bar's current visibility.
                    if (view.getUrl().contains("com_show")) {//企业详情页隐藏底部操作布局
                        mLlActions.setVisibility(View.GONE);
                    } else if (view.getUrl().contains("job_show") &&
                            2 == (int) SPUtils.get(JobWebActivity.this, "utype", 0)) {
                        mLlActions.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
                mTitles.add(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The bar is hidden before every link load, so it only comes back through the
                // progress check above.
                mLlActions.setVisibility(View.GONE);

                // On the same host as the first page, cookies are synced for the link before
                // loading; other hosts load without syncing. Both load in this WebView, and
                // returning true stops the default handling.
                if (isSameHost(url, homeUrl)) {
                    AppUtils.syncWebCookies(JobWebActivity.this, url);//账号由会话 cookie 带上，不进地址
                    view.loadUrl(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Syncing before the first loadUrl lets the first request carry the cookies.
        AppUtils.syncWebCookies(this, url);
        mWebView.loadUrl(url);
    }

    /**
     * Hosts are compared ignoring letter case. A null URL, or one that parses with no host, gives
     * false.
     */
    private static boolean isSameHost(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String otherHost = Uri.parse(other).getHost();
        return host != null && host.equalsIgnoreCase(otherHost);
    }

    /**
     * 请求联系方式
     */
    private void requestTel() {
        // Null data adds nothing, so the call button then shows a toast instead of dialing.
        OkGo.<CommonResponse<String>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_contact")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        String t = response.body().data;
                        if (t != null) {
                            mTels.add(t);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        // Failures only show the exception message; mTels stays as it was.
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    /**
     * 检查是否已收藏
     */
    private void checkFav() {
        OkGo.<CommonResponse<String>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_check_fav")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // The data is parsed as an integer. Only 1 switches the label and icon to
                        // the already-favourite state; any other value leaves the layout defaults.
                        has_fav = Integer.parseInt(response.body().data);
                        if (has_fav == 1) {
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav_had));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav_had);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    private void requestFav() {
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_fav")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The UI flips on the local has_fav, not on the response, so it depends on
                        // checkFav having set the starting value. For example, 1 becomes 0 and the
                        // plain favourite label and icon come back.
                        if (has_fav == 0) {
                            has_fav = 1;
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav_had));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav_had);
                        } else {
                            has_fav = 0;
                            ((TextView) findViewById(R.id.tv_job_fav)).setText(getString(R.string.action_fav));
                            ((ImageView) findViewById(R.id.iv_job_fav)).setImageResource(R.mipmap.ico_fav);
                        }
                        // Shows the server's msg whichever way the toggle went.
                        ToastUtils.showShort(JobWebActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    private void requestApply() {
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .params("id", job_id)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ((TextView) findViewById(R.id.tv_action_apply)).setText(getString(R.string.action_apply_had));
                        ToastUtils.showShort(JobWebActivity.this, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(JobWebActivity.this, response.getException().getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Each goBack removes the latest title and shows the previous one, keeping mTitles
                // in step with history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mTitles.remove(mTitles.size() - 1);
                    mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                } else {
                    finish();
                }
                break;
            case R.id.ll_action_call:
                if (mTels.size() > 0) {
                    // ACTION_DIAL opens the dialer with the last recorded number filled in; it
                    // does not place the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTels.get(mTels.size() - 1)));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                } else {
                    ToastUtils.showShort(this, "联系方式不公开");
                }
                break;
            case R.id.ll_action_fav:
                requestFav();
                break;
            case R.id.tv_action_apply:
                requestApply();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the page when possible and consumes the key; otherwise super.onKeyDown
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            mTitles.remove(mTitles.size() - 1);
            mTvTitle.setText(mTitles.get(mTitles.size() - 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
