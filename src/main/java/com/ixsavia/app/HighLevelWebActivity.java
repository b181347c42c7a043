/*
 * Shows one web page in a WebView under a title bar, and sends every link the page follows to a
 * new instance of this same activity instead of loading it here. onCreate reads the title and URL
 * extras, initView finds the views and wires the back button, and initWebView sets up the WebView
 * and starts the load. The WebChromeClient appends each received title to mTitles, and the back
 * button and back key pop that list in step with WebView history. When the activity was started
 * with needAskURL, back starts MainActivity instead.
 */
package com.ixsavia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class HighLevelWebActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "HighLevelWebActivity ";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private LinearLayout mLlBack, mLlShare;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private TextView mTvTitle;
    /**
     * Titles in arrival order; the last entry is the one shown, and each back step removes it and
     * shows the new last entry.
     */
    private List<String> mTitles;//记录网页标题
    /**
     * Set from the "needAskURL" extra; when true, back starts MainActivity rather than going back
     * in the page.
     */
    private boolean fromAsk = false;//返回时回到主页
    private int sutype;
    private Context mContext;

    /**
     * Puts the menu id, title and URL under the ID, TITLE and URL keys that onCreate reads back.
     */
    public static void runActivity(Context context, int menuId, String title, String url) {
        Intent intent = new Intent(context, HighLevelWebActivity.class);
        intent.putExtra(ID, menuId);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);

        getIntent().getIntExtra(ID, 0);
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        mContext = this;
        sutype = (int) SPUtils.get(this, "utype", 2);
        if (getIntent().getBooleanExtra("needAskURL", false)) {
            fromAsk = true;
        }

        // initView must run first, because initWebView uses mProgressBar and mWebView found there.
        initView(title);
        initWebView(url);
    }

    public void initView(String title) {
        super.initView();

        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mLlShare = findViewById(R.id.ll_share);
        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);
        mTitles = new ArrayList<>();


        mLlBack.setOnClickListener(this);
    }


    private void initWebView(String url){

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
                // Once loading reaches 100 the bar is hidden; no code here makes it visible again
                // for later loads.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
                // A page that reports its title more than once adds one entry each time, and back
                // pops one entry per press.
                mTitles.add(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation opens a new HighLevelWebActivity with id 1 and the
                // activity_information title; returning true stops this WebView from loading it,
                // so its own page stays.
                HighLevelWebActivity.runActivity(HighLevelWebActivity.this, 1, getString(R.string.activity_information), url);
                return true;
            }
        });

        mWebView.loadUrl(url);


        Log.d(TAG, url);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                if(fromAsk){
                    // finish is not called, so this activity stays on the back stack under
                    // MainActivity.
                    startActivity(new Intent(mContext, MainActivity.class));
                }else {
                    // Going back only with more than one title keeps remove and get off an empty
                    // list: with [A, B], goBack drops B and shows A.
                    if (mWebView.canGoBack() && mTitles.size() > 1) {
                        mWebView.goBack();
                        mTitles.remove(mTitles.size() - 1);
                        mTvTitle.setText(mTitles.get(mTitles.size() - 1));
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With fromAsk set, the key still reaches super.onKeyDown after MainActivity is started.
        if(fromAsk && keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(mContext, MainActivity.class));
        }else {
            // Same rule as the back button; returning true consumes the key, so super.onKeyDown
            // never sees it.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && mTitles.size() > 1) {
                mWebView.goBack();
                mTitles.remove(mTitles.size()-1);
                mTvTitle.setText(mTitles.get(mTitles.size()-1));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
