/*
 * Binds PersonalJobsApplyModel items to item_jobs_applied rows. Each row shows a name (fullname
 * with a sex/age/experience/education line, or resume_name alone when fullname is empty), the
 * status text is_reply_cn coloured by is_reply, the apply time and the job applied for. The recall
 * view in the layout is always hidden by this adapter.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.PersonalJobsApplyModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * Name: JobsAppliedAdapter
 */

public class JobsAppliedAdapter extends BaseQuickAdapter<PersonalJobsApplyModel, BaseViewHolder> {
    private final String TAG = "JobsAppliedAdapter";
    /**
     * Shadows the base context. setContext is required before binding, because every row resolves
     * its status colour through this field.
     */
    private Context mContext;

    public JobsAppliedAdapter(List<PersonalJobsApplyModel> data) {
        super(R.layout.item_jobs_applied, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalJobsApplyModel item) {
        helper.setGone(R.id.tv_recall, false); //面试撤回
        TextView tv_state = helper.getView(R.id.tv_state);
        // is_reply 1 is green, 2 and 4 are red, and 3 or any other value is orange; for example, 0
        // renders orange.
        if (item.is_reply == 1) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        } else if (item.is_reply == 2) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else if (item.is_reply == 3) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (item.is_reply == 4) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        }

        if (!TextUtils.isEmpty(item.fullname)) {
            // Info line example: sex "男", age 25, experience "1年", education "本科" gives "男 / 25岁 /
            // 经验1年 / 本科".
            helper.setText(R.id.tv_realname, item.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, item.sex_cn + " / " + item.age + "岁 / 经验" + item.experience_cn + " / " + item.education_cn);
        } else {
            helper.setText(R.id.tv_realname, item.resume_name)
                    .setGone(R.id.tv_info, false);
        }

        helper.setText(R.id.tv_state, item.is_reply_cn)
                .setText(R.id.tv_addtime, DateUtils.timesTwo(item.apply_addtime))
                .setText(R.id.tv_job_name, "应聘:" + item.jobs_name);
    }
}
