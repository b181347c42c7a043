/*
 * Binds each PersonalFavoritesModel to an item_jobs_fav row: job name, a time passed through
 * DateUtils.timesTwo, salary, company, district, and an apply button whose taps go to the
 * adapter's child-click listener. Below these it shows one of two things: a FlowLayout of coloured
 * tag chips built from tag_arr, or, when tag_arr is null or empty, a single text line joining
 * education, experience and age. The adapter keeps its own Context, and setContext must supply it
 * before any row is bound, because convert reads strings and builds chip views with it.
 */
package com.ixsavia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.PersonalFavoritesModel;
import com.ixsavia.app.utils.DateUtils;
import com.ixsavia.app.views.FlowLayout;

import java.util.List;

/**
 * Name: FavoriteAdapter
 */

public class FavoriteAdapter extends BaseQuickAdapter<PersonalFavoritesModel, BaseViewHolder> {
    private final String TAG = "FavoriteAdapter";
    /**
     * Shadows the context held by BaseQuickAdapter and stays null until setContext is called.
     */
    private Context mContext;

    public FavoriteAdapter(List<PersonalFavoritesModel> data) {
        super(R.layout.item_jobs_fav, data);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalFavoritesModel item) {
        helper.setText(R.id.tv_store_jobs_name, item.jobs_name)
                .setText(R.id.tv_store_refresh_time, DateUtils.timesTwo(item.addtime))
                .setText(R.id.tv_store_jobs_salary, item.wage_cn)
                .setText(R.id.tv_store_name, item.companyname)
                .setText(R.id.tv_store_address, item.district_cn)
                .setText(R.id.btn_apply, mContext.getString(R.string.action_apply2))
                .addOnClickListener(R.id.btn_apply);
        // The chip area and the plain category line are exclusive. Each branch sets both
        // visibilities because a recycled row may arrive with either one showing.
        FlowLayout flowLayout = helper.getView(R.id.flow_layout);
        TextView cate_text = helper.getView(R.id.tv_store_jobs_cate);
        if (item.tag_arr != null && item.tag_arr.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            cate_text.setVisibility(View.GONE);
            // Removes chips left by the item this row showed before. Without this, tags would pile
            // up each time the row is reused.
            flowLayout.removeAllViews();

            for (int i = 0; i < item.tag_arr.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(item.tag_arr.get(i).toString());
                textView.setTextColor(Color.WHITE);
                textView.setPadding(20, 3, 20, 3);
                textView.setGravity(Gravity.CENTER);//文字居中
                textView.setTextSize(14);

                // Chip background depends only on position: indexes 1 and 4 are orange, 2 is
                // green, and 0, 3 and 5 onward are blue. For example, tags [a, b, c, d] come out
                // blue, orange, green, blue.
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
            cate_text.setVisibility(View.VISIBLE);

            // Each present field adds its own " / " prefix. With no education and experience "3年",
            // the line reads " / 经验3年"; if all three fields are empty, the line is empty.
            StringBuffer s = new StringBuffer();
            if (!TextUtils.isEmpty(item.education_cn)) {
                s.append("学历" + item.education_cn);
            }
            if (!TextUtils.isEmpty(item.experience_cn)) {
                s.append(" / 经验" + item.experience_cn);
            }
            if (!TextUtils.isEmpty(item.age_cn)) {
                s.append(" / 年龄" + item.age_cn);
            }
            cate_text.setText(s);
            s.setLength(0);
        }
    }
}
