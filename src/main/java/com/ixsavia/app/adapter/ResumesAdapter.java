/*
 * Binds each ResumeModel to one item_resume_list row through BaseQuickAdapter, which calls convert
 * for every position it shows and reuses row views while scrolling. convert fills the photo and
 * text fields, builds a summary line from optional attributes, draws colored tag chips and a like
 * counter, and registers three action views for child-click callbacks. Because rows are recycled,
 * any view that changes per item has to be written on every call.
 */
package com.ixsavia.app.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsavia.app.R;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.views.FlowLayout;

import java.util.List;

public class ResumesAdapter extends BaseQuickAdapter<ResumeModel, BaseViewHolder> {

    private final String TAG = "ResumesAdapter";

    public ResumesAdapter(List<ResumeModel> data) {
        super(R.layout.item_resume_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ResumeModel model) {
        if (!TextUtils.isEmpty(model.photo_img_url)) {
            SimpleDraweeView sdv = helper.getView(R.id.sdv_resume_photo);
            sdv.setImageURI(model.photo_img_url);
        }

        // 是否填写意向职位
        String inJobs = model.intention_jobs;
        // An empty or null intention_jobs is replaced by a fixed placeholder text before it is put
        // into tv_resume_specialty.
        if (TextUtils.isEmpty(model.intention_jobs)) {
            inJobs = "未填写";
        }

        // Builds the summary from up to four optional parts, skipping each empty one. Every part
        // except sex carries a leading space, so sex "M", age "30", empty education and experience
        // "3y" give "M 30岁 3y". An empty sex leaves the line starting with a space.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(model.sex_cn)) {
            buffer.append(model.sex_cn);
        }
        if (!TextUtils.isEmpty(model.age)) buffer.append( " " + model.age + "岁");
        if (!TextUtils.isEmpty(model.education_cn)) buffer.append(" " + model.education_cn);
        if (!TextUtils.isEmpty(model.experience_cn)) buffer.append(" " + model.experience_cn);

        // fullname is written into tv_resume_intention and tv_resume_name is cleared. The three
        // action containers are registered so taps on them reach the listener set for child
        // clicks.
        helper.setText(R.id.tv_resume_intention, model.fullname)
                .setText(R.id.tv_resume_name, "")
                .setText(R.id.tv_resume_refresh_time, model.refreshtime_cn)
                .setText(R.id.tv_resume_current, model.current_cn)
                .setText(R.id.tv_resume_wage, model.wage_cn)
                .setText(R.id.tv_resume_info, buffer)
                .setText(R.id.tv_resume_district, model.district_cn)
                .setText(R.id.tv_resume_specialty, inJobs)
                .addOnClickListener(R.id.ll_action_down)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_good);

        FlowLayout flowLayout = helper.getView(R.id.flow_layout);
        Log.d(TAG, "tag_cn:" + model.tag_cn.size());

        if (model.tag_cn.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first because the layout may come from a recycled row that
            // still holds another item's tags.
            flowLayout.removeAllViews();
            for (int i = 0; i < model.tag_cn.size(); i ++) {
                TextView text = new TextView(mContext);
                text.setText(model.tag_cn.get(i).toString());
                text.setTextColor(Color.WHITE);
                // Padding is in pixels; the text size of 14 is in scaled pixels.
                text.setPadding(20, 3, 20, 3);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(14);

                // Background follows the tag's index: 0 blue, 1 orange, 2 green, 3 blue, 4 orange,
                // and blue again for index 5 and beyond.
                int src = R.drawable.tag_style_blue;
                switch (i) {
                    case 0:
                        src = R.drawable.tag_style_blue;
                        break;
                    case 1:
                        src = R.drawable.tag_style_orange;
                        break;
                    case 2:
                        src = R.drawable.tag_style_green;
                        break;
                    case 3:
                        src = R.drawable.tag_style_blue;
                        break;
                    case 4:
                        src = R.drawable.tag_style_orange;
                        break;
                    default:
                        src = R.drawable.tag_style_blue;
                        break;
                }

                text.setBackgroundResource(src);
                flowLayout.addView(text);
            }
        } else {
            // With no tags the whole layout is hidden, so it takes no space in the row.
            flowLayout.setVisibility(View.GONE);
        }

        // A positive count is shown inside a gray font tag and capped: 42 gives "(42)" and 1500
        // gives "(999+)". Zero or a negative count falls back to the plain action_good string.
        if (model.like_num > 0) {
            helper.setText(R.id.tv_good_num, Html.fromHtml("赞<font color='#999999'>(" + (model.like_num > 999 ? "999+" : model.like_num) + ")</font>"));
        } else {
            helper.setText(R.id.tv_good_num, mContext.getString(R.string.action_good));
        }
    }
}
