/*
 * Starts a RongCloud audio or video call. It sets the capture configuration, joins the named RTC
 * room when the IM client is connected, and on success either reports a cancelled incoming call or
 * opens CallActivity. startVideoActivity is the entry point; joinRoom, startCallActivity and
 * quitRoom run only from the join callback. startCallActivity reads the joined room back from
 * CenterManager, so it runs only after the join has succeeded.
 */
package com.ixsavia.app.rong.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixsavia.app.App;
import com.ixsavia.app.R;
import com.ixsavia.app.rong.call.CallActivity;
import com.ixsavia.app.rong.message.RoomInfoMessage;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.ixsavia.app.views.DialogCommon;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class CallUtils {
    /**
     * Replaced with an empty list on each startVideoActivity call; when the IM client is not
     * connected, its contents become the permission array that is requested.
     */
    List<String> unGrantedPermissions;
    public void startVideoActivity(Context context,String roomName,RongRTCRoomConfig.LiveType livetype,boolean isReceive,String targetId) {
        unGrantedPermissions = new ArrayList<>();
        // Capture settings are applied before the join, and with no resolution given this selects
        // the 1080p, 30 fps profile.
        updateConfiguration();
        //请在appKey强制刷新时建立连接，然后再加入房间
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {//已连接
            joinRoom(context,livetype, roomName,isReceive,targetId);
        } else {//未连接
            // Without an IM connection no room is joined; the list is requested with request code
            // 0 instead, and the cast requires context to be an Activity.
            String[] unAllowPermission = new String[unGrantedPermissions.size()];
            ActivityCompat.requestPermissions((Activity) context, unGrantedPermissions.toArray(unAllowPermission), 0);
        }

    }

    private void joinRoom(final Context context,RongRTCRoomConfig.LiveType liveType, final String roomId,final boolean isReceive, String targetId) {
        RongRTCRoomConfig config = new RongRTCRoomConfig.Builder()
                .setRoomType(RongRTCRoomConfig.RoomType.NORMAL)
                .setLiveType(liveType)
                .build();
        RongRTCEngine.getInstance().joinRoom(roomId, config, new JoinRoomUICallBack() {

            @Override
            protected void onUiSuccess(RongRTCRoom room) {
                Map<String,RongRTCRemoteUser> remoteUsers = room.getRemoteUsers();
                //接听时房间内已无对方，说明对方已取消
                if (isReceive && remoteUsers.size() == 0) {
                    // A receiver who finds nobody in the room gets a notice on the activity from
                    // App.activityTracker and leaves the room again, so no call screen opens.
                    DialogCommon common = new DialogCommon(App.activityTracker.getCurActivity(),new DialogCommon.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    common.setTitle("通知");
                    common.disCancel();
                    common.setContent("对方已取消");
                    common.show();
                    quitRoom(roomId);
                } else {
                    Toast.makeText(context, context.getString(R.string.join_room_success), Toast.LENGTH_SHORT).show();
                    // openCamera is true for every live type except AUDIO_VIDEO, and it is passed
                    // on as both the camera extra and the join mode.
                    startCallActivity(context,roomId, liveType != RongRTCRoomConfig.LiveType.AUDIO_VIDEO, targetId);
                }
            }

            @Override
            protected void onUiFailed(RTCErrorCode rtcErrorCode) {
                // A failed join only logs and toasts the error code and reason; nothing is retried
                // or cleaned up here.
                Log.e("zk", "加入房间失败错误码："+rtcErrorCode.toString());
                Log.e("zk", "加入房间失败原因："+rtcErrorCode.gerReason());
                Toast.makeText(context, "加入房间失败错误码："+rtcErrorCode.toString()+"  加入房间失败原因："+rtcErrorCode.gerReason(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Master status comes from the remote user count. An empty or null remote map gives mastersize
     * 0, so this user is master and sends master 1; with one remote user already present, master
     * is 0.
     */
    private void startCallActivity(Context context,String roomId, boolean openCamera,String targetId) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("blinktalk.io.ROOMID", roomId);
        intent.putExtra("blinktalk.io.USER_NAME", SPUtils.get(context,"fullname","").toString());
        intent.putExtra("blinktalk.io.EXTRA_CAMERA", openCamera);
        intent.putExtra("blinktalk.io.EXTRA_OBSERVER", false);//是否观察者
        intent.putExtra("EXTRA_AUTO_TEST", false);//是否自动化测试
        intent.putExtra("EXTRA_WATER", false);
        intent.putExtra("EXTRA_IS_LIVE",  false);//是否是直播容灾
        intent.putExtra("EXTRA_TARGET_ID", targetId);//接收方id

        // Reads the room held by CenterManager rather than the room handed to joinRoom's callback.
        RongRTCRoom rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
        String userid = rongRTCRoom.getLocalUser().getUserId();
        String username = SPUtils.get(context,"fullname","").toString();//自己用户名
        int mastersize = rongRTCRoom.getRemoteUsers() != null ? rongRTCRoom.getRemoteUsers().size() : 0;
        intent.putExtra("EXTRA_IS_MASTER", mastersize == 0 ? true : false);//是否为主播
        // The same userId, name, join mode, time and master flag go into both this message and the
        // JSON below; joinMode is 1 with camera and 0 without.
        RoomInfoMessage roomInfo = new RoomInfoMessage(userid,username,openCamera ? 1 : 0, System.currentTimeMillis(), mastersize == 0 ? true : false);
        //同时设置房间内用户属性
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId",userid);
            jsonObject.put("userName",username);
            jsonObject.put("joinMode",openCamera ? 1 : 0);
            jsonObject.put("joinTime",System.currentTimeMillis());
            jsonObject.put("master",mastersize == 0 ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stores the JSON under the user's own id as key and passes roomInfo along with it; both
        // success and failure are ignored.
        rongRTCRoom.setRoomAttributeValue(jsonObject.toString(), userid, roomInfo, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                //设置用户属性成功
            }

            @Override
            public void onUiFailed(RTCErrorCode rtcErrorCode) {
                //失败
            }
        });
        // Starting an activity from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private void quitRoom(String roomID) {
        RongRTCEngine.getInstance().quitRoom(roomID, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {

            }

            @Override
            public void onUiFailed(RTCErrorCode rtcErrorCode) {
            }
        });
    }

    /**
     * 初始化配置
     */
    private void updateConfiguration() {
        RongRTCConfig.Builder builder = new RongRTCConfig.Builder();
        RongRTCConfig.RongRTCVideoProfile profile = selectiveResolution(null, null);
        builder.setVideoProfile(profile);
        builder.videoCodecs(RongRTCConfig.RongRTCVideoCodecs.VP8);
        RongRTCCapture.getInstance().setRTCConfig(builder.build());
    }

    /**
     * Maps a "WxH" string and a frame rate to a profile. An empty rate defaults to "30", and a
     * null or empty resolution returns 1080p at 30 fps. For example, "1280x720" with a null rate
     * splits into 1280 and 720 and calls parseVideoProfile(1280, 720, 30).
     */
    private RongRTCConfig.RongRTCVideoProfile selectiveResolution(String resolution, String resolutionFrameRate) {
        if (TextUtils.isEmpty(resolutionFrameRate)) {
            resolutionFrameRate = "30";
        }
        if (resolution == null || resolution.equals("")) {
            return RongRTCConfig.RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_1080P_30f;
        }
        String[] widthAndHeight = resolution.split("x");
        return RongRTCConfig.RongRTCVideoProfile.parseVideoProfile(Integer.valueOf(widthAndHeight[0]), Integer.valueOf(widthAndHeight[1]), Integer.valueOf(resolutionFrameRate));
    }


}
