/*
 * JSON reply that carries only a status code and a message, with no data payload.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 自动消息提示（无具体数据）的 json 相应对象
 */

public class SimpleResponse implements Serializable {


    private static final long serialVersionUID = -1477609349345966116L;

    public int code;
    public String msg;


    /**
     * Copies code and msg into a fresh CommonResponse<Void>.
     */
    public CommonResponse<Void> toCommonResponse() {
        CommonResponse<Void> rep = new CommonResponse<>();
        rep.code = this.code;
        rep.msg = this.msg;

        return rep;
    }
}
