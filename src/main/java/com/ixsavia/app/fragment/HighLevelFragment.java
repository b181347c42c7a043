/*
 * Shows one web page, whose address is passed through newInstance, inside a WebView with
 * pull-to-refresh and a progress bar. initView reads the address, and initData sets up the refresh
 * layout, shows the spinner and calls requestUrl. requestUrl configures the WebView and loads the
 * address, and a pull-to-refresh runs requestUrl again. The spinner and bar stay visible until the
 * page reports 100% progress. Any link the page navigates to is opened in HighLevelWebActivity
 * instead of inside this WebView.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsavia.app.HighLevelWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;

/**
 * <p>描述：高层次人才</p>
 */
public class HighLevelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar mProgressBar;

    private WebView mWebView;

    private SwipeRefreshLayout mRefreshLayout;

    private String mCurrentUrl;

    /**
     * Context kept from onAttach, used to start HighLevelWebActivity from the WebView callback.
     */
    private Context mContext;

    /**
     * Stores the address under "url" in the arguments, which initView reads back. A fragment
     * created without newInstance has no arguments to read.
     */
    public static HighLevelFragment newInstance(String url) {
        HighLevelFragment fragment = new HighLevelFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobfair, container, false);
        setTitle("高层次人才");
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mProgressBar = view.findViewById(R.id.pb);
        mWebView = view.findViewById(R.id.webView);
        // Read on every view creation, so the page is reloaded from the same address.
        mCurrentUrl = getArguments().getString("url");
        return view;
    }

    @Override
    protected void initData() {
        // 设置颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // 设置监听
        mRefreshLayout.setOnRefreshListener(this);
        // 显示动画
        setRefreshing(true);
        // The spinner started just above is stopped only by the progress callback at 100%.
        requestUrl();
    }

    /**
     * Applies the WebView settings and clients on each call, then loads mCurrentUrl. LOAD_NO_CACHE
     * means every refresh fetches the page from the network, while DOM storage is kept for the
     * page's scripts.
     */
    protected void requestUrl() {
        mProgressBar.setMax(100);//设定最大值
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js脚本
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//HTML缓存设置.
        mWebView.getSettings().setDomStorageEnabled(true);//开启DOM缓存
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100% the bar is hidden and the refresh spinner stopped. The bar is shown
                // again only by the next requestUrl.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    setRefreshing(false);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts opens HighLevelWebActivity with id 0, the
                // activity_information title and the new url. Returning true keeps this WebView on
                // the original page.
                HighLevelWebActivity.runActivity(mContext, 0, getString(R.string.activity_information), url);
                return true;
            }
        });
        mWebView.loadUrl(mCurrentUrl);
    }

    @Override
    public void onRefresh() {
        requestUrl();
    }

    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
