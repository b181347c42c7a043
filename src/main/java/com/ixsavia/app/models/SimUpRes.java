/*
 * A plain response shape with a status code, a message and a member payload, all as public fields
 * with no logic.
 */
package com.ixsavia.app.models;

/**
 * 修改密码的返回：data 中带新的登录密码
 */
public class SimUpRes {
    public int code;
    public String msg;
    public MembersModel data;
}
