/*
 * Adapts a list of CatSim items for the drop-down. Each row shows the item name and is marked
 * selected when its position equals mSelected. getShowKey serves both the label text and the
 * submitted value: it returns the id as text for the key code and the name for any other key.
 */
package com.ixsavia.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavia.app.R;
import com.ixsavia.app.models.CatSim;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选列表的适配器：name 为显示名称，code 为提交的编号
 */
public class SearchAdapter extends Madapter {
    private final Context mContext;
    private List<CatSim> mItems = new ArrayList<>();
    /**
     * -1 means no row is selected yet.
     */
    private int mSelected = -1;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<CatSim> items) {
        // A null list becomes an empty one, so getCount and getView never see null; a non-null
        // list is kept as given, so changes to it show after the next refresh.
        mItems = items == null ? new ArrayList<CatSim>() : items;
        notifyDataSetChanged();
    }

    @Override
    public List<?> getItems() {
        return mItems;
    }

    @Override
    public void setSelectedPosition(int pos) {
        mSelected = pos;
        // Refreshing redraws every row, so the previous row loses its selected state.
        notifyDataSetChanged();
    }

    @Override
    public void setSelectColor(int pos) {
        // Has the same effect as setSelectedPosition.
        setSelectedPosition(pos);
    }

    @Override
    public String getShowKey(int index, String name) {
        CatSim item = mItems.get(index);
        // Any key other than code, including a misspelled one, returns the name.
        return "code".equals(name) ? String.valueOf(item.getId()) : item.getName();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        name.setText(getShowKey(position, "name"));
        // Every call sets selected to true or false, so recycled rows never keep an old selection.
        name.setSelected(position == mSelected);
        return convertView;
    }
}
