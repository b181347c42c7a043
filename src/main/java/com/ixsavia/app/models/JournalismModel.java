/*
 * Holds one news list item in DataBean, which TrainAdapter also uses. All fields except id are
 * strings, so the add time and click count arrive as text to be formatted or shown.
 */
package com.ixsavia.app.models;

/**
 * 新闻资讯（公告、政务信息、培训），news&a=news_list 的列表项
 */
public class JournalismModel {

    public static class DataBean {
        private int id;
        private String title;
        private String author;
        private String addtime;
        private String click;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getClick() {
            return click;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Prints only the id and title.
            return "DataBean{id=" + id + ", title='" + title + "'}";
        }
    }
}
