/*
 * Lists the user's viewed jobs with pull-to-refresh, paging and deletion. Refresh fetches the
 * first page in cache-then-network mode, replaces the adapter data and resets the next page to 2.
 * Reaching the end requests the page in currentPage and appends it. Tapping an item opens the job
 * page in CommonWebActivity. A confirmed long press posts the record id for deletion and removes
 * matching rows locally.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.HistoryAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.History;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的足迹
 */
public class HistoryActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  private final String TAG = "HistoryActivity";
  private SwipeRefreshLayout mRefreshLayout;
  private RecyclerView mRecyclerView;
  private HistoryAdapter historyAdapter;
  /**
   * Set after the first cached reply is shown, so later cached replies are ignored and only
   * network data replaces the list.
   */
  private boolean isInitCache = false;
  /**
   * Next page to request on load-more. Refresh sends no page number, so the first load-more asks
   * for page 2.
   */
  private int currentPage = 2;
  private Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recycler_view_with_header);
    initView();
  }

  @Override
  protected void initView() {
    Log.d(TAG, "initView");
    super.initView();
    setTitle("我的足迹");
    mContext = this;
    mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    mRecyclerView = findViewById(R.id.recyclerView);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    historyAdapter = new HistoryAdapter(null);
    historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<History> list = adapter.getData();
        // The title is the job name, and the job id is appended to the show URL as its id
        // parameter.
        CommonWebActivity.runActivity(mContext, 0, list.get(position)
          .getJobs_name(), "https://app.recruit.example/index.php?m=Appapinewtwo&c=job&a=job_show&id=" + list.get(position)
          .getJobsid());
      }
    });
    historyAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("删除提示").setMessage("您确认要删除该记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // position is the row that was pressed; the adapter is read again at that index only
            // when the user confirms.
            requestDel(position);
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

          }
        }).show();
        return true;
      }
    });
    historyAdapter.setOnLoadMoreListener(this);
    mRecyclerView.setAdapter(historyAdapter);
    mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
    mRefreshLayout.setOnRefreshListener(this);
    // Shows the spinner and starts the first load by hand, since calling onRefresh directly does
    // not start the layout's own indicator.
    setRefreshing(true);
    onRefresh();
  }

  private JsonCallback dealWith() {
    return new JsonCallback<CommonResponse<List<History>>>(mContext) {
      @Override
      public void onSuccess(Response<CommonResponse<List<History>>> response) {
        List<History> historyList = response.body().data;
        if (historyList != null) {
          historyAdapter.setNewData(historyList);
          // A fresh first page resets paging, so load-more after a refresh asks for page 2 again.
          currentPage = 2;
        } else {
          // A null list clears the adapter and installs the no_data view; an empty non-null list
          // is set as it is.
          historyAdapter.setNewData(null);
          View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
          historyAdapter.setEmptyView(emptyView);
        }
      }

      @Override
      public void onCacheSuccess(Response<CommonResponse<List<History>>> response) {
        // With FIRST_CACHE_THEN_REQUEST the cached body arrives before the network one, and it is
        // passed to onSuccess only once.
        if (!isInitCache) {
          onSuccess(response);
          isInitCache = true;
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // Runs on success or failure, so the footers are cleared and the spinner stops either way.
        historyAdapter.removeAllFooterView();
        setRefreshing(false);
      }
    };
  }

  private void requestDel(final int position) {
    final History item = historyAdapter.getData().get(position);
    Map<String, String> paraMap = new HashMap<>();
    paraMap.put("y_id", item.getId());
    OkGoUtil.postRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=del_view_jobs", HistoryActivity.this, CacheMode.NO_CACHE, paraMap, new JsonCallback<CommonResponse<Void>>(mContext) {
      @Override
      public void onSuccess(Response<CommonResponse<Void>> response) {
        // Walks backwards so that removing index i does not shift the indices still to be checked.
        // Every row with the same id is removed, not just the pressed one.
        for (int i = historyAdapter.getData().size() - 1; i >= 0; i--) {
          if (historyAdapter.getData().get(i).getId().equals(item.getId())) historyAdapter.remove(i);
        }
        showToast(response.body().msg);
        // When the last row is gone, the no_data view is installed.
        if (historyAdapter.getData().size() == 0) {
          View emptyView = getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) mRecyclerView.getParent(), false);
          historyAdapter.setEmptyView(emptyView);
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    Map<String, String> paraMap = new HashMap<>();
    JsonCallback jsonCallback = dealWith();
    OkGoUtil.getRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=view_jobs", HistoryActivity.this, CacheMode.FIRST_CACHE_THEN_REQUEST, paraMap, jsonCallback);
  }

  @Override
  public void onLoadMoreRequested() {
    Map<String, String> paraMap = new HashMap<>();
    paraMap.put("p", String.valueOf(currentPage));
    OkGoUtil.getRequests("https://app.recruit.example/index.php?m=Appapinewtwo&c=Personal&a=view_jobs", HistoryActivity.this, CacheMode.NO_CACHE, paraMap, new JsonCallback<CommonResponse<List<History>>>(mContext) {
      @Override
      public void onError(Response<CommonResponse<List<History>>> response) {
        super.onError(response);
        // Marks the load-more footer as failed, and the toast shows the exception's message.
        historyAdapter.loadMoreFail();
        showToast(response.getException().getMessage());
      }

      @Override
      public void onSuccess(Response<CommonResponse<List<History>>> response) {
        List<History> historyList = response.body().data;
        // A null or empty page ends paging with loadMoreEnd. Otherwise the page is appended and
        // currentPage advances, for example from 2 to 3.
        if (historyList != null && historyList.size() > 0) {
          historyAdapter.loadMoreComplete();
          currentPage++;
          historyAdapter.addData(historyList);
        } else {
          historyAdapter.loadMoreEnd();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    OkGo.getInstance()
      .cancelTag(this);
  }

  public void setRefreshing(final boolean refreshing) {
    // Posting defers the change to the layout's message queue on the UI thread, so initView can
    // call it before the first layout pass.
    mRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        mRefreshLayout.setRefreshing(refreshing);
      }
    });
  }

}
