/*
 * Lists the current user's job fairs under two filter tabs, with pull-to-refresh, paging and
 * keyword search. The stored user type picks which server list each tab queries. Each tab also
 * sets nowormine, which decides whether tapping a row opens a native details screen or a web page.
 * Every load goes through select_url and the shared parameter map mapdo: onRefresh replaces the
 * list and resets currentPage to 2, and onLoadMoreRequested appends the page numbered currentPage.
 * initView ends by clicking the first tab, which sets select_url before the first refresh.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.MyJobFairAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobfairData;
import com.ixsavia.app.models.MyJobfair;
import com.ixsavia.app.utils.DateUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的招聘会
 */

public class MyJobFairActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private final String TAG = "AttentionActivity";
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyJobFairAdapter myJobFairAdapter;
    /**
     * Lets only the first cache delivery count as data; later cache deliveries clear the list
     * instead.
     */
    private boolean isInitCache = false;
    private int mUserType;
    /**
     * Query parameters shared by refreshes. A search writes "p" and "keys" into it, and those
     * values stay through later tab switches because nothing removes them.
     */
    private Map<String, String> mapdo;
    private ImageView iv_search;
    private EditText edit_search_key;
    private String select_url;
    private LinearLayout sex, nation;
    private TextView sex_text, nation_text;
    private boolean nowormine = false; //当前筛选状态  false 是预约  true 是入选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jobfair);
        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle("我的招聘会");
        mContext = this;
        // Defaults to 2 when no "utype" is stored. In onClick only the value 1 selects the company
        // lists, and any other value selects the personal ones.
        mUserType = (int) SPUtils.get(this, "utype", 2);
        iv_search = findViewById(R.id.iv_search);
        edit_search_key = findViewById(R.id.edit_search_key);
        sex = findViewById(R.id.sex);
        nation = findViewById(R.id.nation);
        sex_text = findViewById(R.id.sex_text);
        nation_text = findViewById(R.id.nation_text);
        iv_search.setOnClickListener(this);
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        mapdo = new HashMap<String, String>();
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myJobFairAdapter = new MyJobFairAdapter(null);
        myJobFairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's MyJobfair is read from the adapter data at the clicked position.
                MyJobfair data = (MyJobfair) adapter.getData().get(position);
                // nowormine is true on the second tab: its rows open the native details screen
                // with the fair's fields, while first-tab rows open a web page addressed by the
                // same signupid.
                if (nowormine) {
                    Intent intent = new Intent(mContext, JobfairDetailsActivity.class);
                    intent.putExtra("signupid", data.getSignupid());
                    intent.putExtra("jobfair_title", data.getJobfair_title());
                    intent.putExtra("address", data.getAddress());
                    // The start and end timestamps are each formatted by DateUtils.timet and
                    // joined with a hyphen.
                    intent.putExtra("holddate", DateUtils.timet(data.getHolddate_start()) + "-" + DateUtils.timet(data.getHolddate_end()));
                    startActivity(intent);
                } else {
                    CommonWebActivity.runActivity(mContext, 0, "招聘会详情", "https://app.jobportal.example/index.php?m=Appapinewtwo&c=Jobfair&a=show&id=" + data.getSignupid());
                }

            }
        });
        myJobFairAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(myJobFairAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first request; onFinish turns it off.
        setRefreshing(true);
        // Simulating a tap on the first tab runs onClick, which sets select_url and nowormine and
        // starts the first refresh.
        sex.performClick();
    }

    /**
     * Clears the highlight on both tab labels so the caller can mark just one.
     */
    private void setSelected() {
        sex_text.setSelected(false);
        nation_text.setSelected(false);
    }

    @Override
    public void onRefresh() {


        // Sends mapdo unchanged. A page number set by an earlier search (p=1) therefore stays in
        // the request, and when no search has run, no page number is sent.
        OkGoUtil.getRequests(select_url, this, CacheMode.NO_CACHE, mapdo, new JsonCallback<CommonResponse<JobfairData>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<JobfairData>> response) {
                // Any code other than 1, or a null data object, clears the list and installs the
                // no-data view.
                if (response.body().code == 1) {

                    JobfairData data = response.body().data;
                    if (data != null) {
                        List<MyJobfair> list = data.list;
                        myJobFairAdapter.setNewData(list);
                        // The refresh filled the first page, so the next load-more asks for page
                        // 2.
                        currentPage = 2;
                    } else {
                        myJobFairAdapter.setNewData(null);
                        View empty = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                        myJobFairAdapter.setEmptyView(empty);
                    }

                } else {
                    myJobFairAdapter.setNewData(null);
                    View empty = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    myJobFairAdapter.setEmptyView(empty);
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<JobfairData>> response) {
                // Only the first cached response is shown as data; once isInitCache is set, a
                // later cache hit empties the list instead.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                } else {
                    myJobFairAdapter.setNewData(null);
                    View empty = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    myJobFairAdapter.setEmptyView(empty);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the spinner is stopped here and
                // the empty state is checked again.
                myJobFairAdapter.removeAllFooterView();
                setRefreshing(false);

                // Whenever the adapter reports no items, the empty view and a toast appear,
                // whatever caused the empty result.
                if (myJobFairAdapter.getItemCount() < 1) {
                    myJobFairAdapter.setNewData(null);
                    View empty = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    myJobFairAdapter.setEmptyView(empty);
                    showToast("暂未预约招聘会");
                }
            }
        });
    }
    /**
     * Page number the next load-more will request. Each successful refresh resets it to 2, and
     * each non-empty page advances it by one; for example, two appended pages after a refresh
     * leave it at 4.
     */
    private int currentPage = 2;

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> map = new HashMap<String, String>();
        // Copying mapdo lets "p" change per page without touching the parameters refresh uses; the
        // put overrides any p=1 left by a search.
        map.putAll(mapdo);
        map.put("p", String.valueOf(currentPage));
        // The URL is captured when the request starts, so the check in onSuccess can tell whether
        // the tab changed while the page was loading.
        final String url = select_url;
        OkGoUtil.getRequests(url, this, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<JobfairData>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<JobfairData>> response) {
                // A page of the tab that was left meanwhile belongs to no list shown now.
                if (!url.equals(select_url)) return;

                JobfairData data = response.body().data;
                List<MyJobfair> list = data != null ? data.list : null;
                // A null data object or an empty list ends paging; otherwise the page is appended
                // and currentPage advances.
                if (list != null && list.size() > 0) {
                    myJobFairAdapter.loadMoreComplete();
                    currentPage++;
                    myJobFairAdapter.addData(list);
                } else {
                    myJobFairAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Response<CommonResponse<JobfairData>> response) {
                super.onError(response);
                // loadMoreFail leaves currentPage unchanged, so a retry asks for the same page
                // again.
                myJobFairAdapter.loadMoreFail();
                showToast(response.getException().getMessage());
            }
        });

    }


    public void setRefreshing(final boolean refreshing) {
        // Posting moves the change onto the layout's message queue, so the call made during
        // initView runs after the current setup finishes.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://关键字搜索
                String keys = edit_search_key.getText().toString().trim();
                //参数
                mapdo.put("p", "1");
                mapdo.put("keys", keys);
                onRefresh();
                break;
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                // The old tab's rows are cleared before the URL changes, so they do not stay
                // visible while the new list loads.
                myJobFairAdapter.setNewData(null);
                select_url = mUserType == 1
                        ? "https://app.jobportal.example/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_list"
                        : "https://app.jobportal.example/index.php?m=Appapinewtwo&c=Personal&a=seniorjobfair_list";
                // false makes row taps open the web page rather than the details screen.
                nowormine = false;
                onRefresh();
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                myJobFairAdapter.setNewData(null);
                select_url = mUserType == 1
                        ? "https://app.jobportal.example/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_enact"
                        : "https://app.jobportal.example/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_list";
                nowormine = true;
                onRefresh();
                break;
            default:
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests that carry this activity as their tag.
        OkGo.getInstance().cancelTag(this);
    }
}
