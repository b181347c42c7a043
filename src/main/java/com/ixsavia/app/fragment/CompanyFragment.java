/*
 * Drives the company account screen: it inflates the layout, sends every row click through one
 * onClick switch, and fills the header from server data. The company summary is fetched by a GET
 * in onRefresh on every onResume and on each swipe, and onFinish clears the spinner. An update
 * check is sent once per view creation by request(). The callbacks store companyProfileModel,
 * email, mVersion and hasNewVersion, and onClick reads them later, so clicks made before a
 * response arrives see the null or false defaults. setRefreshing and initData use mRefreshLayout,
 * so both need initView to have bound it first.
 */
package com.ixsavia.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixsavia.app.CommonWebActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.SettingActivity;
import com.ixsavia.app.SuggestActivity;
import com.ixsavia.app.activity.EntryCodeActivity;
import com.ixsavia.app.activity.JobManager;
import com.ixsavia.app.activity.MyJobFairActivity;
import com.ixsavia.app.activity.SecurityCenterActivity;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.JobsAppliedActivity;
import com.ixsavia.app.company.JobsInterviewActivity;
import com.ixsavia.app.company.ResumesDownActivity;
import com.ixsavia.app.company.ResumesFavoriteActivity;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.CompanyModel;
import com.ixsavia.app.models.CompanyProfileModel;
import com.ixsavia.app.models.VersionModel;
import com.ixsavia.app.utils.AppUtils;
import com.ixsavia.app.utils.Constants;
import com.ixsavia.app.utils.DateUtils;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.ixsavia.app.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * @name 企业中心
 */
public class CompanyFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * An instance field, not static, so newInstance reads it through the object it has just built.
     */
    private final String TAG = "CompanyFragment";

    /**
     * Assigned in onAttach and passed to every callback, toast, dialog and activity launch here,
     * so it is null before the fragment is attached.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private SimpleDraweeView mLogo;
    private RelativeLayout elegantDemeanor, certification, company_phone, wx;
    private TextView mTvName, mTvVip, mTvConsultantTel, tv_now_pulish;
    private RelativeLayout mRlConsultant;
    private TextView mstate;
    /**
     * Replaced on each successful refresh, and set to null when the response has no
     * company_profile; the wx row does nothing while it is null.
     */
    private CompanyProfileModel companyProfileModel;
    private TextView mTvNewVersion;
    private RelativeLayout rl_personal_pubno;
    /**
     * Written only by the update check's success callback, and may be null when the server sends
     * no data.
     */
    private VersionModel mVersion;
    /**
     * Becomes true only when a strictly newer version arrives and never goes back to false, so the
     * pubno row keeps offering the update dialog for the life of this fragment instance.
     */
    private boolean hasNewVersion = false;
    /**
     * Copied from the latest company response and forwarded to SecurityCenterActivity by the
     * company_phone row.
     */
    private String email;

    public CompanyFragment() {

    }

    public static CompanyFragment newInstance() {
        CompanyFragment fragment = new CompanyFragment();
        Log.d(fragment.TAG, "newInstance");
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // The context is kept before super.onAttach runs, so it is already set when the base class
        // continues.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        // attachToRoot is false because the fragment returns the view and the container adds it
        // itself.
        View view = inflater.inflate(R.layout.fragment_company, container, false);
        mRefreshLayout = view.findViewById(R.id.srl_company);
        mLogo = view.findViewById(R.id.sdv_company_logo);
        mTvName = view.findViewById(R.id.tv_company_name);
        mTvVip = view.findViewById(R.id.tv_company_vip);
        mRlConsultant = view.findViewById(R.id.rl_company_consultant);
        mTvConsultantTel = view.findViewById(R.id.tv_consultant_tel);
        certification = view.findViewById(R.id.authentication);
        mstate = view.findViewById(R.id.state);
        company_phone = view.findViewById(R.id.company_phone);
        wx = view.findViewById(R.id.wx);
        tv_now_pulish = view.findViewById(R.id.tv_now_pulish);
        // The label shows the local version with a "V" prefix; for example, a CURRENT_VERSION of 5
        // gives "V5". The update check may later hide this label.
        tv_now_pulish.setText("V" + Constants.CURRENT_VERSION);

        elegantDemeanor = view.findViewById(R.id.elegantDemeanor);
        // All listeners below point at this fragment, so every tap is handled by the id switch in
        // onClick.
        elegantDemeanor.setOnClickListener(this);
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_company_info).setOnClickListener(this);
        view.findViewById(R.id.rl_company_add).setOnClickListener(this);
        view.findViewById(R.id.rl_company_jobs).setOnClickListener(this);
        view.findViewById(R.id.rl_company_refresh).setOnClickListener(this);
        view.findViewById(R.id.rl_company_allowance).setOnClickListener(this);
        view.findViewById(R.id.rl_company_apply).setOnClickListener(this);
        view.findViewById(R.id.rl_company_down).setOnClickListener(this);
        view.findViewById(R.id.rl_company_interview).setOnClickListener(this);
        view.findViewById(R.id.rl_company_favorite).setOnClickListener(this);
        view.findViewById(R.id.rl_company_vip).setOnClickListener(this);
        view.findViewById(R.id.rl_company_suggest).setOnClickListener(this);
        view.findViewById(R.id.authentication).setOnClickListener(this);
        view.findViewById(R.id.company_phone).setOnClickListener(this);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_jobfair).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_code).setOnClickListener(this);

        mTvNewVersion = view.findViewById(R.id.tv_new_version);
        rl_personal_pubno = view.findViewById(R.id.rl_personal_pubno);
        rl_personal_pubno.setOnClickListener(this);
        // Runs after every field above is bound, because the success callback may touch
        // mTvNewVersion, tv_now_pulish and rl_personal_pubno. Because it runs here rather than in
        // onResume, the check repeats only when the view is recreated.
        request();
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // Needs mRefreshLayout from initView; with the listener set, a pull gesture calls
        // onRefresh, which is the same reload used by onResume.
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);

    }


    /**
     * 请求网络，更新信息
     */
    private void request() {
        OkGo.<CommonResponse<VersionModel>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=update")
                .execute(new JsonCallback<CommonResponse<VersionModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VersionModel>> response) {
                        // mVersion is assigned before hasNewVersion can become true. So the download
                        // URL read in showUpdateDialog comes from this response whenever the
                        // dialog is reached through the pubno row.
                        mVersion = response.body().data;
                        Log.i(String.valueOf(mVersion));
                        // Only a strictly greater server version counts as new. An equal or lower
                        // version, or none, leaves the labels and hasNewVersion untouched.
                        if (mVersion != null && mVersion.getVersion() > Constants.CURRENT_VERSION) {
                            mTvNewVersion.setVisibility(View.VISIBLE);
                            tv_now_pulish.setVisibility(View.INVISIBLE);
                            // hasNewVersion must be set before performClick below, because the click
                            // handler reads it to choose between the update dialog and the
                            // up-to-date toast.
                            hasNewVersion = true;
                            // The simulated click goes through onClick's rl_personal_pubno case,
                            // so a newer version opens the update dialog without any tap from the
                            // user.
                            rl_personal_pubno.performClick();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<VersionModel>> response) {
                        Throwable throwable = response.getException();
                        // handleException gets first chance at the failure. Only when it returns
                        // false and the error is an IllegalStateException is its message toasted;
                        // other failures are silent.
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 下载app
     */
    public void showUpdateDialog(String info) {
        // The positive action dismisses the dialog and then downloads from mVersion's URL.
        // mVersion is read at click time, not when the dialog is built.
        DialogCommon dialog = new DialogCommon(mContext, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                AppUtils.downLoadApp(mContext, mVersion.getDown_url());
            }
        });
        // The caller's info text becomes the body; the two buttons only get labels here, and only
        // the positive one has its own action.
        dialog.setTitle("发现新版本")
                .setContent(info)
                .setPositiveButton("立即下载")
                .setNegativeButton("以后再说")
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown before the fetch, and onFinish hides it again. Each return to this
        // screen therefore reloads the company data.
        setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<CompanyModel>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=index")
                .execute(new JsonCallback<CommonResponse<CompanyModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CompanyModel>> response) {
                        // A null data leaves every view and stored field as it was. Nothing is
                        // cleared.
                        CompanyModel data = response.body().data;
                        Log.i(String.valueOf(data));
                        if (data != null) {
                            //保存数据
                            companyProfileModel = data.company_profile;
                            email = data.email;
                            //设置界面
                            if (companyProfileModel != null) {
                                mLogo.setImageURI(data.company_profile.logo_url);

                                // An empty company name keeps the previous text. The
                                // rl_company_add check in onClick depends on this, because it
                                // compares the name view's text.
                                if (!TextUtils.isEmpty(data.company_profile.companyname)) {
                                    mTvName.setText(data.company_profile.companyname);
                                }

                                // audit_cer values 1, 2 and 3 each have their own status label.
                                // Any other value, including 0 or a negative, falls to the default
                                // prompt.
                                switch (companyProfileModel.audit_cer) {
                                    case 1:
                                        mstate.setText("已验证");
                                        break;
                                    case 2:
                                        mstate.setText("验证中");
                                        break;
                                    case 3:
                                        mstate.setText("验证未通过");
                                        break;
                                    default:
                                        mstate.setText("未验证，请及时验证");
                                        break;
                                }
                            }

                            if (data.setmeal != null) {
                                String vip = data.setmeal.setmeal_name;
                                // An endtime of "0" means no expiry date is appended, and the name
                                // is shown alone. Otherwise the text becomes e.g. name "X" plus
                                // "(" + formatted endtime + " 到期)".
                                if (!"0".equals(data.setmeal.endtime)) {
                                    //套餐到期时间
                                    vip += "(";
                                    // DateUtils.timesTwo turns the endtime string into the
                                    // displayed date. Any value other than exactly "0", even an
                                    // empty string, is passed to it.
                                    vip += DateUtils.timesTwo(data.setmeal.endtime);
                                    vip += " 到期)";
                                }
                                mTvVip.setText(vip);
                            }

                            if (data.consultant != null) {
                                // A non-empty tel takes priority over mobile. For example, tel ""
                                // and mobile "123" gives "123", and if both are empty the fixed
                                // number below is used.
                                final String tel;
                                if (!TextUtils.isEmpty(data.consultant.tel)) {
                                    tel = data.consultant.tel;
                                } else {
                                    tel = data.consultant.mobile;
                                }
                                if (!TextUtils.isEmpty(tel)) {
                                    // All three branches make the consultant row visible and set
                                    // its listener. They differ only in the number shown and
                                    // dialled.
                                    mRlConsultant.setVisibility(View.VISIBLE);
                                    mTvConsultantTel.setText(tel);
                                    mRlConsultant.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in and places no call itself, so it needs no call
                                            // permission.
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                            // NEW_TASK is set on the intent, so the dialer can
                                            // start in its own task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    mRlConsultant.setVisibility(View.VISIBLE);
                                    // The same fixed string is both displayed and dialled, so a
                                    // change to it must be made in both places.
                                    mTvConsultantTel.setText("0000-5550100");
                                    mRlConsultant.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-5550100"));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                // A missing consultant object falls back to the same fixed number
                                // as an empty tel and mobile.
                                mRlConsultant.setVisibility(View.VISIBLE);
                                mTvConsultantTel.setText("0000-5550100");
                                mRlConsultant.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-5550100"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<CompanyModel>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the spinner started in onResume or
                        // by a swipe is always cleared.
                        setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases. Only cases that call setClass use it; the others
        // launch through static runActivity helpers.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_company_info:
                EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.mine_company_info),
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=com_info");
                break;
            case R.id.rl_company_add:
                //发布招聘之前，如果没有企业资料，跳转到企业资料编辑页。
                if (mTvName.getText().toString().equals("请先完善企业资料")) {
                    EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.mine_company_info),
                            "https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=com_info");
                } else {
                    // The server is asked first whether a job may be posted; see addJobs.
                    addJobs();
                }
                break;
            case R.id.rl_company_jobs:
                intent.setClass(mContext, JobManager.class);
                startActivity(intent);
                break;
            case R.id.rl_company_refresh:
                // Asks the server to refresh all of the company's jobs and shows its reply
                // message.
                refreshJobs();
                break;
            case R.id.rl_company_apply:
                intent.setClass(mContext, JobsAppliedActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_company_down:
                intent.setClass(mContext, ResumesDownActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_company_interview:
                intent.setClass(mContext, JobsInterviewActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_company_favorite:
                intent.setClass(mContext, ResumesFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_company_vip:
                CommonWebActivity.runActivity(mContext, 0,
                        getString(R.string.mine_company_vip), "https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=service");
                break;
            case R.id.rl_company_suggest:
                intent.setClass(mContext, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_mine_setting:
                intent.setClass(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.elegantDemeanor:
                EditComInfoWebActivity.runActivity(mContext, "企业风采",
                        "https://app.recruit.example/index.php?m=appapinewtwo&c=Company&a=com_img");
                break;
            case R.id.authentication:
                EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.authentication),
                        "https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=com_auth");
                break;
            case R.id.company_phone:
                intent.setClass(mContext, SecurityCenterActivity.class);
                // email stays null until a refresh has returned data. utype "1" is sent as a
                // string.
                intent.putExtra("email", email);
                intent.putExtra("utype", "1");
                startActivity(intent);
                break;
            case R.id.wx:
                // The page URL needs the profile id, so before the first successful refresh this
                // tap does nothing.
                if (companyProfileModel != null) {
                    EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.wx),
                            "https://app.recruit.example/index.php?m=Appapinewtwo&c=wzp&a=com&id=" + companyProfileModel.id);
                }
                break;
            case R.id.rl_personal_jobfair:
                intent.setClass(mContext, MyJobFairActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_code:
                intent.setClass(mContext, EntryCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_pubno:
                if (hasNewVersion) {
                    // The size comes from SPUtils with "" as default. For example, a stored "12.5"
                    // gives "更新包大小为：12.5MB", and nothing stored leaves only the prefix and "MB".
                    showUpdateDialog("更新包大小为：" + SPUtils.get(mContext, "android_app_size", "") + "MB");
                } else {
                    ToastUtils.showShort(mContext, "已是最新版本");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 招聘
     */
    private void addJobs() {
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=check_jobs")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Only code 1 opens the add-jobs page, passing true as the extra argument.
                        // Any other code shows the server's msg instead.
                        if (response.body().code == 1) {
                            EditComInfoWebActivity.runActivity(mContext, mContext.getString(R.string.mine_company_add),
                                    "https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=add_jobs", true);
                        } else {
                            ToastUtils.showShort(mContext, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 刷新招聘
     */
    private void refreshJobs() {
        OkGo.<CommonResponse<Void>>get("https://app.recruit.example/index.php?m=Appapinewtwo&c=company&a=refresh_jobs_all")
                .execute(new DialogCallback<CommonResponse<Void>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // The server's msg is toasted whatever the response code is, so success
                        // and refusal both surface only as text.
                        ToastUtils.showShort(mContext, response.body().msg);
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        if (!handleException(mContext, throwable)) {
                            if (throwable instanceof IllegalStateException) {
                                ToastUtils.showShort(mContext, throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The change is posted to mRefreshLayout's message queue, so it runs on the UI thread after
     * work already queued. Both onResume and onFinish call this same path.
     */
    public void setRefreshing(final boolean refreshing) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
