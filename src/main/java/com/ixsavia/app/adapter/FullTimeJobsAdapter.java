/*
 * Fills an item_jobs_two_list row from a JobModel: company logo through Fresco, job name, company,
 * salary, a district/experience/education line, a time-or-distance field, optional tag chips and
 * the like state. The four action areas are registered as child-click targets, so taps reach the
 * adapter's item-child click listener along with the row position. Chip views are built with the
 * mContext inherited from BaseQuickAdapter.
 */
package com.ixsavia.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsavia.app.R;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.views.FlowLayout;

import java.util.List;

public class FullTimeJobsAdapter extends BaseQuickAdapter<JobModel, BaseViewHolder> {
    private final String TAG = "FullTimeJobsAdapter";
    /**
     * Static, so each construction overwrites one value shared by every instance and by any code
     * that reads FullTimeJobsAdapter.SEARCH_MAP.
     */
    public static boolean SEARCH_MAP = false;

    public FullTimeJobsAdapter(List<JobModel> data, boolean searchMap) {
        super(R.layout.item_jobs_two_list, data);
        SEARCH_MAP = searchMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobModel item) {
        if (!TextUtils.isEmpty(item.logo_url)) {
            SimpleDraweeView draweeView = helper.getView(R.id.sdv_company_logo);
            draweeView.setImageURI(item.logo_url);
        } else { // a reused row drops the logo it showed before
            ((SimpleDraweeView) helper.getView(R.id.sdv_company_logo)).setImageURI((String) null);
        }

        // Fields are joined with plain string concatenation, so a null experience appears as the
        // text "null". For example, district "A" gives "A/null/" followed by the education.
        helper.setText(R.id.tv_job_name, item.jobs_name) //职位名称
                .setText(R.id.tv_company_name, item.companyname) //公司名称
                .setText(R.id.tv_wage_test, item.wage_cn) //薪资
                .setText(R.id.tv_job_contents, item.district_cn + "/" + item.experience_cn + "/" + item.education_cn) //工作地址+经验+学历
                .addOnClickListener(R.id.ll_action_apply)
                .addOnClickListener(R.id.ll_action_im)
                .addOnClickListener(R.id.ll_action_share)
                .addOnClickListener(R.id.ll_action_good);

        // Shows map_range while the global Constants.SEARCH_MAP is set, and refreshtime_cn
        // otherwise. Both branches write the field, so a reused row never keeps the other value.
        if (Constants.SEARCH_MAP) {
            helper.setText(R.id.tv_refresh_time, item.map_range); //距离
        } else {
            helper.setText(R.id.tv_refresh_time, item.refreshtime_cn); //刷新时间
        }

        FlowLayout flowLayout = helper.getView(R.id.flow_layout);
        // There is no text fallback here: when there are no tags, the chip area is simply hidden.
        if (item.tag_cn != null && item.tag_cn.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            // Clears chips from the previous item bound to this recycled row before adding the new
            // ones.
            flowLayout.removeAllViews();

            for (int i = 0; i < item.tag_cn.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(item.tag_cn.get(i).toString());
                textView.setTextColor(Color.WHITE);
                textView.setPadding(25, 3, 25, 3);
                textView.setGravity(Gravity.CENTER);//文字居中
                textView.setTextSize(14);

                // Colour is chosen by position alone, so five tags come out blue, orange, green,
                // blue, orange.
                int tag_style = 0;
                if (i == 1) {
                    tag_style = R.drawable.tag_style_orange;
                } else if (i == 2) {
                    tag_style = R.drawable.tag_style_green;
                } else if (i == 4) {
                    tag_style = R.drawable.tag_style_orange;
                } else {
                    tag_style = R.drawable.tag_style_blue;
                }

                textView.setBackgroundResource(tag_style);
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        // Only is_favor equal to 1 counts as liked; any other value, including 0, gets the plain
        // icon and grey count. Both branches set the icon and the colour, so recycled rows are
        // reset.
        if (item.is_favor == 1) { //点赞
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinsharetwo);
            helper.setTextColor(R.id.tv_good_num, 0xFFFF6600);
        } else {
            helper.setImageResource(R.id.iv_shareico, R.drawable.guilinshare);
            helper.setTextColor(R.id.tv_good_num, 0xFF666666);
        }
    }
}
