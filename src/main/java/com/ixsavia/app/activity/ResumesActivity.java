/*
 * An Android screen that searches resumes by keyword and shows them in a pull-to-refresh list that
 * loads more pages as it scrolls. The key comes from the "searchvalue" intent extra or the search
 * box and is kept in keystr. onRefresh loads the first page, reading the cache first, and resets
 * currentPage. onLoadMoreRequested asks for page currentPage and advances it. When the key is
 * blank, Pid is set and isLast is false, both calls go to getPreciseList instead. Row buttons like
 * a resume, download it after a confirm dialog, or open a RongIM chat once contacts are visible.
 * onResume and an EventBus event also reload the list.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.EventBusModel;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.MyFooterView;
import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

 /**
  * Acts as its own SwipeRefreshLayout listener and as the adapter's load-more listener, so a pull
  * calls onRefresh and reaching the list end calls onLoadMoreRequested.
  */
 public class ResumesActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {

    private final String TAG = "ResumesFragment";

    public static ResumesActivity newInstance() {
        Log.d("ResumesFragment", "newInstance");
        return new ResumesActivity();
    }
    private LinearLayout title,ll_title;
    /**
     * Page 1 is the onRefresh request, which sends no "p", so the next page to fetch starts at 2.
     * For example, a refresh sets it to 2, a load-more asks for p=2, and success moves it to 3.
     */
    private int currentPage = 2;//当前页面
    /**
     * Once set, later cache hits are ignored for the rest of the activity's life; the normal and
     * precise lists share this flag.
     */
    private boolean isInitCache = false;
    private ResumesAdapter mResumesAdapter;
    /**
     * A non-null value together with a blank keystr sends refresh and load-more to the precise
     * endpoint.
     */
    private String Pid = null;//精准推荐的ID
    /**
     * When true, the precise endpoint is skipped even if Pid is set.
     */
    private boolean isLast = false;
    /**
     * The key sent with list requests; it changes only from the intent extra and the search
     * button, not while the user types.
     */
    private String keystr = "";

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The layout must be set before any findViewById call, and initView must run before
         // initData, because initData uses the views found there.
         setContentView(R.layout.fragment_resumes);
         title = findViewById(R.id.title);
         title.setVisibility(View.VISIBLE);
         initView();
         initData();
     }

     @Override
     protected void initView() {
         super.initView();
         setTitle("搜索简历");
         ll_title = findViewById(R.id.ll_title);
         // Inside this layout the outer title bar is shown and the inner ll_title bar is hidden.
         ll_title.setVisibility(View.GONE);
         mEditSearchKey = findViewById(R.id.edit_search_key);
         // Pre-fills the box with the same extra that initData copies into keystr, so the box and
         // the first request match.
         mEditSearchKey.setText(getIntent().getStringExtra("searchvalue"));
         mIvSearch = findViewById(R.id.iv_search);
         mRefreshLayout = findViewById(R.id.srl_resumes);
         mRecyclerView = findViewById(R.id.rv_resumes);
     }

     protected void initData() {
         // The spinner is turned on before the first load; onFinish turns it off again.
         setRefreshing(true);
         keystr = getIntent().getStringExtra("searchvalue");
         onRefresh();
         Log.d(TAG, "initData");
         mIvSearch.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Only a trimmed length of exactly 1 is rejected. An empty box passes and reloads
                 // with a blank key, which can switch the list to the precise source when Pid is
                 // set.
                 if(mEditSearchKey.getText().toString().trim().length()==1){
                     Toast.makeText(ResumesActivity.this,
                             "关键词长度需大于等于2个字", Toast.LENGTH_LONG).show();
                     return;
                 }
                 // Stored untrimmed; trimming is done only for the blank check in onRefresh and
                 // onLoadMoreRequested.
                 keystr =mEditSearchKey.getText().toString();
                 // Hides the soft keyboard before the reload, so the list is not covered.
                 InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 if(im.isActive()){
                     im.hideSoftInputFromWindow(v.getApplicationWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
                 }
                 setRefreshing(true);
                 onRefresh();
             }
         });
         mRecyclerView.setItemAnimator(new DefaultItemAnimator());
         mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
         // Starts with no data; each refresh replaces the data with setNewData.
         mResumesAdapter = new ResumesAdapter(null);
         // Footer shown once loadMoreEnd is called, meaning no more pages.
         mResumesAdapter.setLoadMoreView(new MyFooterView("没有更多推荐简历了,您可以尝试"));
         // A tap opens the clicked resume's page in CommonWebActivity, passing its id, name and
         // resume URL.
         mResumesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 Log.d(TAG, "onItemClick: " + position);
                 List<ResumeModel> datas = adapter.getData();
                 CommonWebActivity.runActivity(ResumesActivity.this,
                         datas.get(position).id,
                         datas.get(position).fullname,
                         datas.get(position).resume_url);
             }
         });
         mResumesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
             @Override
             public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                 // The model is read from the adapter's current data at the tapped position, so it
                 // matches what the row shows.
                 final ResumeModel model = (ResumeModel) adapter.getData().get(position);
                 switch (view.getId()) {
                     // 点赞简历
                     case R.id.ll_action_good:
                         requestLike(model.id, view);
                         break;
                     case R.id.ll_action_down:
                         // 只有未下载才可以下载
                         if (model.show_contact == 0) {
                             requestDown(position);
                         } else {
                             Toast.makeText(ResumesActivity.this,"简历联系方式可见，您无需下载此简历!", Toast.LENGTH_LONG).show();
                         }
                         break;
                     case R.id.ll_action_im:
                         // Chat is blocked while show_contact is 0. Otherwise a RongIM private
                         // chat opens, using the uid as a string for the target id.
                         if (model.show_contact == 0) {
                             Toast.makeText(ResumesActivity.this,"下载简历后才可以打招呼!", Toast.LENGTH_LONG).show();
                         } else {
                             RongIM.getInstance().startPrivateChat(ResumesActivity.this
                                     , String.valueOf(model.uid)
                                     , model.fullname);
                         }
                         break;
                 }
             }
         });
         // Hooks the end-of-list callback to onLoadMoreRequested.
         mResumesAdapter.setOnLoadMoreListener(this);
         mRecyclerView.setAdapter(mResumesAdapter);
         mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
         mRefreshLayout.setOnRefreshListener(this);
     }

    /** 实现刷新效果 */
     @Override
     public void onRefresh() {
         Log.d(TAG, "onRefresh");
         // Precise routing needs all three: a blank trimmed key, a non-null Pid and isLast false;
         // otherwise the keyword endpoint is used.
         if (keystr.trim().equals("") && Pid != null) {
             if (!isLast) {
//                 说明有精准推荐
                 getPreciseList(Pid, true);
                 return;
             }
         }
         // First-page request: no "p" parameter. In FIRST_CACHE_THEN_REQUEST mode the cached
         // response, if any, reaches onCacheSuccess before the network one reaches onSuccess. The
         // cache key does not include keystr, so one cache entry serves every keyword.
         OkGo.<CommonResponse<List<ResumeModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index")
                 .params("key",keystr)
                 .cacheKey("fragment_resumes")
                 .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                 .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                         List<ResumeModel> entities = response.body().data;
                         if (entities != null) {
                             // A new first page means the next load-more must ask for page 2
                             // again.
                             currentPage = 2;
                             mResumesAdapter.setNewData(entities);
                         }else{
                             //显示空或没有状态
                             mResumesAdapter.setNewData(null);
                             // 显示空布局
                             View emptyView = LayoutInflater.from(ResumesActivity.this).inflate(R.layout.no_data, (ViewGroup)mRecyclerView.getParent(), false);
                             mResumesAdapter.setEmptyView(emptyView);
                         }
                     }

                     @Override
                     public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                         // 这里只会执行一次，在onSuccess方法之前执行。数据渲染
                         if (!isInitCache) {
                             onSuccess(response);
                             isInitCache = true;
                         }
                     }

                     @Override
                     public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                         Throwable exception = response.getException();
                         // When handleException returns false, only an IllegalStateException
                         // clears the list and shows its message; other exceptions do nothing
                         // further here.
                         if (!handleException(
                                 ResumesActivity.this,
                                 exception))
                         {
                             if(exception instanceof IllegalStateException) {
                                 mResumesAdapter.setNewData(null);
                                 ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                             }
                         }
                     }

                     @Override
                     public void onFinish() {
                         // onFinish runs after success or error, so the footers are removed and
                         // the spinner stops in both cases.
                         mResumesAdapter.removeAllFooterView();
                         setRefreshing(false);
                     }
                 });
     }

    /** 加载更多 */
     @Override
     public void onLoadMoreRequested() {
         Log.d(TAG, "onLoadMoreRequested");
         // Same routing rule as onRefresh, but it asks getPreciseList for a further page.
         if (keystr.trim().equals("") && Pid != null) {
             if (!isLast) {
//                 说明有精准推荐
                 getPreciseList(Pid, false);
                 return;
             }
         }

         // Load-more skips the cache and sends the page number with the current key.
         OkGo.<CommonResponse<List<ResumeModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index")
                 .cacheMode(CacheMode.NO_CACHE)
                 .params("p", currentPage)
                 .params("key",keystr)
                 .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                         List<ResumeModel> entities = response.body().data;
                         // A non-empty page is appended and moves currentPage forward. A null or
                         // empty page ends paging, so the "no more" footer appears and further
                         // load-more calls stop.
                         if (entities != null && entities.size() > 0) {
                             mResumesAdapter.loadMoreComplete();
                             currentPage++;
                             mResumesAdapter.addData(entities);
                         } else {
                             mResumesAdapter.loadMoreEnd();
                         }
                     }
                     @Override
                     public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                         // Marks the load as failed so the footer offers a retry, and shows the
                         // message as a Snackbar through showToast.
                         mResumesAdapter.loadMoreFail();
                         showToast(response.getException().getMessage());
                     }
                 });


     }

     /**
      * Downloading takes two steps. The confirm endpoint's msg is shown in a dialog, and only the
      * positive button calls downResume. The negative button just closes the dialog.
      */
     private void requestDown(final int position) {
         OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=down_resume_confirm")
                 .params("id", mResumesAdapter.getData().get(position).id)
                 .execute(new DialogCallback<CommonResponse<Void>>(ResumesActivity.this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<Void>> response) {
                         AlertDialog.Builder builder = new AlertDialog.Builder(ResumesActivity.this);
                         builder.setTitle("下载简历")
                                 .setMessage(response.body().msg)
                                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                         // The id is read again at click time from the same
                                         // position, not from the earlier model.
                                         downResume(mResumesAdapter.getData().get(position).id, position);
                                     }
                                 })
                                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                     }
                                 })
                                 .show();
                     }

                     @Override
                     public void onError(Response<CommonResponse<Void>> response) {
                         Throwable exception = response.getException();
                         if (!handleException(ResumesActivity.this, exception)){
                             if (exception instanceof IllegalStateException) {
                                 ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                             }
                         }
                     }
                 });
     }

     /**
      * On success, show_contact on the stored model is set to 1. Later download taps then show the
      * "already visible" toast and chat taps open the chat; only the model changes, and this code
      * redraws no row.
      */
     private void downResume(int id, final int position) {
         OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=down_resume")
                 .params("id", id)
                 .execute(new DialogCallback<CommonResponse<Void>>(ResumesActivity.this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<Void>> response) {
                         ToastUtils.showShort(ResumesActivity.this, response.body().msg);
                         mResumesAdapter.getData().get(position).show_contact = 1;
                     }

                     @Override
                     public void onError(Response<CommonResponse<Void>> response) {
                         Throwable exception = response.getException();
                         if (!handleException(ResumesActivity.this, exception)){
                             if (exception instanceof IllegalStateException) {
                                 ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                             }
                         }
                     }
                 });
     }

     /**
      * Asks the check endpoint for the model at the position; only a successful response opens the
      * RongIM chat with that model's uid and name. The model is captured before the request, so a
      * later change to the list does not affect which chat opens.
      */
     private void checkDownResume(int position) {
         final ResumeModel model = mResumesAdapter.getData().get(position);
         OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=check_down_resume")
                 .params("id", model.id)
                 .execute(new DialogCallback<CommonResponse<Void>>(ResumesActivity.this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<Void>> response) {
                       RongIM.getInstance().startPrivateChat(ResumesActivity.this
                               , String.valueOf(model.uid)
                               ,  model.fullname);
                     }

                     @Override
                     public void onError(Response<CommonResponse<Void>> response) {
                         Throwable exception = response.getException();
                         if (!handleException(
                                 ResumesActivity.this,
                                 exception))
                         {
                             if(exception instanceof IllegalStateException) {
                                 ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                             }
                         }
                     }

                 });
     }

     /**
      * Posts the resume id with ptype 4. The response data is the new like count as a string, and
      * it is written into tv_good_num inside the tapped view.
      */
     private void requestLike(int id, final View view) {
         OkGo.<CommonResponse<String>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=like")
                 .params("pid", id)
                 .params("ptype", 4)
                 .execute(new DialogCallback<CommonResponse<String>>(ResumesActivity.this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<String>> response) {
                         // 设置点赞数
                         TextView tvLikeNumber = view.findViewById(R.id.tv_good_num);
                         // Integer.parseInt throws NumberFormatException if data is not a plain
                         // integer.
                         int likeNumber = Integer.parseInt(response.body().data);
                         // A count of 0 or less shows the default label; 5 shows "赞(5)" with the
                         // number in grey; 1200 shows "赞(999+)".
                         if (likeNumber > 0) {
                             tvLikeNumber.setText(Html.fromHtml("赞<font color='#999999'>(" +
                                     (likeNumber > 999 ? "999+" : likeNumber) + ")</font>"));
                         } else {
                             tvLikeNumber.setText(getString(R.string.action_good));
                         }
                         ToastUtils.showShort(ResumesActivity.this, response.body().msg);
                     }

                     @Override
                     public void onError(Response<CommonResponse<String>> response) {
                         Throwable exception = response.getException();
                         if (!handleException(ResumesActivity.this, exception)){
                             if (exception instanceof IllegalStateException) {
                                 ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                             }
                         }
                     }
                 });
     }

     public void setRefreshing(final boolean refreshing) {
         // Posting to the layout's queue runs the change on the UI thread after any pending
         // layout, so it also works when called before the first layout pass.
         mRefreshLayout.post(new Runnable() {
             @Override
             public void run() {
                 mRefreshLayout.setRefreshing(refreshing);
             }
         });
     }

     @Override
     public void showToast(String message) {
         Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_SHORT).show();
     }

     @Override
     public void onResume() {
         super.onResume();
         // Runs each time the screen returns to the foreground. On first launch it follows the
         // onRefresh already started by initData, so two first-page requests are sent.
         setRefreshing(true);
         onRefresh();
     }


     /**
      * The precise id is always sent; "p" is added only for load-more, so a refresh fetches the
      * first page.
      */
     private void getPreciseList(String pid,boolean isRefresh) {
         HttpParams httpParams = new HttpParams();
         httpParams.put("id",pid);
         if (!isRefresh) {
             //加载更多数据  说明有精准推荐
             httpParams.put("p", currentPage);
         }
         OkGo.<CommonResponse<List<ResumeModel>>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=resume&a=index_precise")
                 .params(httpParams)
                 .cacheKey("fragment_resumes_precise" + pid)
                 .cacheMode(CacheMode.NO_CACHE)
                 .execute(new JsonCallback<CommonResponse<List<ResumeModel>>>(this) {
                     @Override
                     public void onSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                         List<ResumeModel> entities = response.body().data;
                         // A refresh replaces the data and resets currentPage to 2, as onRefresh
                         // does; a load-more appends the data or ends paging, as
                         // onLoadMoreRequested does.
                         if (isRefresh) {
                             //                   加载所有数据
                             if (entities != null) {
                                 currentPage = 2;
                                 mResumesAdapter.setNewData(entities);
                             } else {
                                 //显示空或没有状态
                                 mResumesAdapter.setNewData(null);
                                 // 显示空布局
                                 View emptyView = LayoutInflater.from(ResumesActivity.this).inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
                                 mResumesAdapter.setEmptyView(emptyView);
                             }
                         } else {
//                             加载更多
                             if (entities != null && entities.size() > 0) {
                                 mResumesAdapter.loadMoreComplete();
                                 currentPage++;
                                 mResumesAdapter.addData(entities);
                             } else {
                                 mResumesAdapter.loadMoreEnd();
                             }
                         }
                     }

                     @Override
                     public void onCacheSuccess(Response<CommonResponse<List<ResumeModel>>> response) {
                         // 这里只会执行一次，在onSuccess方法之前执行。数据渲染
                         if (!isInitCache) {
                             onSuccess(response);
                             isInitCache = true;
                         }
                     }

                     @Override
                     public void onError(Response<CommonResponse<List<ResumeModel>>> response) {
                         // Refresh errors go through handleException and may clear the list;
                         // load-more errors mark the footer as failed and show a Snackbar.
                         if (isRefresh) {
                             Throwable exception = response.getException();
                             if (!handleException(
                                     ResumesActivity.this,
                                     exception)) {
                                 if (exception instanceof IllegalStateException) {
                                     mResumesAdapter.setNewData(null);
                                     ToastUtils.showShort(ResumesActivity.this, exception.getMessage());
                                 }
                             }
                         } else {
                             mResumesAdapter.loadMoreFail();
                             showToast(response.getException().getMessage());
                         }
                     }

                     @Override
                     public void onFinish() {
                         // This also runs after load-more calls, removing all footer views and
                         // stopping the spinner.
                         mResumesAdapter.removeAllFooterView();
                         setRefreshing(false);
                     }
                 });
     }

     /**
      * Delivered on the main thread. Only EVENT_REFRESH_COMPANY_INTENT reloads the list; other
      * types are ignored.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onMessageEvent(EventBusModel eventBusModel) {
         //接收事件
         int type = eventBusModel.getType();
         switch (type) {
             case EventBusModel.EVENT_REFRESH_COMPANY_INTENT:
                 setRefreshing(true);
                 onRefresh();
                 break;
         }
     }

     @Override
     public void onStart() {
         super.onStart();
         // onStart runs each time the screen becomes visible, and EventBus throws if a subscriber
         // registers twice, so registration is guarded.
         if (!EventBus.getDefault().isRegistered(this)) {
             EventBus.getDefault().register(this);
         }
     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         // Unregistering only here keeps events arriving while the screen is stopped but not
         // destroyed.
         if (EventBus.getDefault().isRegistered(this)) {
             EventBus.getDefault().unregister(this);
         }
     }


     /**
      * View fields are set in initView and stay null until then.
      */
     private ImageView mIvSearch;
     private EditText mEditSearchKey;
     private SwipeRefreshLayout mRefreshLayout;
     private RecyclerView mRecyclerView;
}
