/*
 * Feeds banner notices to a vertical banner view. Each item inflates basebanner, shows its title
 * and, when tapped, opens AnnouncementWebActivity with the item's id, title and url.
 */
package com.ixsavia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsavia.app.AnnouncementWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.models.BannerModel;
import com.taobao.library.VerticalBannerView;

import java.util.List;

public class BaseBannerAdapter extends com.taobao.library.BaseBannerAdapter<BannerModel.DataBean> {

    /**
     * Public handle on the same list reference that was given to the super constructor.
     */
    public List<BannerModel.DataBean> mdatabean;

    public BaseBannerAdapter(List<BannerModel.DataBean> mdatas) {
        super(mdatas);
        mdatabean = mdatas;
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflated with a null parent, so the banner view's layout params are not applied to the
        // root at inflate time.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.basebanner, null);
    }

    @Override
    public void setItem(View view, final BannerModel.DataBean dataBean) {
        TextView textView = view.findViewById(R.id.view_flipper);
        textView.setText(dataBean.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with a null url ignore taps; any non-null url, even an empty one, is
                // opened.
                if (dataBean.getUrl() != null) {
                    AnnouncementWebActivity.runActivity(v.getContext(), dataBean.getId(), dataBean.getTitle(), dataBean.getUrl());
                }
            }
        });
    }

}
