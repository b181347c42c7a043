/*
 * Shows a paged guide whose image URLs come from the server, with one grey dot per page and a red
 * dot that slides between them as pages scroll. The request starts in onCreate; on success init
 * builds the adapter and the dots. A one-shot layout listener then measures the dot spacing, which
 * onPageScrolled multiplies by the scroll position. pageCount from the reply decides when the
 * start button shows, and both that button and a failed request lead to toLogin.
 */
package com.ixsavia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ixsavia.app.adapter.WelcomeAdapter;
import com.ixsavia.app.base.BaseActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.WelcomeModel;
import com.ixsavia.app.utils.DensityUtils;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 * 1. 加载引导图片
 * 2. 小红点逻辑分析： RelativeLayout
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    ViewPager viewpager;
    Button btnStartMain;
    LinearLayout llGroupPoint;
    ImageView ivRedPoint;
    private int pageCount;
    private int leftMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.isFirst = true;  //是否是第一次启动app
        setContentView(R.layout.activity_guide);
        initData();
        // The request above answers asynchronously, after onCreate returns, so the fields filled
        // here are set before init uses them.
        ButterKnife.inject(this);

    }

    /**
     * 请求服务器数据
     */
    protected void initData() {
        OkGo.<CommonResponse<List<WelcomeModel>>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=guide")
                .execute(new JsonCallback<CommonResponse<List<WelcomeModel>>>(this) {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<WelcomeModel>>> response) {
                        List<WelcomeModel> data = response.body().data;
                        // Kept for onPageSelected, which treats index pageCount - 1 as the last
                        // page.
                        pageCount = data.size();

                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            list.add(data.get(i).getImg_url());
                        }
                        init(list);

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<WelcomeModel>>> response) {
                        // A failed request skips the guide entirely and goes straight to login.
                        toLogin();
                    }
                });
    }

    /**
     * 初始化引导逻辑
     */
    protected void init(ArrayList<String> imgs) {

        viewpager.setAdapter(new WelcomeAdapter(this, imgs));
        viewpager.addOnPageChangeListener(this);

        for (int i = 0; i < imgs.size(); i++) {
            ImageView point = new ImageView(this);
            // Each dot is 10dp wide and every dot after the first has a 10dp left margin, so
            // neighbouring dots start 20dp apart; at a density of 3 that is 60px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(this,10), DensityUtils.dp2px(this,10));
            if (i != 0) {
                params.leftMargin = DensityUtils.dp2px(this, 10);// 左间距
            }
            point.setLayoutParams(params);

            // 设置图片
            point.setImageResource(R.drawable.point_normal);
            llGroupPoint.addView(point);
        }

        // 视图树观察者;监听layout方法结束的事件
        ivRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener());
    }



    /**
     * Layout执行结束的回调
     * 视图树：decorview(frame layout)--> linear layout --> title基准布局 + framelayout(内容区域)
     */
    class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

        @Override
        public void onGlobalLayout() {
            // 只需测量一次，随即移除监听
            ivRedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // With fewer than two dots, leftMargin stays 0 and the red dot never moves.
            if (llGroupPoint.getChildCount() > 1) {
                leftMargin = llGroupPoint.getChildAt(1).getLeft() - llGroupPoint.getChildAt(0).getLeft();
            }
            Log.e("TAG", "leftMargin==" + leftMargin);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /**
         * positionOffset,取值[0,1)
         * positionOffsetPixels:偏移像素的值
         */
        // 两个小点之间间距：leftMargin
        // 滑动距离：marginLeft
        int marginLeft = (int) ((position + positionOffset) * leftMargin);

        // The cast needs ivRedPoint to sit in a RelativeLayout; its left margin is the red dot's
        // whole offset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivRedPoint.getLayoutParams();
        params.leftMargin = marginLeft;
        ivRedPoint.setLayoutParams(params);
        Log.e("TAG", "marginLeft=="+marginLeft+",positionOffset=="+positionOffset+",positionOffsetPixels=="+positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the last page shows the start button; with pageCount 4 that is position 3.
        if (position == pageCount - 1) {
            // 最后一页
            btnStartMain.setVisibility(View.VISIBLE);
        } else {
            btnStartMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 跳转到登录页
     */
    public void toLogin() {
        // Finishing here keeps Back on the login screen from returning to the guide.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Bound to btn_start_main by WelcomeActivity$$ViewInjector.
     */
    public void onClick() {
        toLogin();
    }
}
