/*
 * Binds StoreTransferModel entries to item_store_transfer_list rows. Each row gets a remark line
 * built from the transfer fee and an optional area, plus a monthly rent label.
 */
package com.ixsavia.app.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.StoreTransferModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

public class StoreTransferAdapter extends BaseQuickAdapter<StoreTransferModel, BaseViewHolder> {

    private final String TAG = "StoreTransferAdapter";

    public StoreTransferAdapter(List<StoreTransferModel> data) {
        super(R.layout.item_store_transfer_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreTransferModel model) {
        // The fee is always included and the area only when it is non-empty. Fee 5000 and area 80
        // give "备注：转让费5000元、使用面积80㎡"; with an empty area the text stops after "元".
        StringBuffer buffer = new StringBuffer("备注：转让费" + model.fee + "元");
        if (!TextUtils.isEmpty(model.area))
            buffer.append("、使用面积" + model.area + "㎡");

        helper.setText(R.id.tv_store_title, model.title)
                .setText(R.id.tv_store_refresh_time, DateUtils.timesTwo(model.refreshtime))
                .setText(R.id.tv_store_rent, model.rent + "元/月")
                .setText(R.id.tv_store_content, buffer)
                .setText(R.id.tv_store_cate, model.category_cn)
                .setText(R.id.tv_store_address, model.address);

        // Each bind replaces the row root's click listener with one that only logs that view's id.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "id:" +v.getId());
            }
        });
    }
}
