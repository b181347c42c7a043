/*
 * Feeds a ViewPager one entry-code card per MyJobfair. Each page inflates item_entry_code and
 * hands the view to Utils.setupItem to fill in. The page view is its own key, so isViewFromObject
 * compares by identity and destroyItem removes exactly that view.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixsavia.app.R;
import com.ixsavia.app.models.MyJobfair;
import com.ixsavia.app.utils.Utils;

import java.util.List;

/**
 * 入场码卡片：每页一张招聘会二维码卡片
 */
public class HorizontalPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<MyJobfair> mList;

    /**
     * @param isTwoWay 入场码页传 false：每页一张卡片（没有别的排法）
     */
    public HorizontalPagerAdapter(Context context, boolean isTwoWay, List<MyJobfair> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so the page count follows it. The pager learns of
        // changes only through notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so that it can be added to the container explicitly on the
        // next line.
        View view = mLayoutInflater.inflate(R.layout.item_entry_code, container, false);
        Utils.setupItem(mContext, view, mList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
