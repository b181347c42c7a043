/*
 * Shows a paged list of job postings from the server, with pull-to-refresh, load-more paging and
 * four filter tabs above the list. initData wires the adapter's click handlers, starts the first
 * load through onRefresh and fetches filter categories through getCategory, which fill the
 * drop-down adapters and gridMap. Choosing a filter writes a key/value pair into mapdo and reloads
 * the list through wantData or PupUtil with the callback from dealWith. onRefresh and
 * onLoadMoreRequested both send mapdo and share currentPage, so the page counter is always
 * relative to the current filter set. All requests are tagged with the fragment so onDestroy can
 * cancel them together.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.adapter.PartTimeJobsAdapter;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CatSim;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.WholeCat;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.PupUtil;
import com.ixsavia.app.utils.ShareToQQUtils;
import com.ixsavia.app.utils.ShareToWxUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogApply;
import com.ixsavia.app.views.DialogShare;
import com.ixsavia.app.views.DropDownMenu;
import com.ixsavia.app.views.Madapter;
import com.ixsavia.app.views.SearchAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh listener, load-more listener and click listener for the four filter
 * tabs, so those callbacks are the methods below rather than separate objects.
 */
public class PartTimeJobsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener{
    private final String TAG = "PartTimeJobsFragment";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PartTimeJobsAdapter mPartTimeJobsAdapter;
    /**
     * Next page number for load-more; each reload that replaces the list resets it to 2, and each
     * non-empty load-more page advances it by one.
     */
    private int currentPage = 2;
    /**
     * Set after the first cached list response is shown, so cached data is applied at most once
     * per fragment instance.
     */
    private boolean isInitCache = false;
    private Context mContext;

    private LinearLayout sex, nation, country, culture;
    private TextView sex_text, nation_text, country_text, culture_text;
    /**
     * Category lists for the grid popup opened by the culture tab, keyed by category alias; stays
     * null until the first successful getCategory response.
     */
    private Map<String, Object> gridMap;
    /**
     * Height handed to PupUtil.pupGrid for the grid popup, computed once in initView.
     */
    private int halfScreenHeight;
    /**
     * Passed to every PupUtil.pupGrid call, so whatever that utility stores here persists across
     * openings of the popup.
     */
    private Map<String, String> mapPosition;


    private DropDownMenu dropDownMenu;
    private SearchAdapter sexAdapter;
    private SearchAdapter nationAdapter;
    private SearchAdapter countryAdapter;

    /**********查询条件***********/
    private Map<String, String> mapdo;
    private LinearLayout layout;
    /**
     * Inflated once and reused by every DropDownMenu.showSelectList call, so the three list tabs
     * share the same popup views.
     */
    private View listItem, listView;

    public static PartTimeJobsFragment newInstance() {
        Log.d("PartTimeJobsFragment", "newInstance");
        return new PartTimeJobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // Kept for adapters, callbacks and intents, which use this context instead of calling
        // getContext each time.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.recycler_new_no_header, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        sex = (LinearLayout) view.findViewById(R.id.sex);
        nation = (LinearLayout) view.findViewById(R.id.nation);
        country = (LinearLayout) view.findViewById(R.id.country);
        culture = (LinearLayout) view.findViewById(R.id.culture);

        sex_text = (TextView) view.findViewById(R.id.sex_text);
        nation_text = (TextView) view.findViewById(R.id.nation_text);
        country_text = (TextView) view.findViewById(R.id.country_text);
        culture_text = (TextView) view.findViewById(R.id.culture_text);


        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        country.setOnClickListener(this);
        culture.setOnClickListener(this);

        // Half the screen height, truncated to int; a 1920-pixel-tall screen gives 960.
        halfScreenHeight = (int) (DensityUtils.getScreenHeight(getActivity()) * 0.5);
        mapPosition = new HashMap<>();
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; the list is filled when onRefresh or a filter query calls
        // setNewData.
        mPartTimeJobsAdapter = new PartTimeJobsAdapter(null);

        mPartTimeJobsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Copies the tapped job's fields into extras for CommonWebActivity, which opens
                // the job's page by its URL.
                List<JobModel> data = adapter.getData();
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("id", data.get(position).id);
                intent.putExtra("title", data.get(position).jobs_name);
                intent.putExtra("image", data.get(position).logo_url);
                intent.putExtra("extra", data.get(position).wage_cn);
                intent.putExtra("extratwo", data.get(position).companyname);
                intent.putExtra("url", data.get(position).jobs_url);
                startActivity(intent);
            }
        });

        mPartTimeJobsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                // Looks up the job once, then dispatches on the id of the tapped child view inside
                // the list row.
                JobModel job = (JobModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_action_apply:
                        // The first apply attempt sends empty name and mobile; requestApply asks
                        // for them only if the server answers with code 2.
                        requestApply(position, "", "");
                        break;
                    case R.id.ll_action_im:
                        // Opens a private chat whose target id is the poster's uid and whose title
                        // is the company name.
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(job.uid), job.companyname);
                        break;
                    case R.id.ll_action_good:
                        // Passes the tapped child view so jobfav can restyle the icon and count
                        // inside it once the server answers.
                        jobfav(job.id, view);
                        break;

                    case R.id.ll_action_share:
                        DialogShare dialogShare = new DialogShare(mContext, R.style.dialog, new DialogShare.OnClickListener() {
                            @Override
                            public void onClick(Dialog v, int which) {
                                v.dismiss();
                                // Share link built from the job id; every share target below
                                // receives the job name, company name and this link.
                                String url = "https://app.recruit.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=" + job.id;
                                // The dialog reports which target was chosen: 1 and 2 both go
                                // through share2Wx with true and false respectively, 3 goes to QQ,
                                // and any other value does nothing.
                                switch (which) {
                                    case 1:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(true, job.jobs_name, job.companyname, url);
                                        break;
                                    case 2:
                                        ShareToWxUtils.getInstance(mContext).share2Wx(false, job.jobs_name, job.companyname, url);
                                        break;
                                    case 3:
                                        ShareToQQUtils.getInstance(mContext, getActivity()).share2QQ(job.jobs_name, job.companyname, url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialogShare.show();
                        break;
                    default:
                        break;
                }
            }
        });

        // Must be set before the adapter is attached to the RecyclerView so scrolling to the end
        // triggers onLoadMoreRequested.
        mPartTimeJobsAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mPartTimeJobsAdapter);
        // 设置下拉进度条的颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner by hand because onRefresh is called directly here rather than by a
        // swipe gesture; onFinish hides it again.
        setRefreshing(true);
        // 自动加载
        onRefresh();

        getCategory();
        // mapdo holds the current filter parameters, sent with every list request and filled by
        // the drop-down, the grid popup and the tab clicks.
        mapdo = new HashMap<>();
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);

        // The search callback fires when an entry in a drop-down list is picked.
        dropDownMenu = DropDownMenu.getInstance(getActivity(), new DropDownMenu.OnListCkickListence() {
            @Override
            public void search(String value, String code) {
                // Stores the picked value under the tab's code, for example "trade", replacing any
                // earlier choice for that tab, then reloads the list with all current filters.
                mapdo.put(code, value);
                wantData();
            }

            @Override
            public void changeSelectPanel(Madapter adapter, View popview) {
            }
        });
        dropDownMenu.setShowShadow(true);
        dropDownMenu.setShowName("name");
        dropDownMenu.setSelectName("code");
        sexAdapter = new SearchAdapter(getActivity());
        countryAdapter = new SearchAdapter(getActivity());
        nationAdapter = new SearchAdapter(getActivity());

        listItem = getLayoutInflater().inflate(R.layout.item_listview, null, false);
        listView = getLayoutInflater().inflate(R.layout.pup_selectlist, null, false);
    }

    /**
     * Clears the highlight on all four tab labels so only the tab just clicked stays highlighted.
     */
    private void setSelected() {
        sex_text.setSelected(false);
        nation_text.setSelected(false);
        country_text.setSelected(false);
        culture_text.setSelected(false);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Loads the first page with the search key and current filters; FIRST_CACHE_THEN_REQUEST
        // delivers any stored response to onCacheSuccess before the network response reaches
        // onSuccess.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1")
                .tag(this)
                .params("key", MergeJobActivity.SEARCH_KEY)
                .params(mapdo)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // A non-null list, even an empty one, replaces the adapter data; only a
                        // null data field switches to the no-data view.
                        List<JobModel> result = response.body().data;
                        if (result != null) {
                            mPartTimeJobsAdapter.setNewData(result);
                            // The list now holds the first page, so the next load-more asks for
                            // page 2.
                            currentPage = 2;
                        } else {
                            // Clears the list before setting the empty view so the no-data layout
                            // is what the user sees.
                            mPartTimeJobsAdapter.setNewData(null);
                            View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mPartTimeJobsAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        // Reuses onSuccess for the cached copy only on the first load, so later
                        // refreshes go straight to the network result.
                        if(!isInitCache) {  // 只执行一次初始化缓存
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        Throwable e = response.getException();
                        // Errors are passed to handleException first; only when it returns false
                        // does an IllegalStateException clear the list and show its message. Other
                        // unhandled errors leave the current list in place.
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                mPartTimeJobsAdapter.setNewData(null);
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the spinner always stops and any footer
                        // views are removed.
                        mPartTimeJobsAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
        // Requests page currentPage with the same filters as the refresh, bypassing the cache so
        // each page comes from the server.
        OkGo.<CommonResponse<List<JobModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params(mapdo)
                .params("p", currentPage)
                .params("key", MergeJobActivity.SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                        List<JobModel> list = response.body().data;
                        // A non-empty page is appended and advances the counter; for example,
                        // after a refresh currentPage is 2, and a successful page makes it 3.
                        if (list != null && list.size() > 0) {
                            mPartTimeJobsAdapter.loadMoreComplete();
                            currentPage++;
                            mPartTimeJobsAdapter.addData(list);
                        } else {
                            // A null or empty page tells the adapter there is nothing more to
                            // load.
                            mPartTimeJobsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobModel>>> response) {
                        // Marks the load as failed so the adapter can offer to retry, and shows
                        // the error in a Snackbar.
                        mPartTimeJobsAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }
                });
    }

    /**
     * Applies for the job at the given list position; position is resolved against the adapter
     * data when the request is built.
     */
    private void requestApply(final int position, String realname, String mobile) {
        OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_apply")
                .tag(this)
                .params("pid", mPartTimeJobsAdapter.getData().get(position).id)
                .params("realname", realname)
                .params("mobile", mobile)
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Code 2 makes the fragment ask for the applicant's name and mobile; any
                        // other code just shows the server's message.
                        if (response.body().code == 2) {
                            new DialogApply(mContext, new DialogApply.OnClickListener() {
                                @Override
                                public void onClick(DialogApply dialog) {
                                    dialog.dismiss();
                                    // Resends the same application with the entered details; the
                                    // same position is reused, so the list must not be replaced
                                    // between the two calls.
                                    requestApply(position, dialog.getRealName(), dialog.getMobile());
                                }
                            }).show();
                        } else {
                            ToastUtils.showShort(mContext, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.getException().getMessage());
                    }
                });
    }

    /**
     * Toggles the favourite state of job id on the server and updates the tapped view to match.
     */
    private void jobfav(int id, final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("jid", String.valueOf(id));
        OkGoUtil.getRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites", this, CacheMode.NO_CACHE,
                map, new JsonCallback<CommonResponse<String>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        Log.i(TAG, response.body().toString());
                        // The icon and count are looked up inside the view passed in, which is the
                        // child view tapped in the list row.
                        TextView tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
                        ImageView iv_shareico = (ImageView) view.findViewById(R.id.iv_shareico);
                        // The UI changes only when the server returns code 1; other codes leave
                        // the view untouched without a message.
                        if (response.body().code == 1) {
                            // The data field carries the new state as a number string; 1 selects
                            // the highlighted icon and orange text, any other number the plain
                            // icon and grey text.
                            int favState = Integer.parseInt(response.body().data);
                            ToastUtils.showShort(mContext, response.body().msg);
                            if (favState == 1) {
                                iv_shareico.setImageResource(R.drawable.guilinsharetwo);
                                tv_good_num.setTextColor(0xFFFF6600);
                            } else {
                                iv_shareico.setImageResource(R.drawable.guilinshare);
                                tv_good_num.setTextColor(0xFF666666);

                            }
                        }
                    }
                });
    }

    /**
     * Posting to the layout defers the change to the view's message queue, so it applies after the
     * current layout pass even when called while the view is being set up.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Anchored to the RecyclerView, so the Snackbar appears over the list.
     */
    public void showToast(String message) {
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 获取筛选条件
     */
    private void getCategory() {
        Map<String, String> mapSearch = new HashMap<>();
        // Comma-separated aliases of the ten category lists requested in one call; each becomes a
        // field of WholeCat.
        String alias = "QS_range,QS_trade,QS_wage,QS_education,QS_settr,QS_experience,QS_company_type,QS_scale,QS_jobtag,QS_jobs_nature";
        mapSearch.put("alias", alias);
        OkGoUtil.postRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Category&a=getCategory", this, CacheMode.FIRST_CACHE_THEN_REQUEST,
                mapSearch, new JsonCallback<CommonResponse<WholeCat>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<WholeCat>> response) {
                        Log.i(response.body().toString());
                        if (response.body().code == 1) {
                            WholeCat data = response.body().data;
                            Log.i(data.toString());
                            // Three of the categories feed the drop-down tabs: trade to the sex
                            // tab, wage to the nation tab and settr to the country tab.
                            sexAdapter.setItems(data.QS_trade);
                            countryAdapter.setItems(data.QS_settr);
                            nationAdapter.setItems(data.QS_wage);
                            // The remaining categories go into a fresh map for the grid popup,
                            // replacing any earlier map, keyed by the same aliases.
                            gridMap = new HashMap<>();
                            gridMap.put("QS_range", data.QS_range);
                            List<CatSim> education = new ArrayList<>();
                            // Education and experience lists get an extra leading entry with id 0
                            // meaning "no limit", so the grid always offers an unfiltered choice
                            // first.
                            education.add(new CatSim(0, "学历不限"));
                            education.addAll(data.QS_education);
                            gridMap.put("QS_education", education);

                            List<CatSim> experience = new ArrayList<>();
                            experience.add(new CatSim(0, "经验不限"));
                            experience.addAll(data.QS_experience);
                            gridMap.put("QS_experience", experience);

                            gridMap.put("QS_company_type", data.QS_company_type);
                            gridMap.put("QS_scale", data.QS_scale);
                            gridMap.put("QS_jobtag", data.QS_jobtag);
                            gridMap.put("QS_jobs_nature", data.QS_jobs_nature);
                            Log.i(gridMap.toString());
                        }
                    }
                });
    }


    /**
     * 处理筛选结果
     */
    private JsonCallback dealWith() {
        // Builds a new callback for each filtered query; it behaves like onRefresh's onSuccess,
        // replacing the list and resetting paging so load-more continues from page 2 of the
        // filtered results.
        return new JsonCallback<CommonResponse<List<JobModel>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<List<JobModel>>> response) {
                Log.i(TAG, response.body().toString());
                List<JobModel> list = response.body().data;
                if (list != null) {
                    currentPage = 2;
                    mPartTimeJobsAdapter.setNewData(list);
                } else {
                    mPartTimeJobsAdapter.setNewData(null);
                    View view = inflater.inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                    mPartTimeJobsAdapter.setEmptyView(view);
                }
            }
        };
    }

    /**
     * Reloads the first page using only mapdo as parameters, without the cache.
     */
    private void wantData() {
        // Adds the search key to mapdo itself, so later refreshes and load-more requests also
        // carry it through mapdo.
        mapdo.put("key", MergeJobActivity.SEARCH_KEY);
        OkGoUtil.getRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1", this, CacheMode.NO_CACHE,
                mapdo, dealWith());
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights only itself and resets "p" to 1 in mapdo before opening its popup,
        // so a filtered query starts from the first page.
        switch (v.getId()) {
            case R.id.sex:
                setSelected();
                sex_text.setSelected(true);

                mapdo.put("p", "1");
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), sexAdapter, listView,
                        listItem, sex, sex_text, "trade", true);

                break;
            case R.id.nation:
                setSelected();
                nation_text.setSelected(true);
                mapdo.put("p", "1");
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), nationAdapter, listView,
                        listItem, nation, nation_text, "wage", false);
                break;
            case R.id.country:
                setSelected();
                country_text.setSelected(true);
                mapdo.put("p", "1");
                dropDownMenu.showSelectList(DensityUtils.getScreenWidth(getActivity()),
                        DensityUtils.getScreenHeight(getActivity()), countryAdapter, listView,
                        listItem, country, country_text, "settr", false);
                break;
            case R.id.culture:
                setSelected();
                culture_text.setSelected(true);
                mapdo.put("p", "1");
                // The culture tab opens a grid popup built from gridMap instead of a drop-down
                // list; PupUtil receives mapdo and the dealWith callback to run the filtered query
                // itself.
                PupUtil.pupGrid(culture, halfScreenHeight, getActivity(),
                        gridMap, mapdo, dealWith(), mapPosition, "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=index&emergency=1");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment: the list, apply, getCategory, jobfav
        // and wantData requests.
        OkGo.getInstance().cancelTag(this);
    }

}
