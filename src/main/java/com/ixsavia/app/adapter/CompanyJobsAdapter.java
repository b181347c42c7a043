/*
 * Binds a company's job postings into item_company_jobs rows with status, summary, counts and
 * refresh time. The edit, apply, refresh and display buttons are registered with the adapter's
 * child-click listener so the host screen handles them. setContext must be called before binding,
 * because status colors come from mContext's resources.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class CompanyJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {
    private final String TAG = CompanyJobsAdapter.class.getSimpleName();

    private Context mContext;

    public CompanyJobsAdapter(List<JobModel> list) {
        super(R.layout.item_company_jobs, list);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobModel item) {
        TextView tv_status = helper.getView(R.id.tv_job_status);
        // Branch order decides the color: an _audit of 2 gives orange even when display is 2; an
        // _audit of 3 or a display of 2 gives red; anything else gets the normal text color.
        if (item._audit == 2) {
            tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (item._audit == 3 || item.display == 2) {
            tv_status.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            tv_status.setTextColor(mContext.getResources().getColor(R.color.colorText));
        }

        // The toggle button reads restore when display is 2 and close for every other value.
        if (item.display == 2) {
            helper.setText(R.id.tv_job_display, "恢复");
        } else {
            helper.setText(R.id.tv_job_display, "关闭");
        }

        // The summary joins district, nature, experience and wage with " | ", and the counts are
        // built into sentence text around applys and views.
        helper.setText(R.id.tv_job_name, item.jobs_name)
                .setText(R.id.tv_job_status, item.status_cn)
                .setText(R.id.tv_job_info, (item.district_cn + " | " + item.nature_cn + " | 经验" + item.experience_cn + " | " + item.wage_cn))
                .setText(R.id.tv_job_apply_count, "待查看简历" + item.applys + "份")
                .setText(R.id.tv_job_view, "浏览" + item.views + "次")
                .setText(R.id.tv_job_refresh_time, DateUtils.time(item.refreshtime))
                .addOnClickListener(R.id.tv_job_apply)
                .addOnClickListener(R.id.tv_job_refresh)
                .addOnClickListener(R.id.tv_job_edit)
                .addOnClickListener(R.id.tv_job_display);
    }
}
