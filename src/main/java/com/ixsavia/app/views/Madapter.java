/*
 * Abstract list adapter adding hooks for reading all items, marking a selected position or color,
 * and building a display key.
 */
package com.ixsavia.app.views;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class Madapter extends BaseAdapter {
	 public abstract List<?> getItems();
	 public abstract void setSelectedPosition(int pos);
	 public abstract void setSelectColor(int pos);
	 public abstract String getShowKey(int index, String name);
}
