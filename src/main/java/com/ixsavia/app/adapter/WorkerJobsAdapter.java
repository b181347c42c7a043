/*
 * Fills each row of the general-worker and part-time job list from a PartTimeJobsModel. It also
 * wires the row's apply, like, chat and share areas to the adapter's child-click listener, so the
 * screen using this adapter handles them by view id.
 */
package com.ixsavia.app.adapter;

import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.PartTimeJobsModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * 普工、兼职职位列表
 */
public class WorkerJobsAdapter extends BaseQuickAdapter<PartTimeJobsModel, BaseViewHolder> {

    public WorkerJobsAdapter(List<PartTimeJobsModel> data) {
        super(R.layout.item_jobs_two_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartTimeJobsModel item) {
        helper.setText(R.id.tv_job_name, item.jobs_name) //职位名称
                .setText(R.id.tv_company_name, item.contact) //联系人
                .setText(R.id.tv_wage_test, item.wage + item.wage_type_cn) //薪资
                .setText(R.id.tv_job_contents, item.district_cn + "/" + item.category_cn + "/" + item.settlement_cn) //地区+类别+结算
                .setText(R.id.tv_refresh_time, DateUtils.timesTwo(item.refreshtime))
                .setText(R.id.tv_good_num, item.like_num > 0
                        ? Html.fromHtml("赞<font color='#999999'>(" + (item.like_num > 999 ? "999+" : item.like_num) + ")</font>")
                        : mContext.getString(R.string.action_good))
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_good)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share);
        // The tag area is hidden for every row of this list.
        helper.getView(R.id.flow_layout).setVisibility(View.GONE);
    }
}
