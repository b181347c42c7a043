/*
 * Shows a full-width popup list under an anchor row for a filter bar. showSelectList fills the
 * list from a Madapter and lets the listener adjust the panel. On a tap, it marks the item, writes
 * the item's display field into the label, closes the popup, and passes the item's select field
 * with the caller's filter code to search. showName and selectName choose which field the adapter
 * returns for display and for the search value.
 */
package com.ixsavia.app.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsavia.app.R;

/**
 * 筛选栏的下拉列表：选中一项后显示其名称，并把编号和筛选键交给 search 回调
 */
public class DropDownMenu {

    public interface OnListCkickListence {
        void search(String value, String code);

        void changeSelectPanel(Madapter madapter, View view);
    }

    private final Context mContext;
    private final OnListCkickListence mListener;
    private boolean showShadow;
    /**
     * Field keys passed to Madapter.getShowKey: by default, name is used for the label and code
     * for the search value.
     */
    private String showName = "name";
    private String selectName = "code";
    private PopupWindow mPopup;

    private DropDownMenu(Context context, OnListCkickListence listener) {
        mContext = context;
        mListener = listener;
    }

    public static DropDownMenu getInstance(Context context, OnListCkickListence listener) {
        return new DropDownMenu(context, listener);
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    /**
     * @param longList 选项较多时列表最高半屏
     */
    public void showSelectList(int screenWidth, int screenHeight, final Madapter adapter, View listView, View listItem,
                               LinearLayout anchor, final TextView label, final String code, boolean longList) {
        // There is only one popup per menu: an open one is closed before the next one replaces
        // mPopup.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        ListView list = listView.findViewById(R.id.lv_select);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                label.setText(adapter.getShowKey(position, showName));
                // mPopup is read when the item is tapped, so this closes the popup shown by the
                // latest call.
                mPopup.dismiss();
                // The popup is closed before search runs; value is the chosen item's key and code
                // is the filter key given to this call.
                mListener.search(adapter.getShowKey(position, selectName), code);
            }
        });
        mListener.changeSelectPanel(adapter, listView);
        // A long list is capped at half the screen height, for example 960 px on a 1920 px screen;
        // otherwise the popup wraps its content.
        int height = longList ? screenHeight / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Passing focusable true lets the popup take back presses and outside taps.
        mPopup = new PopupWindow(listView, screenWidth, height, true);
        // With shadow, the backdrop is a partly transparent black; without it, the backdrop is
        // fully transparent.
        mPopup.setBackgroundDrawable(new ColorDrawable(showShadow ? 0x66000000 : 0x00000000));
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(anchor);
    }
}
