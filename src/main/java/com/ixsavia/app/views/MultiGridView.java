/*
 * Grid view measured tall enough for every row, so it can sit inside a scroll container.
 */
package com.ixsavia.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 完全展开的gridview,用于在scrollview中显示，只能用于传递数据到gridview中的时候，不在GRIDVIEW中添加VIEW时使用
 * 
 */
public class MultiGridView extends GridView {

	public MultiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiGridView(Context context) {
		super(context);
	}

	public MultiGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to
		// 536,870,911, which fits the size field. AT_MOST with that bound lets the grid take its
		// full content height, while the width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
