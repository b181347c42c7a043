/*
 * Serializable data holder for one resume, with public fields and no behaviour; other code sets
 * and reads the fields directly. Numeric codes such as sex, education and experience sit next to
 * string fields of the same stem ending in _cn, and tag_cn is a raw List whose element type is not
 * checked.
 */
package com.ixsavia.app.models;

import java.io.Serializable;
import java.util.List;

public class ResumeModel implements Serializable {
    private static final long serialVersionUID = 6753210234564872868L;

    public int id;
    public int uid;
    public int sex;
    public int education;
    public int experience;
    public int like_num;
    public int complete_percent;
    public int birthdate;
    public int audit;
    public int show_contact;
    public String fullname;
    public String telephone;
    public String email;
    public String tag;
    public String title;
    public String refreshtime_cn;
    public String avatar;
    public String intention_jobs_id;
    public String photo_img_url;
    public String photo_img;
    public String current_cn;
    public String resume_url;
    public String age;
    public String sex_cn;
    public String education_cn;
    public String intention_jobs;
    public String experience_cn;
    public String wage_cn;
    public String district_cn;
    public String specialty;
    public List tag_cn;

}
