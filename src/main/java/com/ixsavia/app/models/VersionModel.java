/*
 * A read-only version record with a numeric version and a download address, exposed only through
 * getters.
 */
package com.ixsavia.app.models;

/**
 * 版本信息
 */
public class VersionModel {
    private double version;
    private String down_url;

    public double getVersion() {
        return version;
    }

    public String getDown_url() {
        return down_url;
    }
}
