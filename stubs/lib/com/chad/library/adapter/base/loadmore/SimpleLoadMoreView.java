// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served by a registry): only the members this app calls, own code.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Default footer, built in code (no layout resource): spinner + text, a retry text, an end text. */
public class SimpleLoadMoreView extends LoadMoreView {
    private static final int LOADING_ID = 0x7e0b0001;
    private static final int FAIL_ID = 0x7e0b0002;
    private static final int END_ID = 0x7e0b0003;

    @Override
    public View createView(ViewGroup parent) {
        Context c = parent.getContext();
        int h = (int) (48 * c.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(c);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        LinearLayout loading = new LinearLayout(c);
        loading.setId(LOADING_ID);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(c, null, android.R.attr.progressBarStyleSmall));
        TextView lt = text(c, "正在加载中...");
        lt.setPadding(h / 4, 0, 0, 0);
        loading.addView(lt);
        root.addView(loading, new FrameLayout.LayoutParams(-1, -1));
        TextView fail = text(c, "加载失败，请点我重试");
        fail.setId(FAIL_ID);
        root.addView(fail, new FrameLayout.LayoutParams(-1, -1));
        TextView end = text(c, "没有更多数据");
        end.setId(END_ID);
        root.addView(end, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    private static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(0xFF999999);
        return t;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 here because createView builds the row in code; the library's
        // SimpleLoadMoreView returns its bundled load-more layout resource.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_ID;
    }
}
