/*
 * Serializable record of one job application, joining resume, job and company ids with the
 * applicant's summary text, reply state and links; JobApplyNew carries a list of them.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 个人职位申请
 */

public class PersonalJobsApplyModel implements Serializable {
    private static final long serialVersionUID = 6753200234564872869L;

    public int did;
    public int resume_id;
    public String resume_name;
    public int personal_uid;
    public int jobs_id;
    public String jobs_name;
    public int company_id;
    /**
     * company_name and companyname are two distinct fields; nothing here copies one into the
     * other, so both may need checking.
     */
    public String company_name;
    public int company_uid;
    public String apply_addtime;
    /**
     * is_reply is an int and is_reply_cn a separate string; neither is derived from the other in
     * this class.
     */
    public int is_reply;
    public String is_reply_cn;
    public String companyname;
    public String fullname;
    public String sex_cn;
    public String education_cn;
    public String experience_cn;
    public String age;
    public String resume_url;
    public String jobs_url;
    /**
     * A String here, unlike the int personal_look in InterviewModel.
     */
    public String personal_look;

    @Override
    public String toString() {
        // Prints every field in declaration order, e.g. did 7 with a null fullname yields did=7
        // and fullname='null'.
        return "PersonalJobsApplyModel{" +
                "did=" + did +
                ", resume_id=" + resume_id +
                ", resume_name='" + resume_name + '\'' +
                ", personal_uid=" + personal_uid +
                ", jobs_id=" + jobs_id +
                ", jobs_name='" + jobs_name + '\'' +
                ", company_id=" + company_id +
                ", company_name='" + company_name + '\'' +
                ", company_uid=" + company_uid +
                ", apply_addtime='" + apply_addtime + '\'' +
                ", is_reply=" + is_reply +
                ", is_reply_cn='" + is_reply_cn + '\'' +
                ", companyname='" + companyname + '\'' +
                ", fullname='" + fullname + '\'' +
                ", sex_cn='" + sex_cn + '\'' +
                ", education_cn='" + education_cn + '\'' +
                ", experience_cn='" + experience_cn + '\'' +
                ", age='" + age + '\'' +
                ", resume_url='" + resume_url + '\'' +
                ", jobs_url='" + jobs_url + '\'' +
                ", personal_look='" + personal_look + '\'' +
                '}';
    }
}
