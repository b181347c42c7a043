/*
 * Binds InterviewModel items to item_interview rows, keyed on fullname. With a name, it shows a
 * sex/age/experience/education line, the interview job and a notice text addressed to that name.
 * With an empty name, it shows the no_resume string and hides the three detail lines.
 * interview_addtime is shown in every case.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.InterviewModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * @Name: JobsInterviewAdapter
 */

public class JobsInterviewAdapter extends BaseQuickAdapter<InterviewModel, BaseViewHolder> {
    private final String TAG = "JobsInterviewAdapter";
    /**
     * setContext must be called before a row with an empty fullname is bound, because only that
     * branch reads a string through this field.
     */
    private Context mContext;

    public JobsInterviewAdapter(List<InterviewModel> data) {
        super(R.layout.item_interview, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InterviewModel item) {
        if (!TextUtils.isEmpty(item.fullname)) {
            // Visibility is set explicitly on all three detail views in both branches because
            // holders are recycled.
            helper.setText(R.id.tv_realname, item.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, item.sex_cn + " / " + item.age + "岁 / 经验" + item.experience_cn + " / " + item.education_cn)
                    .setGone(R.id.tv_interview, true).setText(R.id.tv_interview, "面试：" + item.jobs_name)
                    .setGone(R.id.tv_notes, true)
                    .setText(R.id.tv_notes, item.fullname + "，你好！看到你的简历符合我们公司的招聘条件，通知你于" + DateUtils.time(item.interview_time) + "来我司参加面试。\n联系电话：" + item.telephone + "，联系人：" + item.contact + "，面试地址：" + item.address + "。");
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume)).setGone(R.id.tv_info, false).setGone(R.id.tv_interview, false).setGone(R.id.tv_notes, false);
        }
        helper.setText(R.id.tv_addtime, DateUtils.timesTwo(item.interview_addtime));
    }
}
