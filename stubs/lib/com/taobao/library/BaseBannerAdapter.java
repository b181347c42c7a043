// Stand-in for the VerticalBannerView library (com.taobao.library, not served by a registry): only the members this app calls, own code.
package com.taobao.library;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Data for a VerticalBannerView: makes a row view and fills it with one item. */
public abstract class BaseBannerAdapter<T> {
    private final List<T> data;

    public BaseBannerAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
