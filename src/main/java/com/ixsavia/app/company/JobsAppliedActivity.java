/*
 * Shows the résumés submitted for one job posting in a pull-to-refresh list that pages on scroll
 * and filters through four drop-down panels. The job id arrives in the intent, and the shared map
 * mapdo carries it plus every chosen filter into later searches. A refresh fetches page 1, fills
 * the list and loads the job choices for the first panel; scrolling to the end fetches currentPage
 * and advances it. A filter choice re-queries through wantData and dealWith, and getCategory fills
 * the other three panels. A tap opens a résumé page, and a long press confirms and then deletes
 * the application.
 */
package com.ixsavia.app.company;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.JobsAppliedAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CatSim;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobApplyNew;
import com.ixsavia.app.models.PersonalJobsApplyModel;
import com.ixsavia.app.models.WholeCat;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DropDownMenu;
import com.ixsavia.app.views.Madapter;
import com.ixsavia.app.views.SearchAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobsAppliedActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private final String TAG = "JobsAppliedActivity";

    private JobsAppliedAdapter mJobsAppliedAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set once the first cached response has been shown, so cached data is displayed at most once
     * for the life of this screen.
     */
    private boolean isInitCache = false;
    /**
     * Next page for load-more to request: page 1 comes from a refresh or filter search, so both
     * reset this to 2.
     */
    private int currentPage = 2;
    private int jobsId = 0;

    private Context mContext;
    private LinearLayout country, nation, sex, culture;
    private SearchAdapter sexAdapter, nationAdapter, countryAdapter, cultureAdapter;
    private TextView country_text, nation_text, sex_text, culture_text;

    private View listItem;
    private View listView;

    private int halfHeight;

    private Map<String, Object> gridMap;
    private DropDownMenu dropDownMenu;
    private LinearLayout layout;
    private Map<String, String> mapPosition;

    /**
     * Query parameters shared by filter searches and load-more: jobs_id from the intent plus one
     * entry per filter key picked from a panel.
     */
    private Map<String, String> mapdo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_new_with_header);
        jobsId = getIntent().getIntExtra("jobs_id", 0);
        // The job name only extends the title; a missing or empty name leaves the plain title.
        initView(getIntent().getStringExtra("jobs_name"));
        initData();
    }

    protected void initView(String jobsName) {
        Log.d(TAG, "initView");
        super.initView();
        this.mContext = this;
        if (TextUtils.isEmpty(jobsName)){
            setTitle(getResources().getString(R.string.mine_company_apply));
        }else {
            setTitle(getResources().getString(R.string.mine_company_apply) + " - " + jobsName);
        }

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        sex = findViewById(R.id.sex);
        nation = findViewById(R.id.nation);
        country = findViewById(R.id.country);
        culture = findViewById(R.id.culture);

        sex_text = findViewById(R.id.sex_text);
        nation_text = findViewById(R.id.nation_text);
        country_text = findViewById(R.id.country_text);
        culture_text = findViewById(R.id.culture_text);

        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        country.setOnClickListener(this);
        culture.setOnClickListener(this);

        // Half of the screen height from DensityUtils, truncated to int: 1921 gives 960.
        halfHeight = (int) (DensityUtils.getScreenHeight(this) * 0.50);

        mapPosition = new HashMap<>();
    }

    /**
     * Order matters here: the adapter and listeners exist before the first onRefresh, and
     * getCategory fills adapters created later in this method, which works because its callback
     * runs after the method returns.
     */
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mJobsAppliedAdapter = new JobsAppliedAdapter(null);
        mJobsAppliedAdapter.setContext(this);
        mJobsAppliedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                List<PersonalJobsApplyModel> datas = adapter.getData();
                // Résumé page URL built from the tapped row's resume_id and jobs_id, with
                // from_apply=1 appended.
                String url = "https://app.recruit.example/index.php?m=Appapinewtwo&c=resume&a=show" + "&id="
                        + datas.get(position).resume_id + "&jobs_id=" + datas.get(position).jobs_id + "&from_apply=1";
                CommonWebActivity.runActivity(JobsAppliedActivity.this, datas.get(position).resume_id, datas.get(position).fullname, url);
            }
        });
        mJobsAppliedAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Position is captured now and used only after confirmation, when requestDel looks
                // the row up again.
                new AlertDialog.Builder(JobsAppliedActivity.this)
                        .setTitle("删除提示")
                        .setMessage("您确认要删除该简历吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDel(position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                // Returning true consumes the long press so it is not also treated as a tap.
                return true;
            }
        });
        mJobsAppliedAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mJobsAppliedAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

        setRefreshing(true);
        onRefresh();

        getCategory();

        mapdo = new HashMap<>();
        // Filter searches send only this map, so jobs_id must be in it for them to stay scoped to
        // this job.
        mapdo.put("jobs_id", jobsId + "");

        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);

        // A panel selection stores the chosen value under the key the menu passes as code,
        // overwriting any earlier value for that key, and reruns the search with all filters kept.
        dropDownMenu = DropDownMenu.getInstance(JobsAppliedActivity.this, new DropDownMenu.OnListCkickListence() {
            @Override
            public void search(String value, String code) {
                mapdo.put(code, value);
                wantData();
            }

            @Override
            public void changeSelectPanel(Madapter madapter, View view) {

            }
        });
        dropDownMenu.setShowShadow(true);
        dropDownMenu.setShowName("name");
        dropDownMenu.setSelectName("code");

        sexAdapter = new SearchAdapter(this);
        countryAdapter = new SearchAdapter(this);
        nationAdapter = new SearchAdapter(this);
        cultureAdapter = new SearchAdapter(this);
        // One item view and one list view are inflated here and shared by all four panels.
        listItem = getLayoutInflater().inflate(R.layout.item_listview, null, false);
        listView = getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
    }

    /**
     * Clears the highlight on all four labels so only the panel opened next shows as selected.
     */
    private void setSelected(){
        sex_text.setSelected(false);
        nation_text.setSelected(false);
        country_text.setSelected(false);
        culture_text.setSelected(false);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Page 1 with cache first: the cached copy fills the screen quickly, then the network
        // result replaces it.
        OkGo.<CommonResponse<JobApplyNew>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_apply_new")
                .params("jobs_id", jobsId)
                .params("p", 1)
                .params(mapdo)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<JobApplyNew>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<JobApplyNew>> response) {
                        Log.i(TAG, response.body().toString());
                        List<PersonalJobsApplyModel> list = response.body().data.list;
                        Map<String, String> jobsList = response.body().data.jobs_list;
                        List<CatSim> list2 = new ArrayList<>();
                        if (jobsList != null) {
                            // Each jobs_list key is parsed as an int job id paired with its name
                            // for the first panel; a key that is not a number makes
                            // Integer.parseInt throw.
                            for (String next : jobsList.keySet()) {
                                list2.add(new CatSim(Integer.parseInt(next), jobsList.get(next)));
                            }
                            sexAdapter.setItems(list2);
                        }
                        if (list != null) {
                            // A fresh page 1 replaces everything shown, so the next load-more asks
                            // for page 2.
                            mJobsAppliedAdapter.setNewData(list);
                            currentPage = 2;
                        } else {
                            mJobsAppliedAdapter.setNewData(null);
                            View viewNoData = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAppliedAdapter.setEmptyView(viewNoData);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<JobApplyNew>> response) {
                        if (!isInitCache) {
                            // Cached data goes through the same handling as network data, but only
                            // the first time.
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<JobApplyNew>> response) {
                        Throwable exception = response.getException();
                        // handleException gets first say; only an unhandled IllegalStateException
                        // clears the list and shows its message.
                        if (!handleException(JobsAppliedActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                mJobsAppliedAdapter.setNewData(null);
                                ToastUtils.showShort(JobsAppliedActivity.this, exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error: stops the spinner, and if nothing is listed
                        // shows the empty view and a snackbar.
                        mJobsAppliedAdapter.removeAllFooterView();
                        setRefreshing(false);

                        if(mJobsAppliedAdapter.getItemCount() < 1){
                            mJobsAppliedAdapter.setNewData(null);
                            View viewNoData = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAppliedAdapter.setEmptyView(viewNoData);
                            showToast("暂未收到简历");
                        }

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Uses the same filters as the last search so later pages match page 1; the cache is
        // skipped so pages are always fetched fresh.
        OkGo.<CommonResponse<JobApplyNew>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_apply_new")
                .params("jobs_id", jobsId + "")
                .params(mapdo)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<JobApplyNew>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<JobApplyNew>> response) {
                        List<PersonalJobsApplyModel> list = response.body().data.list;
                        // A non-empty page is appended and advances currentPage, e.g. from 2 to 3;
                        // an empty or missing list ends paging so no further requests are made.
                        if (list != null && list.size() > 0) {
                            mJobsAppliedAdapter.loadMoreComplete();
                            currentPage++;
                            mJobsAppliedAdapter.addData(list);
                        } else {
                            mJobsAppliedAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<JobApplyNew>> response) {
                        // Marks the load as failed, and the snackbar shows the exception message.
                        mJobsAppliedAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Relies on position still indexing the same item when the dialog is confirmed. That row is
     * taken at request time and removed on success, wherever it now is.
     */
    private void requestDel(final int position) {
        // The row is read before the request, so its did stays fixed even if the list changes
        // while waiting.
        final PersonalJobsApplyModel item = mJobsAppliedAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_apply_del")
                .params("did", item.did)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Walks backwards so removing a row does not shift the indexes still to be
                        // checked; every row with the same did is removed.
                        for (int i = mJobsAppliedAdapter.getData().size() - 1; i >= 0; i--) {
                            if (mJobsAppliedAdapter.getData().get(i).did == item.did) mJobsAppliedAdapter.remove(i);
                        }
                        ToastUtils.showShort(JobsAppliedActivity.this, response.body().msg);
                        // Once the last row is gone, the empty view replaces the list.
                        if (mJobsAppliedAdapter.getData().size() == 0){
                            View viewNoData = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mJobsAppliedAdapter.setEmptyView(viewNoData);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        if (!handleException(JobsAppliedActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(JobsAppliedActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }


    @Override
    public void showToast(String message) {
        // Shows messages as a Snackbar anchored to the list instead of a toast.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the layout's message queue, so it applies after the current
        // step even when called during setup.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


    private void getCategory() {
        Map<String, String> map = new HashMap<>();
        // Asks for three category groups in one request; they fill the wage, education and
        // experience panels.
        map.put("alias", "QS_wage,QS_education,QS_experience");
        OkGoUtil.postRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Category&a=getCategory", this, CacheMode.FIRST_CACHE_THEN_REQUEST, map,
                new JsonCallback<CommonResponse<WholeCat>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<WholeCat>> response) {
                        Log.i(response.body().toString());

                        // Only code 1 is taken as success; any other code leaves the three panels
                        // unchanged.
                        if (response.body().code == 1) {
                            WholeCat wholeCat = response.body().data;
                            Log.i(wholeCat.toString());

                            // The panels named country, nation and culture hold education, wage
                            // and experience choices, keyed by the codes passed in onClick.
                            countryAdapter.setItems(wholeCat.QS_education);
                            nationAdapter.setItems(wholeCat.QS_wage);
                            cultureAdapter.setItems(wholeCat.QS_experience);
                        }
                    }
                });
    }

    private JsonCallback dealWith(){
        // Callback for filter searches: it replaces the list and resets paging like a refresh, but
        // leaves the job panel and the spinner as they are.
        return new JsonCallback<CommonResponse<JobApplyNew>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<JobApplyNew>> response) {
                Log.i(TAG, response.body().toString());
                List<PersonalJobsApplyModel> list = response.body().data.list;

                if (list != null) {
                    mJobsAppliedAdapter.setNewData(list);
                    currentPage = 2;

                } else {
                    mJobsAppliedAdapter.setNewData(null);
                    View viewNoData = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mJobsAppliedAdapter.setEmptyView(viewNoData);
                }

            }
        };
    }

    private  void wantData(){
        // Sends only mapdo with no cache, so each filter change fetches results that reflect every
        // filter chosen so far.
        OkGoUtil.getRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=jobs_apply_new",this, CacheMode.NO_CACHE,mapdo,dealWith());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);
                // Resets the page parameter to 1 before the panel opens, so a search from any
                // panel starts on the first page.
                mapdo.put("p","1");
                // This panel lists the job choices from the refresh response, and its selection is
                // stored under jobs_id, replacing the job id taken from the intent.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), sexAdapter, listView, listItem, sex, sex_text, "jobs_id", false);
                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                mapdo.put("p","1");
                // The wage panel writes its choice under the key wage.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), nationAdapter, listView, listItem, nation, nation_text, "wage", false);
                break;
            case R.id.country:
                setSelected();
                country_text.setSelected(true);
                mapdo.put("p","1");
                // The education panel writes its choice under the key education.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), countryAdapter, listView, listItem, country, country_text, "education", true);
                break;
            case R.id.culture:
                setSelected();
                culture_text.setSelected(true);
                mapdo.put("p","1");
                // The experience panel writes its choice under the key experience.
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), cultureAdapter, listView, listItem, culture, culture_text, "experience", true);
                break;
        }
    }
}
