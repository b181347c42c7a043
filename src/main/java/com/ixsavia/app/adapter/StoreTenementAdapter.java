/*
 * Binds StoreTenementModel entries to item_store_tenement_list rows. Each row shows a title, the
 * formatted refresh time, a budget and area line, the intended shop type, a category and a
 * district.
 */
package com.ixsavia.app.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.StoreTenementModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class StoreTenementAdapter extends BaseQuickAdapter<StoreTenementModel, BaseViewHolder> {

    private final String TAG = "StoreTransferAdapter";

    public StoreTenementAdapter(List<StoreTenementModel> data) {
        super(R.layout.item_store_tenement_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTenementModel model) {
        // The rent part is always written, and the area part is appended only when area_cn is
        // non-empty. For example, rent "2000" with an empty area gives only the rent label and its
        // value.
        StringBuffer buffer = new StringBuffer("租金预算：" + model.rent_cn);
        if (!TextUtils.isEmpty(model.area_cn))
            buffer.append(" | 面积需求：" + model.area_cn);

        helper.setText(R.id.tv_store_title, model.title)
                .setText(R.id.tv_store_refresh_time, DateUtils.timesTwo(model.refreshtime))
                .setText(R.id.tv_store_content, buffer)
                .setText(R.id.tv_store_engagein, "意向店铺类型：" + model.engagein_cn)
                .setText(R.id.tv_store_cate, model.category_cn)
                .setText(R.id.tv_store_address, model.district_cn);

        // A new listener is attached to the row root on every bind, replacing the previous one. It
        // only logs the root view's id under TAG.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "id:" +v.getId());
            }
        });
    }
}
