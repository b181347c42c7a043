/*
 * Record of a member's setmeal: ids, name and image, start and end times, expire, is_free, expense
 * and days values, and int quotas and switches such as download_resume and download_resume_max.
 */
package com.ixsavia.app.models;

public class MembersSetmealModel {

    public int id;
    public int uid;
    public int setmeal_id;
    public String setmeal_name;
    public String setmeal_img;
    public String starttime;
    public String endtime;
    public String added;
    public int expire;
    public int is_free;
    public int expense;
    public int days;
    public int download_resume;
    public int download_resume_max;
    public int refresh_jobs_free;
    public int show_contact_direct;
    public int jobs_meanwhile;
    public int show_apply_contact;
}
