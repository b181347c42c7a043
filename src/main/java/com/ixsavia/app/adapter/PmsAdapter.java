/*
 * Binds PmsModel messages to item_pms_list rows, showing the message text, the dateline passed
 * through DateUtils.timesTwo, and a dot marking new messages.
 */
package com.ixsavia.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsavia.app.R;
import com.ixsavia.app.models.PmsModel;
import com.ixsavia.app.utils.DateUtils;

import java.util.List;

/**
 * @Name: PmsAdapter
 */

public class PmsAdapter extends BaseQuickAdapter<PmsModel, BaseViewHolder> {
    private final String TAG = "PmsAdapter";

    public PmsAdapter(List<PmsModel> data) {
        super(R.layout.item_pms_list, data);
    }

    /**
     * This class declares no field of its own, so this assigns the mContext inherited from
     * BaseQuickAdapter.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PmsModel item) {
        // The dot shows only when getIs_new is exactly "1"; null or any other value hides it, and
        // calling equals on the literal avoids dereferencing null. setVisible hides with
        // INVISIBLE, so the dot keeps its space in the layout.
        helper.setText(R.id.tv_pms_message, item.getMessage())
                .setText(R.id.tv_addtime, DateUtils.timesTwo(item.getDateline()))
                .setVisible(R.id.tv_red_dot, "1".equals(item.getIs_new())); //1:新消息
    }
}
