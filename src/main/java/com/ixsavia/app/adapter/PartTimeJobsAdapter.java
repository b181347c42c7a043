/*
 * Fills item_jobs_two_list rows from a JobModel, using the same layout as the full-time list. It
 * binds only the text fields, the four action click targets and the like state; it sets no logo
 * and no tag chips.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.fragment.JobsFragment;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class PartTimeJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {
    private final String TAG = "PartTimeJobsAdapter";

    public PartTimeJobsAdapter(List<JobModel> data) {
        super(R.layout.item_jobs_two_list, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, JobModel item) {
        // Reads the static JobsFragment.SEARCH_MAP at bind time: when set, the field shows
        // map_range; otherwise it shows refreshtime through DateUtils.timesTwo. Changing the flag
        // affects only rows bound after the change.
        helper.setText(R.id.tv_job_name, item.jobs_name) //职位名称
                .setText(R.id.tv_refresh_time, JobsFragment.SEARCH_MAP ? item.map_range : DateUtils.timesTwo(item.refreshtime)) //距离或刷新时间
                .setText(R.id.tv_company_name, item.companyname) //公司名称
                .setText(R.id.tv_wage_test, item.wage_cn) //薪资
                .setText(R.id.tv_job_contents, item.district_cn + "/" + item.experience_cn + "/" + item.education_cn) //工作地址+经验+学历
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // is_favor 1 gives the guilinsharetwo icon and count colour 0xFFFF6600. Every other value
        // gives guilinshare and 0xFF666666; both are fully opaque ARGB values.
        if (item.is_favor == 1) { //点赞
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinsharetwo);
            helper.setTextColor(R.id.tv_good_num, 0xFFFF6600);
        } else {
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinshare);
            helper.setTextColor(R.id.tv_good_num, 0xFF666666);
        }
    }
}
