/*
 * Shows the user's job-fair entry codes in an infinite horizontal pager. The stored user type
 * picks the company or the personal endpoint, and a GET without parameters fetches the list. A
 * non-null list is handed to HorizontalPagerAdapter. When the request ends either way, an empty
 * pager triggers a toast saying no fair has been booked.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.HorizontalPagerAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobfairData;
import com.ixsavia.app.models.MyJobfair;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入场码
 */
public class EntryCodeActivity extends TitleActivity {
	private final String TAG = "EntryCodeActivity";
	private Context mContext;
	private int mUserType;
	private String select_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_code);
		initView();
	}

	@Override
	protected void initView() {
		Log.d(TAG, "initView");
		super.initView();
		setTitle("入场码");
		mContext = this;
		// The stored type defaults to 2, so a user with no saved value gets the personal endpoint;
		// any value other than 1 does the same.
		mUserType = (int) SPUtils.get(this, "utype", 2);//用户类型,1=》企业，2=》个人
		select_url = mUserType == 1
			? "https://app.recruit.example/index.php?m=Appapinewtwo&c=Company&a=company_jobfair_signup_erweima"
			: "https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_erweima";
		HorizontalInfiniteCycleViewPager horizontalInfiniteCycleViewPager =findViewById(R.id.hicvp);
		Map<String, String> paraMap = new HashMap<>();
		OkGoUtil.getRequests(select_url,EntryCodeActivity.this, CacheMode.NO_CACHE, paraMap, new JsonCallback<CommonResponse<JobfairData>>(mContext) {
			@Override
			public void onSuccess(Response<CommonResponse<JobfairData>> response) {
				JobfairData entry=response.body().data;
				List<MyJobfair>list=entry.list;
				if (list!=null){
					HorizontalPagerAdapter horizontalPagerAdapter = new HorizontalPagerAdapter(mContext,false,list);
					horizontalInfiniteCycleViewPager.setAdapter(horizontalPagerAdapter);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and after failure, so this empty check also covers a
				// failed request or a null list, where no adapter was set.
				if (horizontalInfiniteCycleViewPager.getChildCount()<1){
					showToast("暂未预约招聘会");
				}
			}
		});
	}
}
