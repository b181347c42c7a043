/*
 * A generic BaseAdapter for list-style views in which subclasses implement only bindView. getView
 * asks the nested ViewHolder to inflate a new row or reuse a recycled one, then passes the holder
 * and the item at that position to bindView. The holder is stored as the row's tag and caches
 * child views by id, and its setters return the holder so calls can be chained. The data list may
 * be null: getCount then reports zero, the add methods create the list, and every mutator calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 超级适配器
 */
public abstract class TqAdapter<T> extends BaseAdapter {

    /**
     * The caller's list is stored directly, so add and remove here change that same list object.
     */
    private ArrayList<T> mData;
    private int mLayoutRes;

    public TqAdapter() {
    }

    public TqAdapter(ArrayList<T> data, int layoutRes) {
        mData = data;
        mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Assumes a non-null list and a position from 0 to getCount() - 1.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }

    public void add(T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item. When the item type is Integer, a call such as
     * remove(5) picks the index overload below, not this one.
     */
    public void remove(T item) {
        if (mData != null) {
            mData.remove(item);
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        if (mData != null) {
            mData.remove(index);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    public abstract void bindView(ViewHolder holder, T obj);


    /**
     * ViewHolder
     */
    public static class ViewHolder {

        private int position;
        private SparseArray<View> mViews;
        private View item;
        private Context context;

        private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            mViews = new SparseArray<>();
            this.context = context;
            View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            itemView.setTag(this);
            item = itemView;
        }

        /**
         * A null convertView means a new row is inflated. Otherwise the convertView's tag must be
         * a holder made here, or the cast fails. The position is refreshed on every call because a
         * reused holder still carries its previous row's position.
         */
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            holder.position = position;
            return holder;
        }

        /**
         * Checks the cache first. A miss runs findViewById once and stores the result, so later
         * setters on the same id skip the search. The cast is unchecked, so a wrong target type
         * fails at the caller's assignment.
         */
        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = item.findViewById(id);
                mViews.put(id, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return item;
        }

        public int getItemPosition() {
            return position;
        }

        /**
         * Views that are not TextViews are ignored here, as they are in setTextColor, setTextSize
         * and both setDrawable methods.
         */
        public ViewHolder setText(int id, CharSequence text) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        /**
         * An ImageView gets the drawable as its image source; any other view gets it as its
         * background.
         */
        public ViewHolder setImageResource(int id, int drawableRes) {
            View view = getView(id);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(drawableRes);
            } else {
                view.setBackgroundResource(drawableRes);
            }
            return this;
        }

        public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
            return this;
        }

        public ViewHolder setVisibility(int id, int visible) {
            getView(id).setVisibility(visible);
            return this;
        }


        public ViewHolder setTag(int id, Object obj) {
            getView(id).setTag(obj);
            return this;
        }

        public ViewHolder setTextColor(int id, int color) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            return this;
        }

        /**
         * The int size goes to TextView.setTextSize(float), which treats it as scaled pixels.
         */
        public ViewHolder setTextSize(int id, int size) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(size);
            }
            return this;
        }

        /**
         * 给TextView设置顶部图标
         */
        public ViewHolder setDrawable(int id, int drawableTop) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
            }
            return this;
        }

        /**
         * 给TextView设置右侧图标
         */
        public ViewHolder setDrawable2(int id, int drawableRight) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
            }
            return this;
        }


        /**
         * Loads the URL into the ImageView with Glide, tied to the given context. Other view types
         * are left untouched.
         */
        public ViewHolder setImageResource2(int id, String url, Context context) {
            View view = getView(id);
            if (view instanceof ImageView) {
                Glide.with(context).load(url).into((ImageView) view);
            }
            return this;
        }

        public ViewHolder setImageResource3(int id, String url) {
            getView(id);
            return this;
        }

        /**
         * Paints the whole row a fixed light gray; none of the other setters reset it.
         */
        public ViewHolder setBg() {
            View view = getItemView();
            view.setBackgroundColor(Color.parseColor("#F5F5F5"));

            return this;
        }
    }
}
