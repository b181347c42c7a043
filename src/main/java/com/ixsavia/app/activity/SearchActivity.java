/*
 * Shows a searchable, paged list of resumes loaded from a remote endpoint, with pull-to-refresh
 * and load-more. Tapping the search icon stores the typed text in SEARCH_KEY and reruns onRefresh,
 * which loads the first page and resets currentPage to 2. onLoadMoreRequested then asks for page
 * currentPage with the same key and appends the rows. Row taps open the resume in a web page. Row
 * buttons start a two-step download (confirm, then download), send a like, or run a check before
 * opening a private chat. Each request's failure goes first to handleException; only an
 * IllegalStateException it declines is shown to the user.
 */
package com.ixsavia.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.ResumesAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.JobsManageActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobCateModel;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.utils.ToastUtils;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * Acts as its own refresh, load-more and click listener, so the refresh and paging callbacks below
 * are wired to this instance in initView.
 */
public class SearchActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener{

    private EditText mEditSearchKey;
    private ImageView mIvSearch;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ResumesAdapter mResumesAdapter;
    /**
     * Filled by getJobCate with the job category list returned by the server; nothing else in this
     * class reads it.
     */
    private List<JobCateModel> resumeModelList;
    /**
     * Next page number for load-more. The refresh request sends no "p", and a successful refresh
     * sets this back to 2. So the first load-more after a refresh asks for p=2, and a non-empty
     * answer moves it to 3. An empty or failed page leaves it unchanged, so the same page is asked
     * for again.
     */
    private int currentPage = 2;
    /**
     * Shared by both onCacheSuccess handlers and set only there. Once a cached result has been
     * applied, later cached copies are ignored for the life of this activity, and only network
     * answers update the list.
     */
    private boolean isInitCache = false;
    /**
     * Empty until the first search, so the initial load sends an empty key. It is sent as "key" on
     * both refresh and load-more and is also part of the refresh cache key.
     */
    public String SEARCH_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView runs after setContentView so that its findViewById calls find the views in
        // activity_search.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("搜索简历");
        mEditSearchKey = findViewById(R.id.edit_search_key);
        mIvSearch = findViewById(R.id.iv_search);
        mRefreshLayout= findViewById(R.id.swipeRefreshLayout);
        mRecyclerView= findViewById(R.id.recyclerView);
        mIvSearch.setOnClickListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created with no rows; the first onRefresh result fills it.
        mResumesAdapter=new ResumesAdapter(null);
        mResumesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's current data. The web activity gets that row's
                // id, full name and resume URL.
                List<ResumeModel> data=adapter.getData();
                CommonWebActivity.runActivity(SearchActivity.this, data.get(position).id, data.get(position).fullname
                        , data.get(position).resume_url);
            }
        });
        mResumesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read before the switch, but only the like branch uses it. The download and chat
                // branches pass the position and look the row up themselves.
                ResumeModel resumeModel = (ResumeModel) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.ll_action_down:
                        // Starts the confirm step only; the actual download happens in downResume
                        // after the user accepts the dialog.
                        requestDown(position);
                        break;
                    case R.id.ll_action_good:
                        requestLike(resumeModel.id, view);
                        break;
                    case R.id.ll_action_im:
                        checkDownResume(position);
                        break;
                }
            }
        });
        // Registered before the adapter is attached, so scrolling to the end of the first page can
        // call onLoadMoreRequested.
        mResumesAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mResumesAdapter);

        mRefreshLayout.setColorSchemeColors(Color.RED,Color.BLUE,Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        // SwipeRefreshLayout calls onRefresh only on a user pull, so the first load shows the
        // spinner and calls onRefresh directly.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // The keyboard is hidden only when the input method reports active, and only then
                // is the window token used.
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The key is captured at tap time. Later pulls and load-mores reuse this value
                // until the next search, even if the text field has been edited since.
                SEARCH_KEY = mEditSearchKey.getText().toString();
                mEditSearchKey.clearFocus();
                setRefreshing(true);
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // FIRST_CACHE_THEN_REQUEST can deliver a cached copy through onCacheSuccess before the
        // network answer arrives through onSuccess. The two paths share the same result handling.
        GetRequest request = OkGo.get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index")
                .params("key", SEARCH_KEY);
                // The cache key includes the search key, so the cached copy is the last answer to
                // the same search.
                request.cacheKey("fragment_resumes" + SEARCH_KEY)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        // A null data field means no results: the list is cleared and the no_data
                        // layout becomes the empty view. A non-null but empty list is applied as
                        // it is and keeps whatever empty view was set before.
                        List<ResumeModel> resumeModels = response.body().data;
                        if (resumeModels != null) {
                            currentPage = 2;
                            mResumesAdapter.setNewData(resumeModels);
                        } else { //没有更多数据了
                            mResumesAdapter.setNewData(null);
                            View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                            mResumesAdapter.setEmptyView(view);
                        }
                    }

                    // the cached result is shown only for the first load
                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        // isInitCache is set only after onSuccess has applied the cached rows.
                        // Because it is never reset, a second search for a new key ignores its
                        // cached copy and waits for the network answer.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                        Throwable throwable = response.getException();
                        // handleException gets the first chance to handle the failure. If it
                        // returns false and the failure is an IllegalStateException, the list is
                        // cleared and its message toasted. Any other exception leaves the current
                        // rows on screen.
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                mResumesAdapter.setNewData(null);
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the spinner is always
                        // stopped and any footer views are removed once a refresh ends.
                        mResumesAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // NO_CACHE makes every extra page come from the network. "p" carries currentPage and "key"
        // keeps the page in the same search.
        OkGo.<CommonResponse<List<ResumeModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index")
                .cacheMode(CacheMode.NO_CACHE)
                .params("p", currentPage)
                .params("key",SEARCH_KEY)
                .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        List<ResumeModel> resumeModels = response.body().data;
                        // loadMoreComplete is called before addData so the adapter leaves its
                        // loading state, and currentPage advances only on a non-empty page. A null
                        // or empty page calls loadMoreEnd, which stops further load-more calls
                        // until new data is set.
                        if (resumeModels != null && resumeModels.size() > 0) {
                            mResumesAdapter.loadMoreComplete();
                            currentPage++;
                            mResumesAdapter.addData(resumeModels);
                        } else { //没有更多数据了
                            mResumesAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                        // loadMoreFail lets the user retry from the footer. The message is shown
                        // through showToast, which this class turns into a Snackbar.
                        mResumesAdapter.loadMoreFail();
                        showToast(response.getException().getMessage());
                    }

                });
    }

    /**
     * First step of a download: asks the confirm endpoint about the row's id and shows the
     * server's message in a dialog. Only the positive button goes on to downResume; the negative
     * button just closes the dialog.
     */
    private void requestDown(final int position) {
        OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=down_resume_confirm")
                .params("id", mResumesAdapter.getData().get(position).id)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        new AlertDialog.Builder(SearchActivity.this)
                                .setTitle("下载简历")
                                .setMessage(response.body().msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id is read from the adapter again when the button is
                                        // pressed, using the position captured when the row was
                                        // tapped.
                                        downResume(mResumesAdapter.getData().get(position).id);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                            }).show();

                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Second step of a download: sends the id to the download endpoint and toasts the server's
     * message on success. Errors use the same handleException and IllegalStateException pattern as
     * the other requests.
     */
    private void downResume(int id) {
        OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=down_resume")
                .params("id", id)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(SearchActivity.this,response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The row is captured before the request, so a successful check opens a chat for that row's
     * uid and name. On failure, no chat is opened.
     */
    private void checkDownResume(final int position) {
        final ResumeModel resumeModel = mResumesAdapter.getData().get(position);
        OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=check_down_resume")
                .params("id", resumeModel.id)
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // uid is passed as a string because startPrivateChat takes a string target
                        // id. The full name is used as the chat title.
                        RongIM.getInstance().startPrivateChat(SearchActivity.this, String.valueOf(resumeModel.uid), resumeModel.fullname);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Posts the resume id as "pid" with "ptype" 4. On success the like count returned by the
     * server is written into the tapped row's counter.
     */
    private void requestLike(int id, final View view){
        OkGo.<CommonResponse<String>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=like")
                .params("pid", id)
                .params("ptype", 4)
                .execute(new DialogCallback<CommonResponse<String>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        // view is the clicked child, ll_action_good, so the lookup finds the
                        // counter text inside that button and not in another row.
                        TextView icon_good = view.findViewById(R.id.tv_good_num);
                        // The count arrives as a string in data and is parsed as an int. For
                        // example, 37 shows "(37)" and 1200 shows "(999+)", both in grey markup
                        // rendered by Html.fromHtml. Zero or less shows the plain action_good
                        // string.
                        int like_count = Integer.parseInt(response.body().data);
                        if (like_count > 0) {
                            icon_good.setText(Html.fromHtml("赞<font color='#999999'>("
                                    + (like_count > 999 ? "999+" : like_count)
                                    + ")</font>"));
                        } else {
                            icon_good.setText(getString(R.string.action_good));
                        }
                        ToastUtils.showShort(SearchActivity.this,response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Posted to the layout's message queue rather than applied at once, so it also takes effect
     * when called from initView before the layout has been laid out.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void showToast(String message) {
        // Overridden so that showToast messages on this screen appear as a short Snackbar anchored
        // to the list.
        Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Loads the job category list into resumeModelList and then refreshes the resume list. The
     * error path refreshes before reporting the failure, so the list still loads when the category
     * request fails.
     */
    private void getJobCate() {
        OkGo.<CommonResponse<List<JobCateModel>>>post("https://app.jobsite.example/index.php?m=appapinewtwo&c=company&a=company_jobcate")
                .execute(new JsonCallback<CommonResponse<List<JobCateModel>>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<JobCateModel>>> response) {
                        resumeModelList = response.body().data;
                        setRefreshing(true);
                        onRefresh();
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<JobCateModel>>> response) {
                        setRefreshing(true);
                        onRefresh();
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Combined refresh and load-more for the precise search endpoint, keyed by id. isRefresh
     * leaves out "p", while a load-more sends currentPage. The success and error handling then
     * follow either the onRefresh or the onLoadMoreRequested rules.
     */
    private void getPreciseList(String id, final boolean isRefresh) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        if (!isRefresh) {
            params.put("p", currentPage);
        }
        GetRequest request = OkGo.get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index_precise");
        request.params(params)
                .cacheKey("fragment_resumes_precise"+id)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        List<ResumeModel> resumeModels = response.body().data;
                        // Refresh answers replace the list and reset currentPage to 2. Load-more
                        // answers append rows and advance it, or end paging on a null or empty
                        // page.
                        if (isRefresh) {
                            if (resumeModels != null) {
                                currentPage = 2;
                                mResumesAdapter.setNewData(resumeModels);
                            } else { //没有更多数据了
                                mResumesAdapter.setNewData(null);
                                View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                                mResumesAdapter.setEmptyView(view);
                            }
                        } else {
                            if (resumeModels != null && resumeModels.size() > 0) {
                                mResumesAdapter.loadMoreComplete();
                                currentPage++;
                                mResumesAdapter.addData(resumeModels);
                            } else { //没有更多数据了
                                mResumesAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                        // A failed refresh uses the handleException and IllegalStateException rule
                        // from onRefresh, while a failed page marks load-more as failed so it can
                        // be retried.
                        if (isRefresh) {
                            Throwable throwable = response.getException();
                            if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                                if (throwable instanceof IllegalStateException){
                                    mResumesAdapter.setNewData(null);
                                    ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                                }
                            }
                        } else {
                            mResumesAdapter.loadMoreFail();
                            showToast(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs for both refresh and load-more calls, so it also stops the refresh
                        // spinner after a page load.
                        mResumesAdapter.removeAllFooterView();
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the check_jobs endpoint first. Success opens the add_jobs web page titled with
     * mine_company_add. An IllegalStateException not handled by handleException is toasted and
     * then opens JobsManageActivity instead.
     */
    private void addJobs() {
        OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=check_jobs")
                .execute(new DialogCallback<CommonResponse<Void>>(SearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        EditComInfoWebActivity.runActivity(SearchActivity.this, getString(R.string.mine_company_add), "https://app.jobsite.example/index.php?m=Appapinewtwo&c=company&a=add_jobs", true);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!SearchActivity.this.handleException(SearchActivity.this, throwable)) {
                            if (throwable instanceof IllegalStateException){
                                ToastUtils.showShort(SearchActivity.this,throwable.getMessage());
                                Intent intent=new Intent(SearchActivity.this, JobsManageActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

    }

}
