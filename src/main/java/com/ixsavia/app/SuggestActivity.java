/*
 * Collects a feedback category, a contact phone and feedback text and posts them to the feedback
 * endpoint. The phone field is prefilled from the stored "mobile" value, the category comes from a
 * single-choice dialog that updates mType, and the submit button posts only when the feedback text
 * is non-empty. On success the server's message is shown and the screen closes; on error the
 * screen stays open.
 */
package com.ixsavia.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixsavia.app.base.TitleActivity;
import com.ixsavia.app.callback.DialogCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SuggestActivity extends TitleActivity implements View.OnClickListener {

    private final String TAG = SuggestActivity.class.getSimpleName();

    private RelativeLayout mRlSuggestType;
    private TextView mTvSuggestType;
    private EditText mEditTel;
    private EditText mEditSuggest;
    private Button mBtnSuggest;
    /**
     * Category code from 1 to 4, equal to the dialog item index plus one; starts at 1, the first
     * item.
     */
    private int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_suggest));
        // Hides the mLlAction view from the title layout.
        mLlAction.setVisibility(View.GONE);
        mRlSuggestType = findViewById(R.id.rl_suggest_type);
        mRlSuggestType.setOnClickListener(this);
        mTvSuggestType = findViewById(R.id.tv_suggest_type);
        mEditTel = findViewById(R.id.edit_suggest_tel);
        mEditTel.setText((String)SPUtils.get(this,"mobile",""));
        mEditSuggest = findViewById(R.id.edit_suggest);
        mBtnSuggest = findViewById(R.id.btn_suggest);
        mBtnSuggest.setOnClickListener(this);
    }

    private void submitSuggest() {
        // Only the feedback text is checked before this call; the phone is sent exactly as typed,
        // even when empty.
        OkGo.<CommonResponse<Void>>post("https://app.recruit.example/index.php?m=Appapinewtwo&c=index&a=feedback")
                .params("infotype", mType)
                .params("tel", mEditTel.getText().toString())
                .params("feedback", mEditSuggest.getText().toString())
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(SuggestActivity.this, response.body().msg);
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable throwable = response.getException();
                        // Exceptions that handleException does not handle are shown as a toast
                        // only when they are IllegalStateException, using their message; others
                        // produce no message.
                        if (!handleException(SuggestActivity.this, throwable)
                                && throwable instanceof IllegalStateException) {
                            ToastUtils.showShort(SuggestActivity.this, throwable.getMessage());
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_suggest_type:
                selectType();
                break;
            case R.id.btn_suggest:
                if (TextUtils.isEmpty(mEditSuggest.getText().toString())) {
                    ToastUtils.showShort(this, getResources().getString(R.string.toast_empty));
                } else
                    submitSuggest();
                break;
        }
    }

    private void selectType() {
        final String[] types = {"建议", "意见", "求助", "投诉"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择意见类型");
        // The current mType minus one preselects an item; for example, mType 3 checks 求助, and
        // choosing index 3 stores mType 4.
        builder.setSingleChoiceItems(types, mType - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mType = which + 1;
                mTvSuggestType.setText(types[which]);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a dialog 972 pixels wide.
        lp.width = (int) (display.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
    }
}
