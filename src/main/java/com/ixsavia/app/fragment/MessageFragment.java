/*
 * Builds the message tab: a private-message summary row above an embedded conversation list,
 * inside a swipe-to-refresh layout. initView finds the views and adds the conversation list;
 * initData wires the row click and the refresh listener. Every resume and every swipe requests the
 * unread count and latest message, and the spinner is turned off in onFinish once the request
 * ends. mContext, captured in onAttach, feeds the request callback, the row click and the
 * conversation URI.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsavia.app.PmsActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.PmsModel;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = MessageFragment.class.getSimpleName();
    
    /**
     * Set in onAttach, which runs before initView needs it for the package name.
     */
    private Context             mContext;
    private SwipeRefreshLayout  mRefreshLayout;
    private LinearLayout        mLlPms;
    private TextView            mTvNum;
    private TextView            mTvContent;
    
    public static MessageFragment newInstance() {
        Log.d("MessageFragment", "newInstance");
        
        return new MessageFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        
        super.onAttach(context);
        mContext = context;
    }
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        setTitle(getResources().getString(R.string.nav_message));
        mRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mLlPms = view.findViewById(R.id.ll_pms);
        mTvNum = view.findViewById(R.id.tv_num);
        mTvContent = view.findViewById(R.id.tv_content);
        
        initConversationList();
        
        return view;
    }
    
    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mLlPms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PmsActivity.class);
                // Request code 0; when PmsActivity closes, onResume reloads the count.
                startActivityForResult(intent, 0);
            }
        });
        
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
    }
    
    /**
     * Shows the spinner and reloads on each return to the foreground, including after PmsActivity
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        setRefreshing(true);
        onRefresh();
    }
    
    @Override
    public void onRefresh() {
        String   url = "https://api.jobportal.example/index.php?m=Appapinewtwo&c=index&a=pms_count";
        
        OkGo.<CommonResponse<PmsModel>>get(url)
                .execute(new JsonCallback<CommonResponse<PmsModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PmsModel>> response) {
                        PmsModel model = response.body().data;
                        if (model != null) {
                            // Caps the badge text: 5 shows as 5, 99 as 99, and 100 or more as 99+.
                            mTvNum.setText(model.getNoread() < 100 ? String.valueOf(model.getNoread()) : "99+");
                            mTvContent.setText(model.getMessage());
                        }
                    }
                    
                    @Override
                    public void onError(Response<CommonResponse<PmsModel>> response) {
                        Log.d(TAG, response.getException().getMessage());
                    }
                    
                    @Override
                    public void onFinish() {
                        // Runs after either onSuccess or onError, so the spinner stops in both
                        // cases.
                        setRefreshing(false);
                    }
                });
    }
    
    private void initConversationList() {
        // A view rebuilt after a restore finds the list already restored into R.id.frame.
        if (getChildFragmentManager().findFragmentById(R.id.frame) != null) return;
        ConversationListFragment fragment = new ConversationListFragment();
        // The URI carries one flag per conversation type: true for SYSTEM and false for the other
        // five.
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName)
                .buildUpon()
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frame, fragment);
        transaction.commit();
    }
    
    /**
     * Posted through the layout, so the change runs on the UI thread after work already queued
     * there, and calls apply in the order they were made.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
