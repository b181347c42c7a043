/*
 * Flat, serializable record of one downloaded resume seen from the company side: resume and
 * company ids, candidate summary text, reply state and download time.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 企业中心，简历下载
 */

public class CompanyDownResumeModel implements Serializable {

    /**
     * An explicit id keeps saved streams readable after compatible field edits; changing this
     * value makes them unreadable.
     */
    private static final long serialVersionUID = 6753240234564872869L;
    public int did;
    public String title;
    public int resume_id;
    public String resume_name;
    public int resume_uid;
    public int company_uid;
    public int is_reply;
    public String fullname;
    public String sex_cn;
    public String education_cn;
    public String experience_cn;
    public String age;
    public String company_name;
    public String resume_url;
    public String down_addtime;
    public String is_reply_cn;
    public String intention_jobs;
}
