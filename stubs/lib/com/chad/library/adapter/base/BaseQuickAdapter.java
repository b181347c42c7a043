// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served by a registry): only the members this app calls, own code.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: rows inflated from one layout and bound by convert(), an
 * optional empty view (shown while the list is empty), footer views, and a load-more row that
 * asks the RequestLoadMoreListener for the next page when it is bound.
 * Row order: data rows, footer row (if footer views), load-more row (if listener and data).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private OnItemClickListener itemClick;
    private OnItemLongClickListener itemLongClick;
    private OnItemChildClickListener childClick;
    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean nextLoadEnable;
    private boolean loading;
    private FrameLayout emptyLayout;
    private LinearLayout footerLayout;
    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (null means empty) and re-arms load-more. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) return;
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - newData.size(), newData.size());
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderLayoutCount() + position);
            notifyItemRangeChanged(getHeaderLayoutCount() + position, mData.size() - position);
        }
    }

    // ---- empty view, footers ----

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        detach(emptyView);
        emptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        // Always 0, as this stub has no header views; in BaseRecyclerViewAdapterHelper it becomes
        // 1 once addHeaderView has added one.
        return 0;
    }

    public int getFooterLayoutCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private static void detach(View v) {
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) ((ViewGroup) p).removeView(v);
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        boolean had = getLoadMoreViewCount() > 0;
        loadMoreListener = listener;
        nextLoadEnable = true;
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        if (had != getLoadMoreViewCount() > 0) notifyDataSetChanged();
    }

    public int getLoadMoreViewCount() {
        return loadMoreListener == null || mData.isEmpty() || isEmptyShown() ? 0 : 1;
    }

    private int loadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    private boolean setLoadStatus(int status) {
        if (getLoadMoreViewCount() == 0) return false;
        loading = false;
        loadMoreView.setLoadMoreStatus(status);
        notifyItemChanged(loadMorePosition());
        return true;
    }

    /** The page arrived; the next bind of the footer asks for another one. */
    public void loadMoreComplete() {
        if (setLoadStatus(LoadMoreView.STATUS_DEFAULT)) nextLoadEnable = true;
    }

    /** No more pages: the footer shows its end view and stops asking (until setNewData). */
    public void loadMoreEnd() {
        if (setLoadStatus(LoadMoreView.STATUS_END)) nextLoadEnable = false;
    }

    /** The page failed: the footer shows its fail view; a click on it asks again. */
    public void loadMoreFail() {
        setLoadStatus(LoadMoreView.STATUS_FAIL);
    }

    public boolean isLoading() {
        return loading;
    }

    private void autoLoadMore() {
        if (loadMoreListener == null || !nextLoadEnable || loading
                || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        loading = true;
        final RequestLoadMoreListener l = loadMoreListener;
        Runnable ask = () -> { if (loading && l == loadMoreListener) l.onLoadMoreRequested(); };
        if (recyclerView != null) recyclerView.post(ask); else ask.run();
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClick = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        itemLongClick = l;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener l) {
        childClick = l;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClick;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return childClick;
    }

    void dispatchChildClick(BaseViewHolder holder, View v) {
        int pos = holder.getBindingAdapterPosition();
        if (childClick != null && pos != RecyclerView.NO_POSITION) {
            childClick.onItemChildClick(this, v, pos - getHeaderLayoutCount());
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        if (recyclerView == rv) recyclerView = null;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return EMPTY_VIEW;
        int p = position - getHeaderLayoutCount();
        if (p < mData.size()) return getDefItemViewType(p);
        return p - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        final K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createBaseViewHolder(loadMoreView.createView(parent));
                holder.itemView.setOnClickListener(v -> {
                    if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(loadMorePosition());
                    }
                });
                break;
            case EMPTY_VIEW:
                detach(emptyLayout);
                holder = createBaseViewHolder(emptyLayout);
                break;
            case FOOTER_VIEW:
                detach(footerLayout);
                holder = createBaseViewHolder(footerLayout);
                break;
            default:
                holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getBindingAdapterPosition();
                    if (itemClick != null && pos != RecyclerView.NO_POSITION) {
                        itemClick.onItemClick(this, v, pos - getHeaderLayoutCount());
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    int pos = holder.getBindingAdapterPosition();
                    return itemLongClick != null && pos != RecyclerView.NO_POSITION
                            && itemLongClick.onItemLongClick(this, v, pos - getHeaderLayoutCount());
                });
        }
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                autoLoadMore();
                loadMoreView.convert(holder);
                break;
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }
}
