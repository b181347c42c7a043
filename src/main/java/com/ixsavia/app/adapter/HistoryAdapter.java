/*
 * Binds each History entry to an item_history row: the job name as title, the company name as
 * body, and addtime passed through DateUtils.timedate.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.History;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 历史记录
 */
public class HistoryAdapter extends BaseQuickAdapter<History, BaseViewHolder> {
    public HistoryAdapter(List<History> data) {
        super(R.layout.item_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, History item) {
        helper.setText(R.id.tv_title, item.getJobs_name())
                .setText(R.id.tv_time, DateUtils.timedate(item.getAddtime()))
                .setText(R.id.tv_cont, item.getCompanyname());
    }
}
