/*
 * Binds JournalismModel.DataBean items to item_notice rows, showing title, author, click count,
 * and addtime through DateUtils.timedate. The binding matches GovernmentAdapter field for field.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 通知公告
 */
public class NoticeAdapter extends BaseQuickAdapter<JournalismModel.DataBean, BaseViewHolder> {
    /**
     * layoutResId is ignored; the layout is fixed to R.layout.item_notice.
     */
    public NoticeAdapter(int layoutResId, List<JournalismModel.DataBean> data) {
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
