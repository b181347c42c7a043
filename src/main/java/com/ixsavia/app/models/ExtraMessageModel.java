/*
 * Holds custom values carried with a received message: a user id, a refuse flag, a stream type, a
 * customize string and a room number, exposed both as public fields and through accessors.
 */
package com.ixsavia.app.models;

/**
 * 收到消息时自定义内容获取
 */

public class ExtraMessageModel {
    public String userId;
    public boolean isRefuse;
    public String streamType;
    public String customize;
    public String roomNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getter and setter follow the bean pattern for a boolean property named refuse, not
     * isRefuse, which matters to tools that map by property name.
     */
    public boolean isRefuse() {
        return isRefuse;
    }

    public void setRefuse(boolean refuse) {
        isRefuse = refuse;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getCustomize() {
        return customize;
    }

    public void setCustomize(String customize) {
        this.customize = customize;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
}
