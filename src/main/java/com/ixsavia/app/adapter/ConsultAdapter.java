/*
 * Binds consultation messages into item_ask rows with a title, the message text, and an avatar
 * that a SimpleDraweeView loads from the item's URI.
 */
package com.ixsavia.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsavia.app.R;
import com.ixsavia.app.models.Consult;

import java.util.List;

public class ConsultAdapter extends BaseQuickAdapter<Consult, BaseViewHolder> {

    /**
     * Defaults to 0 until setType is called; only a value of 1 swaps the counterpart's name for a
     * fixed job-seeker consultation title.
     */
    private int mUserType;
    public ConsultAdapter(List<Consult> list) {
        super(R.layout.item_ask, list);
    }

    public void setType(int utype) {
        this.mUserType = utype;
    }

    @Override
    protected void convert(BaseViewHolder helper, Consult item) {
        helper.setText(R.id.tv_title, mUserType == 1 ? "求职者咨询" : item.getTo_name())
              .setText(R.id.tv_message, item.getMessage());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_resume_photo);
        simpleDraweeView.setImageURI(item.getTo_avatars());


    }
}
