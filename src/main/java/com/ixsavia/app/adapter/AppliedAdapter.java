/*
 * Binds a user's job applications into item_jobs_applied rows, showing whether the company has
 * viewed each application and offering a recall button. The hosting screen must call setContext
 * before any row binds, because convert reads colors and strings through mContext. Rows with an
 * empty companyname collapse to a no-job placeholder with their detail views hidden.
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

public class AppliedAdapter extends BaseQuickAdapter<PersonalJobsApplyModel, BaseViewHolder> {
    private final String TAG = AppliedAdapter.class.getSimpleName();

    private Context mContext;

    public AppliedAdapter(List<PersonalJobsApplyModel> list) {
        super(R.layout.item_jobs_applied, list);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalJobsApplyModel item) {
        // tv_info is hidden on every row of this list.
        helper.setGone(R.id.tv_info, false);
        TextView tv_state = helper.getView(R.id.tv_state);
        // A personal_look of "1" shows not-yet-viewed in red; any other value, including null,
        // shows viewed in an opaque green.
        if (TextUtils.equals(item.personal_look, "1")) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            tv_state.setText("企业未查看");
        } else {
            tv_state.setTextColor(0xFF2FC553);
            tv_state.setText("企业已查看");
        }

        // setGone(id, true) makes a view visible; each branch sets every view's visibility
        // explicitly, so a recycled row never keeps the previous item's state.
        if (!TextUtils.isEmpty(item.companyname)) {
            helper.setText(R.id.tv_realname, item.jobs_name)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, item.companyname)
                    .setGone(R.id.tv_addtime, true)
                    .setText(R.id.tv_addtime, DateUtils.timesTwo(item.apply_addtime))
                    .setGone(R.id.tv_recall, true)
                    .addOnClickListener(R.id.tv_recall);

        } else {
            // Placeholder rows also hide tv_recall, so a recall click can only come from a row
            // that has a company.
            helper.setText(R.id.tv_realname, mContext.getString(R.string.no_job))
                    .setGone(R.id.tv_job_name, false)
                    .setGone(R.id.tv_recall, false)
                    .setGone(R.id.tv_addtime, false);
        }
    }
}
