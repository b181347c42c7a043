/*
 * A RongCloud message content that encodes a room member's id, name, join mode, join time and
 * master flag as UTF-8 JSON. The JSONObject is created ordered, so keys appear in the order they
 * are put. master is sent as 1 or 0 rather than as a boolean.
 */
package com.ixsavia.app.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import java.nio.charset.StandardCharsets;

/**
 * 房间内用户信息消息：设置房间属性时通知房间内其他人
 */
@MessageTag(value = "App:RoomInfoMessage", flag = MessageTag.NONE)
public class RoomInfoMessage extends MessageContent {
    private final String userId;
    private final String userName;
    private final int joinMode;
    private final long joinTime;
    private final boolean master;

    public RoomInfoMessage(String userId, String userName, int joinMode, long joinTime, boolean master) {
        this.userId = userId;
        this.userName = userName;
        this.joinMode = joinMode;
        this.joinTime = joinTime;
        this.master = master;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject(true);
        o.put("userId", userId);
        o.put("userName", userName);
        o.put("joinMode", joinMode);
        o.put("joinTime", joinTime);
        // A receiver must read master as a number, for example 1 for the master, not as true or
        // false.
        o.put("master", master ? 1 : 0);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }
}
