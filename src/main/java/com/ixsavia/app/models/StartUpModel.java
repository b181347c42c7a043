/*
 * Read-only splash advert data: private fields exposed only through getters, and toString prints
 * all three fields.
 */
package com.ixsavia.app.models;

/**
 * 启动页广告
 */
public class StartUpModel {
    private String img_url;
    private String url;
    /**
     * Kept as a String, not parsed into a flag.
     */
    private String is_out_url;

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_out_url() {
        return is_out_url;
    }

    @Override
    public String toString() {
        return "StartUpModel{img_url='" + img_url + "', url='" + url + "', is_out_url='" + is_out_url + "'}";
    }
}
