/*
 * Serializable record of one resume a company saved, with candidate summary fields, the resume
 * link and the time it was saved.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 企业中心，收藏简历
 */

public class CompanyFavoritesModel implements Serializable {
    private static final long serialVersionUID = 6713240234564872869L;

    public int did;
    public String title;
    public String favorites_addtime;
    public int resume_id;
    public int company_uid;
    public String fullname;
    public String sex_cn;
    public String education_cn;
    public String experience_cn;
    public String age;
    public String resume_url;
    public String intention_jobs;
}
