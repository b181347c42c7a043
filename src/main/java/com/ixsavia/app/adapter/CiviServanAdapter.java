/*
 * Binds notice items into item_notice rows showing the title, the author, an add time formatted
 * through DateUtils.timedate, and the click count.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.CivilServantModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class CiviServanAdapter extends BaseQuickAdapter<CivilServantModel.DataBean, BaseViewHolder> {


    public CiviServanAdapter(int layoutResId, List<CivilServantModel.DataBean> data) {
        // The layout is always item_notice; the layoutResId argument does not affect which layout
        // is used.
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilServantModel.DataBean item) {
        helper.setText(R.id.news_text, item.getTitle())
                .setText(R.id.news_name, item.getAuthor())
                .setText(R.id.news_time, DateUtils.timedate(item.getAddtime()))
                .setText(R.id.news_see, item.getClick());
    }

}
