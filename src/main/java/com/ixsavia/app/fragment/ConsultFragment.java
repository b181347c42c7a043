/*
 * Shows the signed-in user's consultation messages as a pull-to-refresh, paged list. initView
 * picks the list and detail endpoints from the stored user type, wires the adapter and swipe
 * layout, and starts the first load through getData. getData replaces the whole list from the
 * first page, while onLoadMoreRequested appends the page named by currentPage. Both requests are
 * tagged with the attached context, so onDestroy can cancel them. Tapping a row opens its detail
 * page in CommonWebActivity.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.ConsultAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.models.Consult;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */

public class ConsultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Log tag used by the response-logging lines; the lifecycle logs pass the same text as a
     * literal.
     */
    private final String TAG = "ConsultFragment";

    /**
     * Starts at 2 because getData fetches the first page without a page parameter, and goes back to
     * 2 when it does. Each load-more sends this value and advances it only after a page arrives.
     */
    private int currentPage = 2;
    private RecyclerView mRecyclerView;
    private ConsultAdapter mConsultAdapter;
    /**
     * List endpoint chosen in initView; getData and onLoadMoreRequested both request it, so it
     * must be set before either runs.
     */
    private String select_url;
    /**
     * Detail URL prefix ending in "&id="; the item click appends the tapped Consult's id, so id 15
     * gives a URL ending "&id=15".
     */
    private String redirect_url;
    /**
     * Value of the stored "utype" preference. 1 selects the Company endpoints; any other value,
     * including the default 2 when nothing is stored, selects the Personal ones. It is also handed
     * to the adapter.
     */
    private int mUserType;
    /**
     * Set in onAttach and used as the request tag, so onDestroy must cancel by this same object.
     */
    private Context mContext;

    /**
     * Recreated empty on every getData call and sent as its query parameters, so the first page
     * goes out with no page parameter.
     */
    private HashMap<String, String> mapdao;
    private SwipeRefreshLayout mRefreshLayout;

    public static ConsultFragment newInstance() {
        Log.d("ConsultFragment", "newInstance");
        return new ConsultFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("ConsultFragment", "onAttach");
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ConsultFragment", "initView");
        View rootView = inflater.inflate(R.layout.recycler_view_no_header, container, false);
        //我的消息链接 用户消息类型
        mUserType = (int) SPUtils.get(mContext, "utype", 2);
        select_url = (mUserType == 1 ? "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Company&a=pms_consult" : "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Personal&a=msg_feedback");
        redirect_url = (mUserType == 1 ? "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Company&a=pms_consult_show&id=" : "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Personal&a=pms_consult_show&id=");

        mRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        //设置RecyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //创建适配器
        mConsultAdapter = new ConsultAdapter(null);
        mConsultAdapter.setType(mUserType);
        mConsultAdapter.setOnLoadMoreListener(this);

        //绑定适配器
        mRecyclerView.setAdapter(mConsultAdapter);
        //添加分隔线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        // The click position is used directly as an index into the adapter's current data list,
        // and each row there is cast to Consult.
        mConsultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List data = adapter.getData();
                CommonWebActivity.runActivity(mContext, 0, "咨询", redirect_url + ((Consult) data.get(position)).getId());
            }
        });
        // Shows the spinner before the first load; onFinish in getData hides it whether the
        // request succeeds or fails.
        setRefreshing(true);
        getData();
        return rootView;
    }

    @Override
    protected void initData() {
        Log.d("ConsultFragment", "initData");
    }

    private void getData() {
        //personal用户/msg_feedback
        //company企业/pms_consult
        mapdao = new HashMap<>();
        OkGo.<String>get(select_url)
                .tag(mContext)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(mapdao)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The raw body is logged, then parsed into the envelope whose code and
                        // data fields decide everything below.
                        Log.i(TAG, response.body());
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        // Only code 1 counts as success; any other code clears the rows and
                        // installs the no_data view, the same as an empty list.
                        if (jsonObject.getIntValue("code") == 1) {
                            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
                            // data.list is a JSON object whose values are the entries, not an
                            // array, so each value is turned back into text and parsed on its own
                            // into a Consult.
                            Map<String, Object> data = JSONObject.parseObject(dataJson.getString("list"), Map.class);
                            List<Consult> consults = new ArrayList<>();
                            if ((data != null) && (!data.isEmpty())) {
                                for (Object s : data.values()) {
                                    JSONObject consultJson = JSONObject.parseObject(s.toString());
                                    Consult c = JSON.toJavaObject(consultJson, Consult.class);
                                    consults.add(c);
                                    Log.i(TAG, c.toString());
                                }
                                mConsultAdapter.setNewData(consults);
                                currentPage = 2;
                            } else {
                                // An empty or missing list empties the adapter, which then shows
                                // no_data inflated against the RecyclerView's parent.
                                mConsultAdapter.setNewData(null);
                                View emptyView = getLayoutInflater().inflate(R.layout.no_data,
                                        (ViewGroup) mRecyclerView.getParent(), false);
                                mConsultAdapter.setEmptyView(emptyView);
                            }
                        } else {
                            mConsultAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) mRecyclerView.getParent(), false);
                            mConsultAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        //请求结束后，移除底部内容
                        mConsultAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        //personal用户/msg_feedback
        //company企业/pms_consult
        OkGo.<String>get(select_url)
                .tag(mContext)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params("page", currentPage)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i(TAG, response.body());
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        // A missing list or a code other than 1 ends paging through loadMoreEnd. A
                        // list that is present but empty still counts as a page and advances
                        // currentPage.
                        if (jsonObject.getIntValue("code") == 1) {
                            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
                            String listJson = dataJson.getString("list");
                            if (listJson != null) {
                                Map<String, Object> data = JSONObject.parseObject(listJson, Map.class);
                                List<Consult> consults = new ArrayList<>();
                                for (Object s : data.values()) {
                                    JSONObject consultJson = JSONObject.parseObject(s.toString());
                                    Consult c = JSON.toJavaObject(consultJson, Consult.class);
                                    consults.add(c);
                                    Log.i(TAG, c.toString());
                                }
                                // Completing the load before appending, then advancing the page,
                                // makes the next scroll ask for the following page: after page 2
                                // arrives, the next request sends page 3.
                                mConsultAdapter.loadMoreComplete();
                                currentPage++;
                                mConsultAdapter.addData(consults);
                            } else {
                                mConsultAdapter.loadMoreEnd();
                            }

                        } else {
                            mConsultAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // currentPage is left unchanged here, so a retry requests the same page
                        // again.
                        mConsultAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with the attached context, which covers both list
        // requests in this class.
        OkGo.getInstance().cancelTag(mContext);
    }

    /**
     * Posts to the layout's queue, so the change runs on the UI thread after pending view work.
     * This lets initView turn the spinner on before layout and lets the network callbacks turn it
     * off.
     */
    public void setRefreshing(final boolean isRefreshing) {
        //因为要在创建后延迟设置刷讲
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }
}
