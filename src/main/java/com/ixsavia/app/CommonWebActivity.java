/*
 * Hosts a site page in a WebView inside a screen that has a title bar, a back button and a share
 * button, and turns certain in-page links into native actions: dialing, private chat, resume
 * editing and job applications. initWebView chooses the share text from the starting URL and loads
 * the page. The two clients then keep the mUrls and mTitles stacks in step as the user follows
 * links, and the back button and back key pop both stacks together. showShareDialog reads the
 * current share fields to send the page to WeChat or QQ. When the needAskURL extra is set, login
 * runs in the background and refreshes the stored account before any other step.
 */
package com.ixsavia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogApply;
import com.ixsavia.app.views.DialogCommon;
import com.ixsavia.app.views.DialogShare;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen opened through runActivity or a direct intent. It reads the URL and title extras in
 * onCreate, and on back navigation it reads the islogin, image, extra and extratwo extras.
 */
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "CommonWebActivity";

    /**
     * Intent extra keys that runActivity writes and onCreate reads. ID is read but the value it
     * returns is not used anywhere.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private Context mContext;

    private LinearLayout mLlBack;
    private LinearLayout mLlShare;
    private ProgressBar mProgressBar;
    private TextView mTvTitle;
    private WebView mWebView;


    /**
     * Current share payload. initWebView seeds it, and onReceivedTitle and the back handlers
     * refresh it so that the share dialog always matches the page now on top of mUrls.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareMsg;
    private String shareImage;
    /**
     * Set when the screen opened with needAskURL. Back then goes to MainActivity instead of
     * stepping back through the WebView history.
     */
    private boolean fromAsk = false;
    /**
     * Chooses between the plain share calls and the variants that also carry shareImage. Every
     * branch in initWebView sets it to true.
     */
    private boolean shareType = false;
    /**
     * Marks a job-fair start page. For that case onReceivedTitle takes shareTitle from the page
     * title, because initWebView leaves shareTitle unset.
     */
    private boolean jobfairh5 = false;
    /**
     * Account type read from preferences, defaulting to 2. It is captured once in onCreate, so
     * when login later writes a new utype the params already built in initWebView do not change.
     */
    private int sutype;

    /**
     * Parallel stacks: mUrls gets the start URL plus each in-page navigation, and mTitles gets
     * each title the page reports. The back handlers pop one entry from each and read the new top.
     */
    private List<String> mTitles;
    private List<String> mUrls;

    /**
     * 打开H5页面
     */
    public static void runActivity(Context context, int id, String title, String url) {
        // Only id, title and url are set here. When the screen is opened this way, the image,
        // extra and extratwo strings read later are null, islogin defaults to true and needAskURL
        // defaults to false.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        mContext = this;
        // The default 2 applies when no type is stored. login stores 1 for recruiters and 2 for
        // everyone else.
        sutype = (int) SPUtils.get(this, "utype", 2);
        // login is asynchronous, so the page starts loading at once with the session state that
        // already exists, and the login result only updates preferences and chat state.
        if (getIntent().getBooleanExtra("needAskURL",false)) {
            fromAsk = true;
            login();
        }
        getIntent().getIntExtra(ID, 0);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);

        // initView must run first because initWebView writes to mUrls and to the share and
        // progress views that initView creates.
        initView(title);
        initWebView(url);
    }

    /**
     * 初始化view
     */
    public void initView(String title) {
        // The title passed in is shown right away. The WebView replaces it with the page's own
        // title once onReceivedTitle fires.
        super.initView();
        mLlBack = findViewById(R.id.ll_back);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mLlShare = findViewById(R.id.ll_share);

        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);

        // Both stacks start empty here. initWebView adds the first URL, and the first title
        // arrives later from the WebView.
        mTitles = new ArrayList<>();
        mUrls = new ArrayList<>();

        // Only the back listener is attached here. initWebView attaches the share listener after
        // it has filled the share fields.
        mLlBack.setOnClickListener(this);
    }

    /**
     * 初始化webview
     */
    private void initWebView(String url) {
        // url must not be null. Both the contains checks and mUrls.get later assume a real string,
        // so a missing URL extra fails at this point.
        Log.d(TAG, url);
        // The start URL is the bottom of mUrls. The back handlers never pop below it because they
        // require more than one title.
        mUrls.add(url);
        Intent intent = getIntent();
        // Matching is by substring anywhere in the URL. For example, with title "Engineer" and
        // extra "8k", shareTitle becomes "Engineer  8k", and extratwo starts shareMsg.
        if (url.contains("c=Job&a=job_show")) {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            String title = intent.getStringExtra(TITLE);
            shareType = true;
            shareImage = intent.getStringExtra("image");
            String extra = intent.getStringExtra("extra");
            String extratwo = intent.getStringExtra("extratwo");
            shareTitle = title + "  " + extra;
            shareMsg = extratwo + "正在招聘人才，快来看看吧！";
            shareUrl = url;
        } else if (url.contains("c=Job&a=com_show")) {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            shareType = true;
            shareTitle = intent.getStringExtra(TITLE);
            shareMsg = "最新招聘信息已发布，快来看看吧！";
            shareUrl = url;
        } else if (url.contains("c=Resume&a=show")) {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            shareType = true;
            shareTitle = intent.getStringExtra(TITLE) + "的简历";
            shareMsg = "招贤纳士，我选示例求职平台！";
            shareUrl = url;
        } else if (url.contains("c=Jobfair&a=show")) {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            jobfairh5 = true;
            shareType = true;
            shareMsg = "众多企业，诚聘英才。快来看看吧！";
            shareUrl = url;
        }else if (url.contains("c=parttime&a=job_show")) {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            shareType = true;
            shareUrl = url;
            shareTitle = shareMsg=intent.getStringExtra(TITLE);
        } else {
            mLlShare.setVisibility(View.VISIBLE);
            mLlShare.setOnClickListener(this);
            shareType = true;
            shareUrl = url;
            shareTitle = shareMsg=intent.getStringExtra(TITLE);
        }

        // The value starts with '&', so it is only correct on URLs that already have a query
        // string. For example, sutype 2 gives "&utype=2".
        final String params = "&utype=" + sutype;//账号由同步到 WebView 的会话 cookie 带上，不进地址

        // WebChromeClient reports progress from 0 to 100, so a maximum of 100 maps it straight
        // onto the bar.
        mProgressBar.setMax(100);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE sends every load to the network, so the pages reflect the current server
        // state of the session.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Once the bar is hidden nothing makes it visible again, so later in-page
                // navigations show no progress.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "title:" + title);
                mTvTitle.setText(title);
                mTitles.add(title);
                // This reads the last URL pushed by shouldOverrideUrlLoading or initWebView, not
                // the view's own URL. Pages reached any other way do not change it.
                shareUrl = mUrls.get(mUrls.size() - 1);

                if (shareUrl.contains("c=Job&a=com_show")) {
                    shareTitle = mTitles.get(mTitles.size() - 1);
                    shareMsg = "最新招聘信息已发布，快来看看吧！";
                } else if (shareUrl.contains("c=Job&a=job_show")) {
                    String title1 = mTitles.get(mTitles.size() - 1);
                    String extra = getIntent().getStringExtra("extra");
                    String extratwo = getIntent().getStringExtra("extratwo");
                    shareTitle = title1 + "  " + extra;
                    shareMsg = extratwo + "正在招聘人才，快来看看吧！";
                }

                // Applies on every title once the start page was a job fair, even after the user
                // navigates to another page.
                if (jobfairh5){
                    shareTitle=title;
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, url);
                String c = getValueByName(url, "c=");
                String a = getValueByName(url, "a=");
                Log.d(TAG, "c:" + c + ",a:" + a);
                // The scheme check matches "tel:" anywhere in the URL, but the number is taken
                // from index 4 onward. For example, "tel:123" dials "123".
                if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.substring(4)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if ("message".equals(a)) {
                    String uid = getValueByName(url, "uid=");
                    String title = getValueByName(url, "title=");
                    RongIM.getInstance().startPrivateChat(CommonWebActivity.this, uid, URLDecoder.decode(title));
                } else if ("edit_resume".equals(a)) {
                    final String title = getString(R.string.mine_person_edit_resume);
                    String url1 = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=edit_resume";
                    EditResumeWebActivity.runActivity(CommonWebActivity.this, title, url1);
                } else if ("apply".equals(a)) {
                    final String pid = getValueByName(url, "pid=");
                    requestApply(c, pid, "", "");
                } else {//只有在本页打开的链接才进地址栈
                    mLlShare.setVisibility(View.GONE);
                    // The raw URL is pushed before params are appended, so mUrls and shareUrl
                    // never contain the utype suffix.
                    mUrls.add(url);
                    String target = appendAccountParams(url, params);
                    // Cookies are synced before loadUrl so that the session is already in the
                    // WebView cookie store when the request goes out.
                    AppUtils.syncWebCookies(CommonWebActivity.this, target);
                    view.loadUrl(target);
                }
                return true;
            }
        });
        // The start page goes through the same steps as in-page links: append utype for the site,
        // sync cookies, then load.
        String target = appendAccountParams(url, params);
        AppUtils.syncWebCookies(CommonWebActivity.this, target);
        mWebView.loadUrl(target);
    }

    /**
     * 仅对本站页面附加会员类型参数
     */
    private String appendAccountParams(String url, String params) {
        // A null URL comes back unchanged instead of failing in Uri.parse.
        if (url == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The scheme and host must match exactly, ignoring case. For example, an http URL or one
        // on another host is returned without "&utype=…".
        if ("https".equalsIgnoreCase(uri.getScheme()) && "app.jobsite.example".equalsIgnoreCase(uri.getHost())) {
            return url + params;
        }
        return url;
    }

    /**
     * 分享dialog
     */
    private void showShareDialog() {
        // tag 1 shares to WeChat with the first argument true, tag 2 shares to WeChat with false,
        // and tag 3 shares to QQ. Any other tag only closes the dialog.
        new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                dialog.dismiss();
                switch (tag) {
                    //分享朋友
                    case 1:
                        // Each page type swaps its internal route for the Pubshow equivalent
                        // before sharing. For example, "…c=Job&a=job_show&id=5" becomes
                        // "…c=Pubshow&a=job_show&id=5". replace changes every occurrence, and
                        // pages that match none of the routes are shared as they are.
                        if (shareUrl.contains("c=Resume&a=show")) {
                            String gongUrl = shareUrl.replace("c=Resume&a=show", "c=Pubshow&a=show");
                            Log.d(TAG, gongUrl);
                            if (shareType) {
                                ShareToWxUtils.getInstance(mContext).share2Wx(true, shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToWxUtils.getInstance(mContext).shareTwo(true, shareTitle, shareMsg, gongUrl,shareImage);
                            }

                        } else if (shareUrl.contains("c=Job&a=job_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=job_show", "c=Pubshow&a=job_show");
                            Log.d(TAG, gongUrl);
                            if (shareType) {
                                ShareToWxUtils.getInstance(mContext).share2Wx(true, shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToWxUtils.getInstance(mContext).shareTwo(true, shareTitle, shareMsg, gongUrl,shareImage);
                            }
                        } else if (shareUrl.contains("c=Job&a=com_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=com_show", "c=Pubshow&a=com_show");
                            Log.d(TAG, gongUrl);
                            if (shareType) {
                                ShareToWxUtils.getInstance(mContext).share2Wx(true, shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToWxUtils.getInstance(mContext).shareTwo(true, shareTitle, shareMsg, gongUrl,shareImage);
                            }
                        } else if (shareUrl.contains("c=Jobfair&a=show")) {
                            String gongUrl = shareUrl.replace("c=Jobfair&a=show", "c=Pubshow&a=jobfair_show");
                            Log.d(TAG, gongUrl);
                            if (shareType) {
                                ShareToWxUtils.getInstance(mContext).share2Wx(true, shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToWxUtils.getInstance(mContext).shareTwo(true, shareTitle, shareMsg, gongUrl,shareImage);
                            }
                        } else {
                            if (shareType){
                                ShareToWxUtils.getInstance(mContext).share2Wx(true, shareTitle, shareMsg, shareUrl);
                            }else {
                                ShareToWxUtils.getInstance(mContext).shareTwo(true, shareTitle, shareMsg, shareUrl ,shareImage);
                            }
                        }

                        break;
                    //分享朋友圈
                    case 2:

                        // This case always uses share2Wx, so shareImage is never sent whatever
                        // shareType holds.
                        if (shareUrl.contains("c=Resume&a=show")) {
                            String gongUrl = shareUrl.replace("c=Resume&a=show", "c=Pubshow&a=show");
                            Log.d(TAG, gongUrl);
                            ShareToWxUtils.getInstance(mContext).share2Wx(false, shareTitle, shareMsg, gongUrl);

                        } else if (shareUrl.contains("c=Job&a=job_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=job_show", "c=Pubshow&a=job_show");
                            Log.d(TAG, gongUrl);
                            ShareToWxUtils.getInstance(mContext).share2Wx(false, shareTitle, shareMsg, gongUrl);
                        } else if (shareUrl.contains("c=Job&a=com_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=com_show", "c=Pubshow&a=com_show");
                            Log.d(TAG, gongUrl);
                            ShareToWxUtils.getInstance(mContext).share2Wx(false, shareTitle, shareMsg, gongUrl);
                        } else if (shareUrl.contains("c=Jobfair&a=show")) {
                            String gongUrl = shareUrl.replace("c=Jobfair&a=show", "c=Pubshow&a=jobfair_show");
                            Log.d(TAG, gongUrl);
                            ShareToWxUtils.getInstance(mContext).share2Wx(false, shareTitle, shareMsg, gongUrl);
                        } else {
                            ShareToWxUtils.getInstance(mContext).share2Wx(false, shareTitle, shareMsg, shareUrl);
                        }
                        break;
                    case 3:
                        // QQ sharing gets both the application context and this activity. It uses
                        // the same Pubshow route mapping as the WeChat cases.
                        if (shareUrl.contains("c=Resume&a=show")) {
                            String gongUrl = shareUrl.replace("c=Resume&a=show", "c=Pubshow&a=show");
                            Log.d(TAG, gongUrl);

                            if (shareType) {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl, shareImage);
                            }
                        } else if (shareUrl.contains("c=Job&a=job_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=job_show", "c=Pubshow&a=job_show");
                            Log.d(TAG, gongUrl);

                            if (shareType) {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl, shareImage);
                            }
                        } else if (shareUrl.contains("c=Job&a=com_show")) {
                            String gongUrl = shareUrl.replace("c=Job&a=com_show", "c=Pubshow&a=com_show");
                            Log.d(TAG, gongUrl);

                            if (shareType) {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl, shareImage);
                            }
                        } else if (shareUrl.contains("c=Jobfair&a=show")) {
                            String gongUrl = shareUrl.replace("c=Jobfair&a=show", "c=Pubshow&a=jobfair_show");
                            Log.d(TAG, gongUrl);

                            if (shareType) {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl);
                            } else {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, gongUrl, shareImage);
                            }
                        } else {
                            if (shareType){
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, shareUrl);
                            }else {
                                ShareToQQUtils.getInstance(CommonWebActivity.this.getApplicationContext(), CommonWebActivity.this).share2QQ(shareTitle, shareMsg, shareUrl,shareImage);
                            }
                        }
                        break;
                }
            }
        })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                //登录页进入
                boolean islogin = getIntent().getBooleanExtra("islogin", true);
                if (islogin) {
                    if (fromAsk){
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }else {
                        // Both conditions are needed: the WebView must have history, and mTitles
                        // must hold more than the first page, or the pops below would leave the
                        // stacks empty. For example, [A, B] becomes [A], and shareUrl and the
                        // title go back to A.
                        if (mWebView.canGoBack() && mTitles.size() > 1) {
                            mWebView.goBack();
                            mTitles.remove(mTitles.size() - 1);
                            mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                            mUrls.remove(mUrls.size() - 1);
                            shareUrl = mUrls.get(mUrls.size() - 1);
                            // Only company and job pages rebuild their share text on the way back.
                            // Other pages keep the fields as they were on the page just left.
                            if (shareUrl.contains("c=Job&a=com_show")) {
                                shareTitle = mTitles.get(mTitles.size() - 1);
                                shareMsg = "最新招聘信息已发布，快来看看吧！";
                            } else if (shareUrl.contains("c=Job&a=job_show")) {
                                String title = mTitles.get(mTitles.size() - 1);
                                String extra = getIntent().getStringExtra("extra");
                                String extratwo = getIntent().getStringExtra("extratwo");
                                shareTitle = title + "  " + extra;
                                shareMsg = extratwo + "正在招聘人才，快来看看吧！";
                            }
                            // Back at the first page, the share button hidden during in-page
                            // navigation appears again.
                            if (mTitles.size() == 1) {
                                mLlShare.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no history left to pop, the back button closes the screen.
                            finish();
                        }
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean islogin = getIntent().getBooleanExtra("islogin", true);
        if (islogin) {
            if (fromAsk && keyCode == KeyEvent.KEYCODE_BACK){
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && mTitles.size() > 1) {
                mWebView.goBack();
                mTitles.remove(mTitles.size() - 1);
                mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                mUrls.remove(mUrls.size() - 1);
                shareUrl = mUrls.get(mUrls.size() - 1);
                if (shareUrl.contains("c=Job&a=com_show")) {
                    shareTitle = mTitles.get(mTitles.size() - 1);
                    shareMsg = "最新招聘信息已发布，快来看看吧！";
                } else if (shareUrl.contains("c=Job&a=job_show")) {
                    String title = mTitles.get(mTitles.size() - 1);
                    String extra = getIntent().getStringExtra("extra");
                    String extratwo = getIntent().getStringExtra("extratwo");
                    shareTitle = title + "  " + extra;
                    shareMsg = extratwo + "正在招聘人才，快来看看吧！";
                }
                if (mTitles.size() == 1) {
                    mLlShare.setVisibility(View.VISIBLE);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * controller comes from the link's c value, compared ignoring case: gworker and store each
     * have their own endpoint, and anything else uses the part-time one. realname and mobile are
     * empty on the first call.
     */
    private void requestApply(final String controller, final String pid, String realname, String mobile) {
        final String url;
        if ("gworker".equalsIgnoreCase(controller)) {//普工
            url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=gworker&a=apply";
        } else if ("store".equalsIgnoreCase(controller)) {//门店
            url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=store&a=apply";
        } else {//兼职
            url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=parttime&a=apply";
        }

        OkGo.<CommonResponse<Void>>post(url)
                .params("pid", pid)
                .params("realname", realname)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        CommonResponse<Void> body = response.body();
                        // Code 2 opens DialogApply, and confirming it calls this method again with
                        // the same controller and pid plus the name and mobile entered. This
                        // repeats for as long as the server keeps returning 2.
                        if (body.code==2) {
                            DialogApply dialog = new DialogApply(CommonWebActivity.this, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    requestApply(controller, pid, dialog.getRealName(), dialog.getMobile());
                                }
                            });
                            dialog.show();
                        } else {
                            // Any other code, success included, just shows the server's msg.
                            ToastUtils.showShort(CommonWebActivity.this, body.msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // Transport or parse failures show the exception message.
                        ToastUtils.showShort(CommonWebActivity.this, response.getException().getMessage());
                    }
                });
    }


    /**
     * Takes the text after the first '?' and returns the first '&'-separated pair that contains
     * name, with name removed. For example, "x?c=Job&a=apply" with "a=" gives "apply". With no
     * '?', indexOf gives -1, so the whole string is scanned. When nothing matches, the result is
     * "".
     */
    public String getValueByName(String url, String name) {
        url = url.substring(url.indexOf("?") + 1);
        for (String paramPair : url.split("&")) {
            if (paramPair.contains(name)) {
                return paramPair.replace(name, "");
            }
        }
        return "";
    }

    /**
     * 登录
     */
    private void login() {
        // Logs in again with the username, password and utype held in preferences. On code 1 it
        // replaces the stored account, connects chat with the new token and registers the chat
        // extension for the account type.
        OkGo.<String>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=login")
                .params("registration_id", App.getInstance().getRegistrationId())
                .params("terminal", "android")
                .params("username", (String) SPUtils.get(mContext, "username", ""))
                .params("pwd", (String) SPUtils.get(mContext, "password", ""))
                .params("utype", sutype)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i(response.body());
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        // getIntValue reads a missing code as 0, which takes the failure branch.
                        int code = jsonObject.getIntValue("code");

                        if (code == 1) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            MembersModel model = JSON.parseObject(json.toJSONString(), MembersModel.class);
                            Log.i(model.toString());
                            // clear runs before the puts, so any preference not written again
                            // below is dropped.
                            SPUtils.clear(mContext);

                            SPUtils.put(mContext, "uid", model.getUid());
                            SPUtils.put(mContext, "avatars", model.getAvatar());
                            SPUtils.put(mContext, "username", model.getUsername());
                            SPUtils.put(mContext, "title", model.getTitle());
                            SPUtils.put(mContext, "android_app_size", model.getAndroid_app_size());
                            SPUtils.put(mContext, "password", model.getPassword());
                            SPUtils.put(mContext, "mobile", model.getMobile());
                            SPUtils.put(mContext, "utype", model.getUtype());
                            SPUtils.put(mContext, "rong_token", model.getRong_token());
                            App.getInstance().connect(model.getRong_token());
                            Intent intent = new Intent();
                            // Any type other than 1 is stored as 2. This overwrites the raw utype
                            // written just above and matches the default sutype uses.
                            if (model.getUtype() != 1) {//求职者
                                App.getInstance().registerExtensionPlugin();
                                SPUtils.put(mContext, "utype", 2);
                            } else {//招聘者
                                App.getInstance().registerCompanyExtensionPlugin();
                                SPUtils.put(mContext, "utype", 1);
                            }
                        } else {
                            // The server's message is always shown. Only one specific message text
                            // also opens the update dialog, with the size and download URL from
                            // the same response.
                            String msg = jsonObject.getString("msg");
                            ToastUtils.showShort(mContext, msg);
                            if (TextUtils.equals(msg, "旧版停用,请先升级!")) {
                                String android_app_size = jsonObject.getString("android_app_size");
                                String android_app_version = jsonObject.getString("android_app_version");//版本号
                                final String android_app_downurl = jsonObject.getString("android_app_downurl");//下载地址
                                showUpdateDialog("更新包大小为：" + android_app_size + "MB", android_app_downurl);
                            }
                        }

                    }
                });
    }

    /**
     * Confirming dismisses the dialog and passes url to AppUtils.downLoadApp. info is shown as the
     * dialog body.
     */
    public void showUpdateDialog(String info, final String url) {
        new DialogCommon(this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                AppUtils.downLoadApp(mContext, url);
            }
        }).setTitle("发现新版本")
                .setContent(info)
                .setPositiveButton("立即下载")
                .setNegativeButton("以后再说")
                .show();
    }


}
