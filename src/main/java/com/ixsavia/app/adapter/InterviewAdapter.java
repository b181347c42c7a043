/*
 * Binds InterviewModel items to item_interview rows, keyed on company_name. With a company, it
 * shows job name, wage and a notice text built from the resume name, interview time, phone,
 * contact and address. Without one, it shows the no_company string and hides the three detail
 * lines. interview_addtime is shown in both cases.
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
 * @Name: InterviewAdapter
 */

public class InterviewAdapter extends BaseQuickAdapter<InterviewModel, BaseViewHolder> {
    private final String TAG = "InterviewAdapter";
    /**
     * Private field that shadows the base adapter's context. setContext must run before a row with
     * an empty company_name is bound, since only that branch reads a string through it.
     */
    private Context mContext;

    public InterviewAdapter(List<InterviewModel> data) {
        super(R.layout.item_interview, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InterviewModel item) {
        if (!TextUtils.isEmpty(item.company_name)) {
            // In this library, setGone(id, true) makes the view visible. Each branch sets all
            // three detail lines, so a recycled row never keeps stale details.
            helper.setText(R.id.tv_realname, item.company_name)
                    .setGone(R.id.tv_info, true).setText(R.id.tv_info, item.jobs_name)
                    .setGone(R.id.tv_interview, true).setText(R.id.tv_interview, item.wage_cn)
                    .setGone(R.id.tv_notes, true).setText(R.id.tv_notes, item.resume_name + "，你好！看到你的简历符合我们公司的招聘条件，通知你于" + DateUtils.time(item.interview_time) + "来我司参加面试。\n联系电话：" + item.telephone + "，联系人：" + item.contact + "，面试地址：" + item.address + "。");
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_company))
                    .setGone(R.id.tv_info, false).setGone(R.id.tv_interview, false).setGone(R.id.tv_notes, false);
        }
        helper.setText(R.id.tv_addtime, DateUtils.timesTwo(item.interview_addtime));
    }
}
