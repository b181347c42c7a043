/*
 * Holds LibraryObject, a plain holder for a resource id and up to four title strings, and
 * setupItem, which fills one job fair card view from a MyJobfair. setupItem loads the QR image
 * with Glide, sets the title, date and place texts, and makes the card's button open the job fair
 * details screen.
 */
package com.ixsavia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsavia.app.R;
import com.ixsavia.app.activity.JobfairDetailsActivity;
import com.ixsavia.app.models.MyJobfair;

public class Utils {

    /**
     * Holds an int resource and up to four titles. The two-argument constructor sets only the
     * first title and the resource, so the other titles stay null.
     */
    public static class LibraryObject {

        private String mTitle;
        private int mRes;
        private String mTitle2;
        private String mTitle3;
        private String mTitle4;

        public LibraryObject(int res, String title) {
            mTitle = title;
            mRes = res;
        }

        public LibraryObject(String title, String title2, String title3, String title4, int res) {
            mTitle = title;
            mTitle2 = title2;
            mTitle3 = title3;
            mTitle4 = title4;
            mRes = res;
        }

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getmTitle2() {
            return mTitle2;
        }

        public void setmTitle2(String mTitle2) {
            this.mTitle2 = mTitle2;
        }

        public String getmTitle3() {
            return mTitle3;
        }

        public void setmTitle3(String mTitle3) {
            this.mTitle3 = mTitle3;
        }

        public String getmTitle4() {
            return mTitle4;
        }

        public void setmTitle4(String mTitle4) {
            this.mTitle4 = mTitle4;
        }

        public int getmRes() {
            return mRes;
        }

        public void setmRes(int mRes) {
            this.mRes = mRes;
        }
    }

    /**
     * rootView must contain the img_item, tv_title_zuo, tv_date, tv_local and txt_item views, or
     * findViewById returns null and the calls below throw.
     */
    public static void setupItem(final Context mContext, View rootView, final MyJobfair libraryObject) {

        ImageView imageView = rootView.findViewById(R.id.img_item);
        Glide.with(mContext).load(libraryObject.getSign_erweima()).into(imageView);
        TextView title_zuo = rootView.findViewById(R.id.tv_title_zuo);
        TextView tv_date = rootView.findViewById(R.id.tv_date);
        TextView tv_local = rootView.findViewById(R.id.tv_local);
        TextView txt_item_btn = rootView.findViewById(R.id.txt_item);
        title_zuo.setText(libraryObject.getJobfair_title());
        // The date and address get fixed Chinese labels for "time" and "place" in front of them.
        tv_date.setText("时间：" + libraryObject.getHolddate());
        tv_local.setText("地点：" + libraryObject.getAddress());
        txt_item_btn.setText("查看招聘会详情");
        txt_item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the signup id, title, address and date under the keys the details screen
                // reads, so it can show them without loading them again.
                Intent intent = new Intent(mContext, JobfairDetailsActivity.class);
                intent.putExtra("signupid", libraryObject.getSignupid());
                intent.putExtra("jobfair_title", libraryObject.getJobfair_title());
                intent.putExtra("address", libraryObject.getAddress());
                intent.putExtra("holddate", libraryObject.getHolddate());
                mContext.startActivity(intent);
            }
        });

    }

}
