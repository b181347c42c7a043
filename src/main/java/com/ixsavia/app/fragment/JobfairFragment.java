/*
 * Shows the job fair page in a WebView with pull-to-refresh and a progress bar, loading the
 * address passed through newInstance. initData sets up the refresh layout, shows the spinner and
 * calls requestUrl. requestUrl configures the WebView, syncs cookies for the address and loads it,
 * and a pull-to-refresh calls requestUrl again. The spinner and bar are cleared when progress
 * reaches 100%. Any navigation the page starts opens CommonWebActivity with the job fair title
 * instead of changing this WebView.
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

import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Log;

/**
 * <p>描述：招聘会</p>
 */
public class JobfairFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "JobfairFragment";

    private ProgressBar mProgressBar;

    private WebView mWebView;

    private SwipeRefreshLayout mRefreshLayout;

    private String mCurrentUrl;

    /**
     * Saved in onAttach and used for the cookie sync and for starting CommonWebActivity from the
     * WebView callback.
     */
    private Context mContext;

    public static JobfairFragment newInstance(String url) {
        Log.d("WebViewFragment", "newInstance");
        JobfairFragment fragment = new JobfairFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public JobfairFragment() {
    }


    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_jobfair, container, false);
        setTitle(getResources().getString(R.string.nav_jobfair));
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mProgressBar = view.findViewById(R.id.pb);
        mWebView = view.findViewById(R.id.webView);
        // Comes from the "url" argument set in newInstance. The default constructor alone leaves
        // no arguments.
        mCurrentUrl = getArguments().getString("url");
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // 设置颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // 设置监听
        mRefreshLayout.setOnRefreshListener(this);
        // 显示动画
        setRefreshing(true);
        // The spinner shown just above is stopped only when the page reports 100% progress.
        requestUrl();
    }

    /**
     * Resets the WebView settings and clients each time, then loads mCurrentUrl. LOAD_NO_CACHE
     * makes each refresh fetch from the network, and the cookie sync just before loadUrl means the
     * request carries the current session.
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
                Log.d(TAG, "Progress:" + newProgress);
                // At 100% the bar is hidden and the spinner stopped. requestUrl shows the bar
                // again on the next refresh.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    setRefreshing(false);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, url);
                // Opens the new url in CommonWebActivity with id 0 and the job fair title.
                // Returning true stops this WebView from following the link, so it keeps showing
                // the fair page.
                CommonWebActivity.runActivity(mContext, 0, getString(R.string.nav_jobfair), url);
                return true;
            }
        });
        Log.d(TAG, mCurrentUrl);
        AppUtils.syncWebCookies(mContext, mCurrentUrl);//账号由会话 cookie 带上，不进地址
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
