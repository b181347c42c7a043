/*
 * Shows a three-row account security list for email, mobile and password, and sends each row tap
 * to the screen that changes it; a bound email instead opens an unbind confirmation dialog.
 * initView builds the rows from the "email" intent extra and the "mobile" value in SPUtils. The
 * adapter colors each row's value by whether it equals the unbound placeholder. Row order matters:
 * the click listener switches on positions 0, 1 and 2, and the unbind success path rebuilds the
 * list in that same order. Every screen launched from here receives the incoming "utype" extra.
 */
package com.ixsavia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixsavia.app.PhoneActivity;
import com.ixsavia.app.R;
import com.ixsavia.app.adapter.TqAdapter;
import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.company.EnterprisePhoneActivity;
import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.Security;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.OkGoUtil;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.UsualDialogger;
import com.ixsavia.app.views.MultiListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityCenterActivity extends TitleActivity {
    private final String TAG = SecurityCenterActivity.class.getSimpleName();

    private Context mContext;
    private MultiListView mls_com;
    private List<Security> mSecurity;
    private TqAdapter<Security> tqAdapter;

    /**
     * Email taken from the launching intent and also sent as the unbind request parameter; it is
     * never reset after a successful unbind, only the displayed row is.
     */
    private String email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);

        // initView must run after setContentView, because it looks up mls_com in the inflated
        // layout.
        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle("安全中心");

        email = getIntent().getStringExtra("email");

        mSecurity = new ArrayList<>();
        mContext = this;

        mls_com = findViewById(R.id.mls_com);

        // A missing or empty extra becomes the placeholder, and that placeholder decides both the
        // row's color and what tapping row 0 does.
        mSecurity.add(new Security("绑定邮箱", TextUtils.isEmpty(email) ? "未绑定" : email));
        // A stored empty mobile, which is also the default when the key is absent, shows the
        // placeholder as well.
        mSecurity.add(new Security("修改手机号", TextUtils.isEmpty(SPUtils.get(this, "mobile", "").toString()) ? "未绑定" : SPUtils.get(this, "mobile", "").toString()));
        // The password row has empty content, so it never matches the placeholder and always gets
        // the second color.
        mSecurity.add(new Security("修改密码", ""));

        // The cast holds because mSecurity was created as an ArrayList just above; assigning
        // another List type to it would make this line throw ClassCastException.
        tqAdapter = new TqAdapter<Security>((ArrayList<Security>) mSecurity, R.layout.item_account) {
            @Override
            public void bindView(ViewHolder holder, Security obj) {
                holder.setText(R.id.title, obj.getName());
                holder.setText(R.id.content, obj.getCont());

                // Exact match against the placeholder picks an opaque highlight color; any real
                // value, including the empty password row, gets the other opaque color.
                if (TextUtils.equals("未绑定", obj.getCont())) {
                    holder.setTextColor(R.id.content, 0xFFFF6600);
                }else {
                    holder.setTextColor(R.id.content, 0xFF4993ED);
                }
            }
        };
        mls_com.setAdapter(tqAdapter);


        mls_com.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                Security security = (Security) parent.getItemAtPosition(position);

                // Positions follow the order in which rows were added above, so inserting a row
                // means renumbering these cases too.
                switch (position) {
                    case 0:
                        // Only an unbound email leads to the bind screen, and this row finishes
                        // the activity after launching, unlike rows 1 and 2, which keep it on the
                        // back stack.
                        if (TextUtils.equals("未绑定", security.getCont())) {
                            intent.setClass(mContext, BindEmailActivity.class);
                            intent.putExtra("utype", getIntent().getStringExtra("utype"));
                            startActivity(intent);
                            finish();
                        } else {
                            changeToast();
                        }
                        break;

                    case 1:
                        // A utype of "1" picks the enterprise phone screen; any other value,
                        // including a missing extra (null), picks PhoneActivity.
                        intent.setClass(mContext, "1".equals(getIntent().getStringExtra("utype")) ? EnterprisePhoneActivity.class : PhoneActivity.class);
                        intent.putExtra("utype", getIntent().getStringExtra("utype"));
                        startActivity(intent);

                        break;

                    case 2:
                        intent.setClass(mContext, UpdatePwdActivity.class);
                        intent.putExtra("utype", getIntent().getStringExtra("utype"));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * The dialog is held in a field so the button callbacks can reach the instance that build()
     * produced and dismiss it.
     */
    private UsualDialogger dialog2 = null;
    public void changeToast() {

        dialog2 = UsualDialogger.Builder(this)
                .setTitle("提示")
                .setMessage("确定解除绑定么")
                .setOnCancelClickListener("取消", new UsualDialogger.onCancelClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                })
                .setOnConfirmClickListener("确定", new UsualDialogger.onConfirmClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> mMapData = new HashMap<>();
                        mMapData.put("email", email);
                        mMapData.put("utype", getIntent().getStringExtra("utype"));

                        OkGoUtil.postRequests("https://app.jobsite.example/index.php?m=appapinewtwo&c=Members&a=unbind_email", SecurityCenterActivity.this, CacheMode.NO_CACHE, mMapData, new JsonCallback<CommonResponse<Void>>(mContext) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                Log.i(response.body().toString());
                                // Code 1 means success: the rows are rebuilt in the original order
                                // with the email row forced to the placeholder, so a later tap on
                                // row 0 opens the bind screen instead of this dialog.
                                if (response.body().code == 1) {
                                    mSecurity.clear();
                                    mSecurity.add(new Security("绑定邮箱", "未绑定"));
                                    mSecurity.add(new Security("修改手机号", TextUtils.isEmpty(SPUtils.get(mContext, "mobile", "").toString()) ? "未绑定" : SPUtils.get(mContext, "mobile", "").toString()));
                                    mSecurity.add(new Security("修改密码", ""));
                                    tqAdapter.notifyDataSetChanged();

                                } else {
                                    showToast(response.body().msg);
                                }
                                // Reached on both outcomes, so the dialog closes after a failure
                                // as well, once the server's msg has been toasted.
                                dialog2.dismiss();
                            }
                        });

                    }
                })
                .build()
                .shown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity, so their callbacks do not
        // update a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
