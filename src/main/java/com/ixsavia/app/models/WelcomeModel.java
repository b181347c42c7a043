/*
 * A read-only holder for one guide-page image address.
 */
package com.ixsavia.app.models;

/**
 * 引导页图片
 */
public class WelcomeModel {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
