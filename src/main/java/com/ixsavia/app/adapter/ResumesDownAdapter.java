/*
 * Fills the shared item_jobs_applied row from CompanyDownResumeModel entries. It hides tv_recall,
 * colors and labels the state by is_reply, and shows either the person's details or a no-resume
 * text. It then writes the formatted add time and the intention line. Colors and strings come from
 * its own context field, so setContext has to be called before any row is bound.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.CompanyDownResumeModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class ResumesDownAdapter extends BaseQuickAdapter<CompanyDownResumeModel, BaseViewHolder> {

    private final String TAG = "ResumesDownAdapter";

    /**
     * Hides the mContext inherited from BaseQuickAdapter; convert uses this field, which stays
     * null until setContext is called.
     */
    private Context mContext;

    public ResumesDownAdapter(List<CompanyDownResumeModel> data) {
        super(R.layout.item_jobs_applied, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CompanyDownResumeModel model) {
        helper.setGone(R.id.tv_recall, false);

        TextView stateTV = helper.getView(R.id.tv_state);

        // Text color by is_reply: 1 green, 2 orange, 3 red, and orange for any other value.
        if (model.is_reply == 1) {
            stateTV.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        } else if (model.is_reply == 2) {
            stateTV.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else if (model.is_reply == 3) {
            stateTV.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            stateTV.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        }

        // The info line joins four fields with " / ". Without a fullname the info view is hidden,
        // so it never keeps text from an earlier item.
        if (!TextUtils.isEmpty(model.fullname)) {
            helper.setText(R.id.tv_realname, model.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, model.sex_cn + " / " + model.age + "岁 / 经验" + model.experience_cn + " / " + model.education_cn);
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume))
                    .setGone(R.id.tv_info, false);
        }

        helper.setText(R.id.tv_state, model.is_reply_cn)
                .setText(R.id.tv_addtime, DateUtils.timesTwo(model.down_addtime))
                .setText(R.id.tv_job_name, "意向职位:" + model.intention_jobs);
    }
}
