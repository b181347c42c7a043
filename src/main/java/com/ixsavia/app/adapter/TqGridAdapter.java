/*
 * Grid adapter for filter options that marks chosen cells as selected. Single mode keeps one index
 * and multi mode keeps a set. getView applies whichever one fits the mode.
 */
package com.ixsavia.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 筛选网格的适配器：单选时记住一个位置，多选（福利待遇）时记住多个位置，选中项高亮
 */
public abstract class TqGridAdapter<T> extends TqAdapter<T> {
    private final boolean multiSelect;
    private int selectPosition = -1;
    private final Set<Integer> selectPositions = new HashSet<>();

    public TqGridAdapter(ArrayList<T> data, int layoutRes, boolean multiSelect) {
        super(data, layoutRes);
        this.multiSelect = multiSelect;
    }

    /** 单选：选中该位置（-1 为不选）；多选：再加选该位置 */
    public void setSelectPosition(int position) {
        // In multi mode a negative position goes to selectPosition, which getView ignores, so it
        // neither selects nor clears anything.
        if (multiSelect && position >= 0) {
            selectPositions.add(position);
        } else {
            selectPosition = position;
        }
    }

    /** 多选时恢复选中的位置，positions 为逗号分隔的位置 */
    public void setSelectPositions(String positions, boolean checked) {
        // Example: "1, 4" with checked true adds 1 and 4. An empty string adds nothing, and a
        // non-number throws NumberFormatException.
        for (String p : TextUtils.split(positions, ",")) {
            if (checked) selectPositions.add(Integer.parseInt(p.trim()));
            else selectPositions.remove(Integer.parseInt(p.trim()));
        }
        notifyDataSetChanged();
    }

    /** false 时清除多选的全部选中项 */
    public void setChecked(boolean checked) {
        // Unlike setSelectPositions, this method does not refresh the grid, so callers must call
        // notifyDataSetChanged.
        if (!checked) selectPositions.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call, so a recycled cell never keeps another row's state.
        view.setSelected(multiSelect ? selectPositions.contains(position) : position == selectPosition);
        return view;
    }
}
