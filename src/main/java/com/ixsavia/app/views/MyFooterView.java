/*
 * Load-more footer built on the recycler adapter library's LoadMoreView. In the end state it shows
 * the given text as HTML, plus a search button whose label and target depend on that text. The id
 * getters map the loading, failure and end states to views in the view_foot layout. Tapping the
 * button opens either SearchActivity or MergeJobActivity with an empty search key.
 */
package com.ixsavia.app.views;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixsavia.app.App;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.activity.SearchActivity;

public class MyFooterView extends LoadMoreView {

    private String text;

    /**
     * text must be non-null, because convert calls contains on it and would throw otherwise.
     */
    public MyFooterView(String text) {
        this.text = text;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        // Text containing 简历 labels the button 搜索简历 and later opens SearchActivity; any other text
        // gives 搜索职位 and MergeJobActivity.
        holder.setText(R.id.tv_search, text.contains("简历") ? "搜索简历" : "搜索职位");
        holder.setText(R.id.tv_more_end_text, Html.fromHtml(text));
        holder.getView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!text.contains("简历")) {
                    // The activity is started from App.activityTracker.getCurActivity() rather than the
                    // holder's context, with inputkey passed as an empty string.
                    Intent intent = new Intent(App.activityTracker.getCurActivity(), MergeJobActivity.class);
                    intent.putExtra("inputkey", "");
                    App.activityTracker.getCurActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(App.activityTracker.getCurActivity(), SearchActivity.class);
                    intent.putExtra("inputkey", "");
                    App.activityTracker.getCurActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_foot;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

}
