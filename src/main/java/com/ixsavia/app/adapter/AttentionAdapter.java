/*
 * Lists companies that viewed the user's resume, reusing the item_jobs_applied layout and hiding
 * its info and recall views. setContext must be called before binding, since colors and strings
 * come from mContext. A hasdown of 1 shows the downloaded status in green; any other value shows
 * the not-downloaded status in orange.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.ViewResumeModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class AttentionAdapter extends BaseQuickAdapter<ViewResumeModel, BaseViewHolder> {
    private final String TAG = AttentionAdapter.class.getSimpleName();

    private Context mContext;

    public AttentionAdapter(List<ViewResumeModel> list) {
        super(R.layout.item_jobs_applied, list);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewResumeModel item) {
        helper.setGone(R.id.tv_info, false);
        helper.setGone(R.id.tv_recall, false);
        TextView tv_state = helper.getView(R.id.tv_state);
        if (item.hasdown == 1) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            tv_state.setText(mContext.getString(R.string.attention_hasdown));
        } else {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
            tv_state.setText(mContext.getString(R.string.attention_nodown));
        }

        // A non-empty companyname shows the company as the title, the resume title inside a
        // sentence, and the formatted add time. Both views are re-shown every time because rows
        // are recycled.
        if (!TextUtils.isEmpty(item.companyname)) {
            helper.setText(R.id.tv_realname, item.companyname)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, "查看了“" + item.title + "”简历")
                    .setGone(R.id.tv_addtime, true)
                    .setText(R.id.tv_addtime, DateUtils.timesTwo(item.addtime));

        } else {
            // Without a company name, a placeholder title is shown and the two detail lines are
            // gone.
            helper.setText(R.id.tv_realname, mContext.getString(R.string.no_company))
                    .setGone(R.id.tv_job_name, false)
                    .setGone(R.id.tv_addtime, false);
        }
    }
}
