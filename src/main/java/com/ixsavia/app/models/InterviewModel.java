/*
 * Serializable interview invitation record joining company, job and resume ids with candidate
 * summary text, interview time, contact details, address and notes.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 *  Des: 面试邀请数据
 */

public class InterviewModel implements Serializable {
    private static final long serialVersionUID = 6703240234564872869L;

    public int did;
    public int company_id;
    public int jobs_id;
    public String jobs_name;
    public String company_name;
    public int company_uid;
    public int resume_uid;
    public int resume_id;
    public String resume_name;
    /**
     * personal_look is an int here, while PersonalJobsApplyModel keeps a field of the same name as
     * a String.
     */
    public int personal_look;
    public String fullname;
    public String sex_cn;
    public String wage_cn;
    public String education_cn;
    public String experience_cn;
    public String age;
    public String interview_time;
    public String interview_addtime;
    public String contact;
    public String telephone;
    public String address;
    public String notes;
    public String resume_url;
    public String intention_jobs;
}
