/*
 * Shows the job seeker's profile page, with name, phone, photo, resume completeness and audit
 * state, plus rows that open related screens. initView binds the views, wires the rows to one
 * shared click listener and starts a version check. initData sets up pull-to-refresh. Each
 * onResume turns on the spinner and calls onRefresh. When the profile response carries data, it
 * fills the views, stores the email for the security-center row and only then attaches the resume
 * and info row listeners. The version check fills mVersion and hasNewVersion, which the shared
 * listener reads to choose between the update dialog and an up-to-date toast.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsavia.app.R;
import com.ixsavia.app.SettingActivity;
import com.ixsavia.app.SuggestActivity;
import com.ixsavia.app.activity.EntryCodeActivity;
import com.ixsavia.app.activity.HistoryActivity;
import com.ixsavia.app.activity.MyJobFairActivity;
import com.ixsavia.app.activity.PrivacySettingsActivity;
import com.ixsavia.app.activity.SecurityCenterActivity;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.models.VersionModel;
import com.ixsavia.app.personal.ApplyActivity;
import com.ixsavia.app.personal.AttentionActivity;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.personal.FavoriteActivity;
import com.ixsavia.app.personal.InterviewActivity;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "PersonalFragment";
    private TextView mTvName;
    private SwipeRefreshLayout mRefreshLayout;
    private SimpleDraweeView mResumePhoto;
    private TextView mTvTel;
    private RelativeLayout mRlResume;
    private RelativeLayout mRlInfo;
    /**
     * Set in onAttach before the super call, so it is ready for initView, the request callbacks
     * and the click listener, all of which use it.
     */
    private Context mContext;
    private RelativeLayout phone, rl_personal_pubno;
    /**
     * Copied from each profile response that carries data and passed to the security-center
     * screen. It can still be null if the server sent no email.
     */
    private String email;
    private TextView tv_complete;
    private TextView tv_state;
    private TextView mTvNewVersion;
    private TextView tv_now_pulish;

    /**
     * Set to true only in the version-check success path and never reset to false here. It decides
     * whether a click on the pubno row opens the update dialog or shows a toast.
     */
    private boolean hasNewVersion = false;
    /**
     * Holds the last version-check body. The download button in showUpdateDialog reads its
     * download URL from here.
     */
    private VersionModel mVersion;


    public static PersonalFragment newInstance() {
        Log.d("PersonalFragment", "newInstance");
        return new PersonalFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        Log.d(TAG, "initView");

        View view = inflater.inflate(R.layout.fragment_personal,
                container, false);
        mRefreshLayout = view.findViewById(R.id.srl_personal);
        mResumePhoto = view.findViewById(R.id.sdv_resume_photo);
        mTvName = view.findViewById(R.id.tv_personal_name);
        tv_now_pulish = view.findViewById(R.id.tv_now_pulish);
        // Shows the built-in version on the update row. request hides this label when the server
        // reports a higher version.
        tv_now_pulish.setText("V" + Constants.CURRENT_VERSION);
        mTvTel = view.findViewById(R.id.tv_personal_tel);

        //信息完整度
        tv_complete = view.findViewById(R.id.tv_complete);

        //存储值
        mTvTel.setText((String) SPUtils.get(mContext, "mobile", "手机号未填写"));

        tv_state = view.findViewById(R.id.tv_state);

        mRlInfo = view.findViewById(R.id.rl_personal_info);
        mRlResume = view.findViewById(R.id.rl_personal_resume);
        phone = view.findViewById(R.id.phone);
        // Every row below dispatches through mOnClickListener by view id. The resume and info rows
        // are not wired here; onRefresh attaches them after a profile load returns data.
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_refresh).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_interview).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_apply).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_attention).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_allowance).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_favorite).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_suggest).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_history).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_jobfair).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_priv).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_personal_code).setOnClickListener(mOnClickListener);
        mTvNewVersion = view.findViewById(R.id.tv_new_version);
        rl_personal_pubno = view.findViewById(R.id.rl_personal_pubno);
        rl_personal_pubno.setOnClickListener(mOnClickListener);
        phone.setOnClickListener(mOnClickListener);
        //有更新检测
        request();
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // Registering this fragment as the listener makes a pull gesture call onRefresh.
        mRefreshLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.BLUE,
                android.graphics.Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 检查版本更新
     */
    private void request() {
        // The typed JsonCallback bound to mContext delivers the body as
        // CommonResponse<VersionModel> to onSuccess, or passes the failure to onError.
        OkGo.<CommonResponse<VersionModel>>post("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=update")
                .execute(new JsonCallback<CommonResponse<VersionModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VersionModel>> response) {
                        mVersion = response.body().data;
                        Log.i(mVersion.toString());
                        // Only a strictly greater server version counts as an update. An equal or
                        // lower version leaves hasNewVersion false and the current-version label
                        // visible.
                        if (mVersion.getVersion() > Constants.CURRENT_VERSION) {
                            //显示新版本提示
                            mTvNewVersion.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the label's space, so the row
                            // layout does not shift when the new-version hint appears.
                            tv_now_pulish.setVisibility(View.INVISIBLE);
                            //有更新
                            hasNewVersion = true;
                            // Routes through the same click listener as a user tap. Because
                            // hasNewVersion was set to true just above, the listener takes the update
                            // branch and opens the dialog on its own. Keep hasNewVersion set before
                            // this call.
                            rl_personal_pubno.performClick();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<VersionModel>> response) {
                        // When handleException returns false, only an IllegalStateException is
                        // shown as a toast with its message. Other exception types get no user
                        // feedback here.
                        Throwable e = response.getException();
                        //处理请求异常
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Reads mVersion when the download button is clicked. The click listener calls this only when
     * hasNewVersion is true, which happens only after mVersion has been assigned.
     */
    public void showUpdateDialog(String content) {
        new DialogCommon(mContext, new DialogCommon.OnClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                // Dismisses before starting the download, so the dialog does not stay on screen
                // while AppUtils handles the URL.
                dialog.dismiss();
                //调用AppUtils 更新App

                AppUtils.downLoadApp(mContext, mVersion.getDown_url());
            }
        }).setTitle("发现新版本").setContent(content)
                .setPositiveButton("立即下载").setNegativeButton("以后再说").show();
    }

    /**
     * One listener serves every row. It builds a fresh Intent per click but sets a target only in
     * the cases that navigate, so the refresh and update cases never use it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.phone:
                    intent.setClass(mContext, SecurityCenterActivity.class);
                    // email stays null until a profile load returns non-null data.
                    intent.putExtra("email", email);
                    // Sent as the String "2", not an int, so the receiving screen has to read it
                    // as a string extra.
                    intent.putExtra("utype", "2");
                    startActivity(intent);
                    break;
                case R.id.rl_personal_refresh:
                    // Only asks the server to refresh the resume. No screen is opened.
                    refreshResume();
                    break;
                case R.id.rl_personal_interview:
                    intent.setClass(mContext, InterviewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_apply:
                    intent.setClass(mContext, ApplyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_attention:
                    intent.setClass(mContext, AttentionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_favorite:
                    intent.setClass(mContext, FavoriteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_suggest:
                    intent.setClass(mContext, SuggestActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_personal_history:
                    intent.setClass(mContext, HistoryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_jobfair:
                    intent.setClass(mContext, MyJobFairActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_priv:
                    intent.setClass(mContext, PrivacySettingsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_code:
                    intent.setClass(mContext, EntryCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_mine_setting:
                    intent.setClass(mContext, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_personal_pubno:
                    //点击更新  进行判断是否有新版本
                    if (hasNewVersion) {
                        // The size comes from the "android_app_size" preference. If it was never
                        // stored, the empty default still yields the prefix followed directly by
                        // "MB".
                        showUpdateDialog("更新包大小为：" + SPUtils.get(mContext, "android_app_size", "")
                                + "MB");
                    } else {
                        ToastUtils.showShort(mContext, "已是最新版本");
                    }
                    break;
                case R.id.rl_personal_resume:
                case R.id.rl_personal_info:
                    // Defaults to the edit-resume title and page, and switches to the add-resume
                    // ones only in the case checked below.
                    String title = mContext.getString(R.string.mine_person_edit_resume);
                    String url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=edit_resume";
                    boolean isAdd = false;
                    // Matches only when the name view holds the placeholder that onRefresh sets
                    // for an empty fullname. Any loaded name keeps the edit flow, and isAdd tells
                    // the web screen which mode it opened.
                    if ("请创建一份简历".equals(mTvName.getText())) {
                        title = mContext.getString(R.string.mine_person_add_resume);
                        url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=add_resume";
                        isAdd = true;
                    }
                    EditResumeWebActivity.runActivity(mContext, title, url, isAdd);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onRefresh never turns the spinner on itself, so it is turned on here, and onFinish turns
        // it off. This runs on every resume, so coming back from any opened screen reloads the
        // profile.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Loads the profile. A null data body leaves every view, the stored email and the row
        // listeners as they were.
        OkGo.<CommonResponse<ResumeModel>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=index")
                .execute(new JsonCallback<CommonResponse<ResumeModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ResumeModel>> response) {

                        ResumeModel data = response.body().data;
                        if (data != null) {

                            // With no photo from the server, falls back to the avatar URI stored
                            // under "avatars", or an empty URI when none is stored.
                            if (data.photo_img_url == null) {
                                mResumePhoto.setImageURI(Uri.parse((String) SPUtils.get(mContext, "avatars", "")));
                            } else {
                                //头像
                                mResumePhoto.setImageURI(data.photo_img_url);
                            }


                            // Only a non-empty name is saved under "fullname". An empty one shows
                            // the placeholder that the resume-row click looks for.
                            if (!TextUtils.isEmpty(data.fullname)) {
                                mTvName.setText(data.fullname);
                                SPUtils.put(mContext, "fullname", data.fullname);
                            } else {
                                mTvName.setText("请创建一份简历");
                            }


                            // An empty telephone keeps whatever is already shown, such as the
                            // stored mobile number or default text set in initView.
                            if (!TextUtils.isEmpty(data.telephone)) {
                                mTvTel.setText(data.telephone);
                            }

                            //信息完整度
                            tv_complete.setText("信息完整度" + data.complete_percent + "%");

                            // Refreshed on each load that returns data, so the security-center row
                            // sends the latest value.
                            email = data.email;
                            // The resume and info rows do nothing until a profile load has
                            // returned data. Later loads just set the same listener again.
                            mRlInfo.setOnClickListener(mOnClickListener);
                            mRlResume.setOnClickListener(mOnClickListener);
                            // Audit codes map as follows: 1 is passed, 2 is waiting, and 3 is
                            // rejected. Any other value, 0 included, shows the not-audited text.
                            switch (data.audit) {
                                case 2:
                                    tv_state.setText("等待审核");
                                    break;

                                case 1:
                                    tv_state.setText("审核通过");
                                    break;
                                case 3:
                                    tv_state.setText("审核未通过");
                                    break;
                                default:
                                    tv_state.setText("简历未审核");
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<ResumeModel>> response) {
                        Throwable e = response.getException();
                        //处理请求异常
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner started in onResume or
                        // by a pull stops either way.
                        setRefreshing(false);
                    }
                });
    }

    private void refreshResume() {
        // Uses DialogCallback with the host activity instead of JsonCallback with mContext. On
        // success the server's msg text is shown as is.
        OkGo.<CommonResponse<Void>>get("https://app.jobsite.example/index.php?m=Appapinewtwo&c=personal&a=refresh_resume")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable e = response.getException();
                        //处理请求异常
                        if (!handleException(mContext, e)) {
                            if (e instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    }
                });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the change applies after pending layout work.
        // This lets setRefreshing(true) from onResume take effect even if the layout has not been
        // measured yet.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
