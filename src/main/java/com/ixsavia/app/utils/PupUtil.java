/*
 * Shows two kinds of popup windows and turns the user's picks into request parameters. initPopEdit
 * shows a centred popup with one text box, posts the entered company keyword and appends the
 * returned item to a caller's list. pupGrid shows a filter panel below a view, with one grid per
 * key of the supplied data map. Each grid click writes into the caller's mapdo and mapPosition
 * maps, the shared static jobtagIds list and MergeJobActivity.positionDi. "Sure" sends a GET to
 * wholeurl with mapdo, and "reset" clears all of that state before sending the same request with
 * no filters.
 */
package com.ixsavia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavia.app.R;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.adapter.TqAdapter;
import com.ixsavia.app.adapter.TqGridAdapter;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.fragment.JobsFragment;
import com.ixsavia.app.models.CatSim;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.Privacy;
import com.ixsavia.app.views.MultiGridView;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Pop工具类
 */
public class PupUtil {
    /**
     * Ids of the selected welfare tags, static so they outlive each popup and persist across
     * pupGrid calls until the reset button clears them. They are joined with commas into the
     * "jobtag" parameter, so ids 3 and 7 give "3,7".
     */
    static  List jobtagIds = new LinkedList<>();//福利待遇id集合

    /**
     * 单个编辑输入框PopWindow
     *
     * @param v      父布局
     * @param layout
     * @param mContext
     * @param width
     * @param mPrivacy
     * @param tqAdapter
     */
    public static void initPopEdit(View v, int layout, final Context mContext, int width, final List<Privacy> mPrivacy, final TqAdapter<Privacy> tqAdapter) {
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(layout, null, false);
        //生成PopuWindow
        final PopupWindow popWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopuWindow动画
        popWindow.setAnimationStyle(R.anim.anim_pop);
        // 设置PopupWindow可触摸
        popWindow.setTouchable(true);
        // 不拦截触摸事件
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 在中间显示
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Dims the host window to half opacity while the popup is open. The dismiss listener below
        // restores full opacity, so every way of closing the popup undims the screen.
        bgAlpha(0.5f, mContext);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                bgAlpha(1f, mContext);
            }
        });
        final EditText username = contentView.findViewById(R.id.username);
        Button sure = contentView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽公司关键词
                String comkeyword = username.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                // An empty or blank keyword sends no request, but the popup is still dismissed
                // below.
                if (! TextUtils.isEmpty(comkeyword)) {
                    map.put("comkeyword", comkeyword);
                    OkGoUtil.postRequests("https://app.jobsite.example/index.php?m=Appapinewtwo&c=Personal&a=save_shield_company", mContext, CacheMode.NO_CACHE, map, new JsonCallback<CommonResponse<Privacy>>(mContext) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Privacy>> response) {
                            // A code of 1 counts as success: the returned Privacy is appended to
                            // the caller's list and the adapter is refreshed so it shows at once.
                            // Any other code only shows the server's message.
                            if (response.body().code == 1) {
                                mPrivacy.add(response.body().data);
                                tqAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(mContext, response.body().msg);
                            }
                        }
                    });
                }
                popWindow.dismiss();
            }
        });


    }

    /**
     * 设置透明度
     */
    public static void bgAlpha(float f, Context mContext) {
        // The context must be an Activity, or this cast throws ClassCastException, because the
        // alpha belongs to the activity's window.
        Activity act = (Activity) mContext;
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = f;
        act.getWindow().setAttributes(lp);
    }

    /**
     * @param parent   父布局
     * @param height
     * @param mContext 上下文对象
     * @param map      数据集合
     * @param mapdo    请求参数
     * @param jsonCallback
     * @param mapPosition 盛装选中的position集合
     */
    public static void pupGrid(View parent, int height, final Context mContext, Map<String, Object> map, final Map<String, String> mapdo, final JsonCallback<CommonResponse<List<JobModel>>> jsonCallback, final Map<String, String> mapPosition, final String wholeurl) {
        // Builds the filter panel: inflates the layout, sizes its scroll area, shows it under
        // parent, then wires one adapter and click listener per key of map, followed by the
        // confirm and reset buttons.
        final PopupWindow popWindow;
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pup_gradview, null, false);
        TextView sure = contentView.findViewById(R.id.sure);
        TextView restart = contentView.findViewById(R.id.restart);
        final MultiGridView rv_education = contentView.findViewById(R.id.xueliyaoqiu);
        final MultiGridView rv_range = contentView.findViewById(R.id.juliweizhi);
        final MultiGridView rv_experience = contentView.findViewById(R.id.gongzuojingyan);
        final MultiGridView rv_jobs_nature = contentView.findViewById(R.id.zhiweileixing);
        final MultiGridView rv_company_type = contentView.findViewById(R.id.gongsixingzhi);
        final MultiGridView rv_scale = contentView.findViewById(R.id.gongsiguimo);
        final MultiGridView rv_jobtag = contentView.findViewById(R.id.fulidaiyu);
        ScrollView sl = contentView.findViewById(R.id.sl_test);

        //生成PopuWindow
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fixes the scroll view to the passed height, so a long list of filters scrolls inside the
        // panel while the window itself wraps its content.
        ViewGroup.LayoutParams params = sl.getLayoutParams();
        params.height = height;
        sl.setLayoutParams(params);
        //设置PopuWindow动画
        popWindow.setAnimationStyle(R.anim.anim_pop);
        // 设置PopupWindow可触摸
        popWindow.setTouchable(true);
        // 不拦截触摸事件
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 在父布局下方显示
        popWindow.showAsDropDown(parent, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f, mContext);
            }
        });

        // Keeps every adapter by key so the reset button can clear the selection in every grid.
        final Map<String, TqGridAdapter> mapAdapter = new HashMap<>();
        // Each value must be an ArrayList of CatSim, because of the cast below. A key that matches
        // none of the seven cases gets an adapter that is stored but attached to no grid.
        for (final String key : map.keySet()) {
            Object o = map.get(key);
            Log.i("puputil", key + ":" + o.toString());
            // The third argument is true only for the QS_jobtag key, the one grid that allows
            // several choices.
            final TqGridAdapter adapter = new TqGridAdapter<CatSim>((ArrayList) o, R.layout.item_adapter_grid, TextUtils.equals(key, "QS_jobtag")) {
                @Override
                public void bindView(ViewHolder holder, CatSim obj) {
                    holder.setText(R.id.name, obj.getName());
                }
            };
            mapAdapter.put(key, adapter);
            // mapPosition holds one position per single-choice key as a numeric string, for example
            // "QS_scale" -> "2". A non-numeric value makes parseInt throw.
            if (!mapPosition.isEmpty()) {
                for (String s : mapPosition.keySet()) {
                    if (TextUtils.equals(key, s)) {
                        adapter.setSelectPosition(Integer.parseInt(mapPosition.get(key)));
                    }
                }
            }
            //赋值到多选布局
            if (TextUtils.equals(key, "QS_jobtag")) {
                // Restores earlier welfare picks from the shared position list, joined as text, so
                // stored positions 2 and 5 are passed as "2,5".
                if (MergeJobActivity.positionDi != null && ! MergeJobActivity.positionDi.isEmpty()) {
                    adapter.setSelectPositions(TextUtils.join(",", MergeJobActivity.positionDi), true);
                }
            }
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Marks the clicked cell before the key-specific bookkeeping below. The data
                    // item comes from the adapter at the same position.
                    adapter.setSelectPosition(position);
                    adapter.notifyDataSetChanged();
                    CatSim catsim = (CatSim) parent.getItemAtPosition(position);
                    //若为多选
                    if (TextUtils.equals(key, "QS_jobtag")) {
                        // A click on a selected tag deselects it, so each id is in the list once.
                        if (jobtagIds.remove(Integer.valueOf(catsim.getId()))) {
                            adapter.setSelectPositions(String.valueOf(position), false);
                        } else {
                            jobtagIds.add(catsim.getId());
                        }
                    }
                    // Single-choice keys overwrite their stored position. The welfare key appends
                    // to positionDi instead, so clicking positions 2 then 5 leaves ["2","5"]; a
                    // second click on 2 takes it out again.
                    if (!TextUtils.equals(key, "QS_jobtag"))
                        mapPosition.put(key, String.valueOf(position));
                    else if (!MergeJobActivity.positionDi.remove(String.valueOf(position)))
                        MergeJobActivity.positionDi.add(String.valueOf(position));
                    // Copies the clicked item's id into the request parameter for its key. For
                    // example, an item with id 4 in the QS_scale grid sets scale=4. Welfare
                    // instead sends the whole comma-joined id list, so removing a tag also removes
                    // it from the request.
                    switch (key) {
                        case "QS_education"://学历
                            mapdo.put("education", String.valueOf(catsim.getId()));
                            break;
                        case "QS_experience":// 工作经验
                            mapdo.put("experience", String.valueOf(catsim.getId()));
                            break;
                        case "QS_scale"://公司规模
                            mapdo.put("scale", String.valueOf(catsim.getId()));
                            break;
                        case "QS_company_type"://公司性质
                            mapdo.put("company_nature_id", String.valueOf(catsim.getId()));
                            break;
                        case "QS_range"://距离
                            // 智能定位
                            if (JobsFragment.SEARCH_MAP) {
                                // When map search is on, the current latitude and longitude are
                                // sent along with the range.
                                Location location = LocationUtils.getInstance(mContext).showLocation();
                                mapdo.put("lat", location.getLatitude() + "");
                                mapdo.put("lng", location.getLongitude() + "");
                            }
                            mapdo.put("range", String.valueOf(catsim.getId()));
                            break;
                        case "QS_jobs_nature"://职位性质
                            mapdo.put("nature", String.valueOf(catsim.getId()));
                            break;
                        case "QS_jobtag"://福利待遇
                            mapdo.put("jobtag", TextUtils.join(",", jobtagIds));
                            break;
                    }

                }
            };
            // Attaches the adapter and the shared listener to the grid that belongs to this key.
            switch (key) {
                case "QS_education"://学历
                    rv_education.setAdapter(adapter);
                    rv_education.setOnItemClickListener(listener);
                    break;
                case "QS_experience":// 工作经验
                    rv_experience.setAdapter(adapter);
                    rv_experience.setOnItemClickListener(listener);
                    break;
                case "QS_scale"://公司规模
                    rv_scale.setAdapter(adapter);
                    rv_scale.setOnItemClickListener(listener);
                    break;
                case "QS_company_type"://公司性质
                    rv_company_type.setAdapter(adapter);
                    rv_company_type.setOnItemClickListener(listener);
                    break;
                case "QS_range"://距离
                    rv_range.setAdapter(adapter);
                    rv_range.setOnItemClickListener(listener);
                    break;
                case "QS_jobs_nature"://职位性质
                    rv_jobs_nature.setAdapter(adapter);
                    rv_jobs_nature.setOnItemClickListener(listener);
                    break;
                case "QS_jobtag":// 福利
                    //多选
                    rv_jobtag.setAdapter(adapter);
                    rv_jobtag.setOnItemClickListener(listener);
                    break;
            }


        }
        //确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapdo holds whatever parameters the clicks above have set; the response goes to
                // the caller's jsonCallback.
                Log.i("puputil", mapdo.toString());
                OkGoUtil.getRequests(wholeurl, mContext, CacheMode.NO_CACHE, mapdo, jsonCallback);
                popWindow.dismiss();
            }
        });

        //重置
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the single selection (position -1) and the checked state in every
                // grid, then refreshes each one.
                for (TqGridAdapter tqGridAdapter : mapAdapter.values()) {
                    Log.i("puputil", tqGridAdapter.toString());
                    tqGridAdapter.setChecked(false);
                    tqGridAdapter.setSelectPosition(- 1);
                    tqGridAdapter.notifyDataSetChanged();
                }
                //清除所有的数据
                mapdo.clear();
                mapPosition.clear();
                jobtagIds.clear();
                MergeJobActivity.positionDi.clear();
                OkGoUtil.getRequests(wholeurl, mContext, CacheMode.NO_CACHE, mapdo, jsonCallback);
                popWindow.dismiss();
            }
        });
    }


}
