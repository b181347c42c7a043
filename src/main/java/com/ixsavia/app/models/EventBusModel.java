/*
 * Carries one refresh event type fixed at construction. Receivers compare getType with the two
 * constants to choose which list to reload.
 */
package com.ixsavia.app.models;

/**
 * EventBus 事件：编辑页关闭后通知列表刷新
 */
public class EventBusModel {
    /** 简历、求职意向已编辑 */
    public static final int EVENT_REFRESH_PERSONAL_INTENT = 1;
    /** 企业资料、职位已编辑 */
    public static final int EVENT_REFRESH_COMPANY_INTENT = 2;

    private final int type;

    public EventBusModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
