/*
 * One home banner item: id, title, link URL and image URL. There are only getters, so the fields
 * can be filled only by reflection, as a JSON parser does.
 */
package com.ixsavia.app.models;

/**
 * 首页轮播图
 */
public class BannerImg {

    public static class DataBean {
        private int id;
        private String title;
        private String url;
        private String img_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
