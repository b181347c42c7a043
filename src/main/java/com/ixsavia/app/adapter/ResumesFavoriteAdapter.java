/*
 * Reuses the item_jobs_applied row for CompanyFavoritesModel entries. It hides the add-time and
 * recall views and puts the formatted favorites_addtime into tv_state in gray. setContext must be
 * called before binding, because colors and strings are read through that context.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.CompanyFavoritesModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class ResumesFavoriteAdapter extends BaseQuickAdapter<CompanyFavoritesModel, BaseViewHolder> {

    private final String TAG = "ResumesFavoriteAdapter";

    /**
     * Shadows the inherited context and is null until setContext is called.
     */
    private Context mContext;

    public ResumesFavoriteAdapter(List<CompanyFavoritesModel> data) {
        super(R.layout.item_jobs_applied, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CompanyFavoritesModel model) {
        helper.setGone(R.id.tv_addtime, false);
        helper.setGone(R.id.tv_recall, false);

        // With a fullname, the info and intention lines are made visible and filled. Without one,
        // both are hidden and the name view shows the no_resume string, so a recycled row never
        // shows another person's details.
        if (!TextUtils.isEmpty(model.fullname)) {
            helper.setText(R.id.tv_realname, model.fullname)
                    .setGone(R.id.tv_info, true)
                    .setText(R.id.tv_info, model.sex_cn + " / " + model.age + "岁 / 经验" + model.experience_cn + " / " + model.education_cn)
                    .setGone(R.id.tv_job_name, true)
                    .setText(R.id.tv_job_name, "意向职位:" + model.intention_jobs);
        } else {
            helper.setText(R.id.tv_realname, mContext.getResources().getString(R.string.no_resume))
                    .setGone(R.id.tv_info, false)
                    .setGone(R.id.tv_job_name, false);
        }

        helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.colorGray6))
                .setText(R.id.tv_state, DateUtils.timesTwo(model.favorites_addtime));
    }
}
