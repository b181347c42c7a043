/*
 * Shows one article in a WebView under a title bar, with a progress bar on top. runActivity puts
 * the id, title and URL into the Intent. onCreate reads the title and URL back, turns on
 * JavaScript and loads the page, and the Chrome client moves the progress bar until loading ends.
 */
package com.ixsavia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixsavia.app.base.TitleActivity;

/**
 * 资讯详情（公告、公务员、事业单位、培训的文章页）
 */
public class AnnouncementWebActivity extends TitleActivity {

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";

    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * 打开文章页
     */
    public static void runActivity(Context context, int id, String title, String url) {
        Intent intent = new Intent(context, AnnouncementWebActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        // initView must run before setTitle so the title TextView is found, or only the window
        // title would change.
        initView();
        setTitle(getIntent().getStringExtra(TITLE));
        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets each value be set
        // directly.
        mProgressBar.setMax(100);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // After the bar reaches 100 it is hidden and is never shown again, even for later
                // navigation.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }
}
