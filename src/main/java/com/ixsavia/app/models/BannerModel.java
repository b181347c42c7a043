/*
 * One scrolling notice with id, title and URL, like BannerImg but with no image. It is read-only
 * after parsing.
 */
package com.ixsavia.app.models;

/**
 * 首页滚动公告（新闻公告第一页）
 */
public class BannerModel {

    public static class DataBean {
        private int id;
        private String title;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
