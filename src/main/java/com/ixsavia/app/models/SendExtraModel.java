/*
 * Holds the extra fields sent with a chat message, kept as public fields that the constructor
 * fills once, with no other logic.
 */
package com.ixsavia.app.models;

/**
 * 发送消息时附带的自定义内容（接收方按 ExtraMessageModel 读取同名字段）
 */
public class SendExtraModel {
    public String userId;
    public boolean isRefuse;
    /** 消息类型：1 文字，0 语音，2 视频 */
    public int customize;
    /** 媒体类型：0 无，1 视频，2 语音 */
    public int streamType;
    public String roomNumber;

    /**
     * Parameters map by position, not by name: status fills isRefuse, msgType fills customize,
     * mediaType fills streamType and roomId fills roomNumber.
     */
    public SendExtraModel(String userId, boolean status, int msgType, int mediaType, String roomId) {
        this.userId = userId;
        this.isRefuse = status;
        this.customize = msgType;
        this.streamType = mediaType;
        this.roomNumber = roomId;
    }
}
