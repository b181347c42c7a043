/*
 * Shows an interview call for a room the RTC engine has already joined; it never joins a room
 * itself. onCreate checks that the current RongRTCRoom matches the room id from the intent and
 * finishes otherwise. onResume sets the state line from the room's remote users. The hang-up
 * button quits the room and closes the screen whatever the result.
 */
package com.ixsavia.app.rong.call;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseActivity;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;

/**
 * 面试通话页：显示已加入的房间，挂断即退出房间
 */
public class CallActivity extends BaseActivity {
    private String mRoomId;
    private TextView mTvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomId = getIntent().getStringExtra("blinktalk.io.ROOMID");
        RongRTCRoom room = CenterManager.getInstance().getRongRTCRoom();
        // Finishing before setContentView means a missing or different room never shows a call
        // screen; mTvState stays null in that case, which onResume checks.
        if (room == null || !room.getRoomId().equals(mRoomId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_call);
        initView();
        // EXTRA_CAMERA 为 true 时不开摄像头，即语音面试
        boolean audioOnly = getIntent().getBooleanExtra("blinktalk.io.EXTRA_CAMERA", false);
        ((TextView) findViewById(R.id.tv_call_title)).setText(audioOnly ? "语音面试" : "视频面试");
        mTvState = findViewById(R.id.tv_call_state);
        findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongRTCRoom room = CenterManager.getInstance().getRongRTCRoom();
        // The state text is computed only at resume time, so it does not change while the screen
        // stays in front.
        if (mTvState != null && room != null) {
            mTvState.setText(room.getRemoteUsers().isEmpty() ? "等待对方接听…" : "通话中");
        }
    }

    private void hangUp() {
        RongRTCEngine.getInstance().quitRoom(mRoomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                finish();
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                // A failed quit still closes the screen, so hang-up always leaves the page.
                finish();
            }
        });
    }
}
