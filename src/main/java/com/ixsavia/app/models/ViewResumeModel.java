/*
 * Serializable record for the entries AttentionActivity lists: it reads companyname and company_id
 * to open a company page and sends id to delete an entry. It carries both resume_id and resumeid,
 * and an int hasdown beside a String is_hasdown.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

public class ViewResumeModel implements Serializable {
    private static final long serialVersionUID = 6753201234564872869L;

    public int id;
    public int uid;
    public int resume_id;
    public int resume_uid;
    public int company_id;
    public int resumeid;
    public int hasdown;
    public String addtime;
    public String fullname;
    public String title;
    public String intention_jobs;
    public String major_cn;
    public String experience_cn;
    public String sex_cn;
    public String companyname;
    public String company_url;
    public String is_hasdown;
    public String education_cn;
    public String age;
}
