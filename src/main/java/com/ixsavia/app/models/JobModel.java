/*
 * Serializable record of one job posting, pairing numeric codes such as nature, sex, trade,
 * education and experience with _cn string counterparts, plus counters, links, tags and the
 * posting text. Only toString has behavior; every field is public and written directly.
 */
package com.ixsavia.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * 招聘职位
 */

public class JobModel implements Serializable {
    /**
     * Fixed serialVersionUID: adding fields keeps old streams readable, but changing field types
     * or this value makes them unreadable.
     */
    private static final long serialVersionUID = 6753210234564870868L;

    public int id;
    public int uid;
    /**
     * audit and _audit are two separate ints; nothing here links them, so each must be set on its
     * own.
     */
    public int audit;
    public int display;
    public String jobs_name;
    public String companyname;
    public int company_id;
    public int nature;
    public String nature_cn;
    public int sex;
    public String sex_cn;
    public int trade;
    public String trade_cn;
    public String district;
    public String district_cn;
    public int education;
    public String education_cn;
    public int experience;
    public String experience_cn;
    /**
     * tag is a single string while tag_cn below holds a list, filled independently.
     */
    public String tag;
    public String wage_cn;
    public String age_cn;
    public String jobs_url;
    public String refreshtime;
    public String refreshtime_cn;
    public int applys;
    public int views;
    public int _audit;
    public String status_cn;
    public String logo_url;
    public String contents;
    public String map_range;
    public int like_num;
    public int is_favor;
    /**
     * Raw List: the element type is unchecked, so readers must cast each element, and a wrong
     * guess fails only at run time with ClassCastException.
     */
    public List tag_cn;

    @Override
    public String toString() {
            // Builds one line in its own order, placing tag_cn right after tag; a null list prints
            // as tag_cn=null.
            return "JobModel{" +
                    "id=" + id +
                    ", uid=" + uid +
                    ", audit=" + audit +
                    ", display=" + display +
                    ", jobs_name='" + jobs_name + '\'' +
                    ", companyname='" + companyname + '\'' +
                    ", company_id=" + company_id +
                    ", nature=" + nature +
                    ", nature_cn='" + nature_cn + '\'' +
                    ", sex=" + sex +
                    ", sex_cn='" + sex_cn + '\'' +
                    ", trade=" + trade +
                    ", trade_cn='" + trade_cn + '\'' +
                    ", district='" + district + '\'' +
                    ", district_cn='" + district_cn + '\'' +
                    ", education=" + education +
                    ", education_cn='" + education_cn + '\'' +
                    ", experience=" + experience +
                    ", experience_cn='" + experience_cn + '\'' +
                    ", tag='" + tag + '\'' +
                    ", tag_cn=" + tag_cn +
                    ", wage_cn='" + wage_cn + '\'' +
                    ", age_cn='" + age_cn + '\'' +
                    ", jobs_url='" + jobs_url + '\'' +
                    ", refreshtime='" + refreshtime + '\'' +
                    ",refreshtime_cn='" + refreshtime_cn + '\'' +
                    ", applys=" + applys +
                    ", views=" + views +
                    ", _audit=" + _audit +
                    ", status_cn='" + status_cn + '\'' +
                    ", logo_url='" + logo_url + '\'' +
                    ", contents='" + contents + '\'' +
                    ", map_range='" + map_range + '\'' +
                    ", like_num=" + like_num +
                    ", is_favor=" + is_favor +
                    '}';
    }
}
