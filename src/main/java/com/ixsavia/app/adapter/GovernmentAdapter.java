/*
 * Binds JournalismModel.DataBean items to item_notice rows, showing title, author, click count,
 * and addtime passed through DateUtils.timedate.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 政府信息公开
 */
public class GovernmentAdapter extends BaseQuickAdapter<JournalismModel.DataBean, BaseViewHolder> {
    /**
     * layoutResId is not used; every row inflates R.layout.item_notice.
     */
    public GovernmentAdapter(int layoutResId, List<JournalismModel.DataBean> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JournalismModel.DataBean item) {
        helper.setText(R.id.news_text, item.getTitle())
                .setText(R.id.news_name, item.getAuthor())
                .setText(R.id.news_time, DateUtils.timedate(item.getAddtime()))
                .setText(R.id.news_see, item.getClick());
    }
}
