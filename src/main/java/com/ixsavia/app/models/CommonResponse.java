/*
 * Generic envelope pairing a status code and message with a payload of caller-chosen type T.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 通用网络请求数据模型
 */

public class CommonResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    /**
     * 状态码
     */
    public int code;
    /**
     * 状态信息
     */
    public String msg;

    /**
     * Java serialization fails if a non-null data is not itself Serializable.
     */
    public T data;

    @Override
    public String toString() {
        return "CommonResponse{\n" +
                "\tcode=" + code + "\n" +
                "\tmsg='" + msg + '\'' + "\n" +
                "\tdata=" + data + "\n" +
                '}';
    }
}
