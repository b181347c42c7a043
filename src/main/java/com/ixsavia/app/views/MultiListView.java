/*
 * List view measured to show every item at once, so the surrounding scroll container does the
 * scrolling.
 */
package com.ixsavia.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 完全展开的listview,用于在scrollview中显示，只能用于传递数据到listview中的时候，不在ListView中添加VIEW时使用
 * 
 */
public class MultiListView extends ListView {

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiListView(Context context) {
		super(context);
	}

	public MultiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting Integer.MAX_VALUE right by two gives 536,870,911, which stays clear of the two
		// mode bits in a MeasureSpec. AT_MOST with that bound lets the list report the height of
		// all its items.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
