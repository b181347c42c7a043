/*
 * Binds JobModel entries to item_jobs_two_list rows and registers four action containers for child
 * clicks. The share icon and the tv_good_num color are set by the favorite flag.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.fragment.JobsFragment;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class StoreJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {

    private final String TAG = "StoreJobsAdapter";

    public StoreJobsAdapter(List<JobModel> data) {
        super(R.layout.item_jobs_two_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JobModel model) {

        // The static JobsFragment.SEARCH_MAP flag is read on every bind. When it is true the time
        // slot shows map_range; otherwise it shows the formatted refreshtime. Rows already on
        // screen change only after the adapter is notified.
        helper.setText(R.id.tv_job_name, model.jobs_name)
                .setText(R.id.tv_refresh_time, JobsFragment.SEARCH_MAP ? model.map_range : DateUtils.timesTwo(model.refreshtime))
                .setText(R.id.tv_company_name, model.companyname)
                .setText(R.id.tv_wage_test, model.wage_cn)
                .setText(R.id.tv_job_contents, model.district_cn + "/" + model.experience_cn + "/" + model.education_cn)
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // Both branches set the icon and the color, so a recycled row always matches its own
        // is_favor. Only the value 1 counts as favored.
        if (model.is_favor == 1) {
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinsharetwo);
            helper.setTextColor(R.id.tv_good_num, 0xFFFF6600);
        } else {
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinshare);
            helper.setTextColor(R.id.tv_good_num, 0xFF666666);
        }
    }
}
