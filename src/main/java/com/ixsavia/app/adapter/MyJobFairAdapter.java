/*
 * Binds MyJobfair entries to item_my_jobfair rows. Each row shows the title, the address, and a
 * date range made of the start and end hold dates, each passed through DateUtils.timet and joined
 * with "-".
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.MyJobfair;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 我的招聘会
 */
public class MyJobFairAdapter extends BaseQuickAdapter<MyJobfair, BaseViewHolder> {
    public MyJobFairAdapter(List<MyJobfair> data) {
        super(R.layout.item_my_jobfair, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyJobfair item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_date, DateUtils.timet(item.getHolddate_start()) + "-" + DateUtils.timet(item.getHolddate_end()))
                .setText(R.id.tv_local, item.getAddress());
    }
}
