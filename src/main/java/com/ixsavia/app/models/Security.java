/*
 * One security-center row: a label and its current value text, both fixed by the constructor.
 */
package com.ixsavia.app.models;

/**
 * 安全中心的一行：名称和当前内容（已绑定的邮箱、手机号，或“未绑定”）
 */
public class Security {
    private String name;
    private String cont;

    public Security(String name, String cont) {
        this.name = name;
        this.cont = cont;
    }

    public String getName() {
        return name;
    }

    public String getCont() {
        return cont;
    }
}
