/*
 * Binds training news items to list rows: title, author, formatted add time and click count.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 培训
 */
public class TrainAdapter extends BaseQuickAdapter<JournalismModel.DataBean, BaseViewHolder> {
    public TrainAdapter(int layoutResId, List<JournalismModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JournalismModel.DataBean item) {
        // addtime is a string formatted by DateUtils.timedate. click is shown exactly as it
        // arrives.
        helper.setText(R.id.news_text, item.getTitle())
                .setText(R.id.news_name, item.getAuthor())
                .setText(R.id.news_time, DateUtils.timedate(item.getAddtime()))
                .setText(R.id.news_see, item.getClick());
    }
}
