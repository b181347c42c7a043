/*
 * Lazy-loading base for fragments: subclasses build their view in initView and fetch content in
 * initData, which runs once per created view and only after the view exists and the fragment is
 * visible. Visibility arrives through either setUserVisibleHint or onHiddenChanged, and both set
 * isVisible and reach lazyLoad through onVisible. onCreateView also fills an optional title view
 * from fragmentTitle, and handleException maps network failures to toasts.
 */
package com.ixsavia.app.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixsavia.app.R;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.exception.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Fragment基类封装类
 */
public abstract class BaseFragment extends Fragment {
    private final String TAG = "BaseFragment";
    /**
     * Set once onCreateView has built the view; it is never cleared.
     */
    private boolean isPrepared;
    /**
     * Starts false, so a fragment that is never reported visible never loads.
     */
    private boolean isVisible;
    /**
     * Reset to true on each onCreateView so a recreated view loads its data again; lazyLoad clears
     * it just before initData.
     */
    private boolean isFirstLoad = true;
    protected LayoutInflater inflater;
    protected String fragmentTitle;
    protected TextView tvTitle;//主标题

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        this.inflater = inflater;
        isFirstLoad = true;
        View view = initView(inflater, container, savedInstanceState);
        // The layout may omit tv_title, and then no title is shown; setTitle must be called before
        // the view is created for its text to appear here.
        tvTitle = view.findViewById(R.id.tv_title);
        if (tvTitle != null)
            tvTitle.setText(fragmentTitle);
        isPrepared = true;
        // Covers visibility reported before the view existed: that earlier lazyLoad returned on
        // isPrepared, and this call loads now.
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass and routes through onVisible or onInvisible, so
        // subclass overrides also see the change.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {

            isVisible = true;

            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        Log.d(TAG, "onVisible");
        lazyLoad();
    }

    protected void onInvisible() {
        Log.d(TAG, "onInvisible");

    }

    /**
     * 要实现延迟加载Fragment内容,需要在 onCreateView 中置 isPrepared = true
     */
    protected void lazyLoad() {
        Log.d(TAG, "lazyLoad");

        // All three must hold: a fragment that is prepared and visible but already loaded returns
        // here, so switching back to it does not refetch.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            Log.d(TAG, "lazyLoad: return" + "(isPrepared:" + isPrepared + ", isVisible:" + isVisible + ", " +
                    "isFirstLoad:" + isFirstLoad + ")");
            return;
        }
        // Cleared before initData runs, so every later call returns early until the view is
        // recreated.
        isFirstLoad = false;
        initData();
    }

    /**
     * 初始化布局
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public String getTitle() {
        // Gives an empty string instead of null when no title was set.
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String title) {
        fragmentTitle = title;
    }

    /**
     * The host activity must be an AppCompatActivity; the toolbar becomes its action bar.
     */
    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, String title) {
        toolbar.setTitle(title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled
                (homeAsUpEnabled);
    }

    public void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, @StringRes int resTitle) {
        initToolBar(toolbar, homeAsUpEnabled, getString(resTitle));
    }

    /**
     * Same mapping as the activity version, but it also prints the stack trace of any non-null
     * throwable, including ones it does not match and returns false for.
     */
    public boolean handleException(Context context, Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
        if (ex instanceof UnknownHostException || ex instanceof ConnectException) {
            ToastUtils.showShort(context, "网络连接失败，请连接网络！");
            return true;
        } else if (ex instanceof SocketTimeoutException) {
            ToastUtils.showShort(context, "网络请求超时！");
            return true;
        } else if (ex instanceof HttpException) {
            ToastUtils.showShort(context, "服务端响应码404或500了！");
            return true;
        }
        return false;
    }

}
