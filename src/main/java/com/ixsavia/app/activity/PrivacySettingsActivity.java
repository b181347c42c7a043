/*
 * Manages the user's list of blocked company keywords. query loads the list when the screen starts
 * and appends it to mPrivacy. The TqAdapter shares that list, so each change to mPrivacy followed
 * by notifyDataSetChanged updates the MultiListView. Each row's delete icon posts that entry's id,
 * and the row is removed only when the server answers code 1. Adding goes through a PupUtil popup
 * that receives the same list and adapter.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavia.app.R;
import com.ixsavia.app.adapter.TqAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.Privacy;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.PupUtil;
import com.ixsavia.app.views.MultiListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 屏蔽企业
 */
public class PrivacySettingsActivity extends TitleActivity implements View.OnClickListener {

    private final String TAG = PrivacySettingsActivity.class.getSimpleName();
    private LinearLayout add_shield;
    private MultiListView mls_com;
    private TqAdapter<Privacy> tqAdapter;
    private int popWidth;
    private Context mContext;
    private List<Privacy> mPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        // Created as an ArrayList before the adapter is built, because the adapter receives this
        // same list through a cast.
        mPrivacy = new ArrayList<Privacy>();
        setTitle("屏蔽企业");
        mContext=this;
        // The popup width is 80% of the screen width, truncated: a 1080-pixel screen gives 864.
        popWidth = (int) (DensityUtils.getScreenWidth(this) * 0.8);

        add_shield = findViewById(R.id.add_shield);
        mls_com = findViewById(R.id.mls_com);
        add_shield.setOnClickListener(this);
        tqAdapter = new TqAdapter<Privacy>((ArrayList<Privacy>) mPrivacy, R.layout.item_privacy) {

            @Override
            @SuppressWarnings("deprecation")
            public void bindView(TqAdapter.ViewHolder holder, final Privacy obj) {
                holder.setText(R.id.tv_company_name, obj.getComkeyword());
                // The id shown in the row is the same value the delete request sends as
                // keyword_id.
                holder.setText(R.id.tv_code, obj.getId());
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("keyword_id", obj.getId());
                        OkGoUtil.postRequests("https://app.jobportal.example/index.php?m=Appapinewtwo&c=Personal&a=del_shield_company", PrivacySettingsActivity.this, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<List<Privacy>>>(mContext) {
                            @Override
                            public void onSuccess(Response<CommonResponse<List<Privacy>>> response) {
                                // For any other code the row stays and the server's message is
                                // shown.
                                if (response.body().code == 1) {
                                    // Removes the entry by equality with the bound object, then
                                    // redraws the shared list.
                                    mPrivacy.remove(obj);
                                    tqAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(response.body().msg);
                                }
                            }
                        });
                    }
                });
            }
        };
        mls_com.setAdapter(tqAdapter);
        query();
    }

    private void query() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        JsonCallback jsonCallback = initData();
        // With FIRST_CACHE_THEN_REQUEST, OkGo may answer from its cache before the network
        // request; the network result arrives in the callback built by initData.
        OkGoUtil.postRequests("https://app.jobportal.example/index.php?m=Appapinewtwo&c=Personal&a=shield_company_list", this, CacheMode.FIRST_CACHE_THEN_REQUEST, hashMap, jsonCallback);

    }

    private JsonCallback initData() {
        return new JsonCallback<CommonResponse<List<Privacy>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<Privacy>>> response) {
                Log.i(response.body().toString());
                if (response.body().code == 1) {
                    // Appends to whatever mPrivacy already holds rather than replacing it.
                    mPrivacy.addAll(response.body().data);
                    tqAdapter.notifyDataSetChanged();
                } else {
                    showToast(response.body().msg);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_shield://添加屏蔽
                // At ten entries the popup is refused; below that, PupUtil receives the shared
                // list and adapter.
                if (mPrivacy.size() < 10)
                    PupUtil.initPopEdit(getWindow().getDecorView(), R.layout.pup_edittext, mContext, popWidth, mPrivacy, tqAdapter);
                else {
                    showToast("最多可屏蔽10条");
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, including delete requests still
        // pending.
        OkGo.getInstance().cancelTag(this);
    }
}
