/*
 * Serializable record of one job a person saved, with job and company ids, job summary text, links
 * and time values.
 */
package com.ixsavia.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Des: 个人中心，收藏职位，数据模型
 */

public class PersonalFavoritesModel implements Serializable {
    private static final long serialVersionUID = 6703240234514872869L;

    public int did;
    public int jobs_id;
    public int personal_uid;
    public String jobs_name;
    public String companyname;
    public int company_id;
    public String addtime;
    public String wage_cn;
    public String age_cn;
    public String education_cn;
    public String category_cn;
    public String experience_cn;
    public String district_cn;
    public String jobs_url;
    public String refreshtime;
    public String company_url;
    /**
     * Raw List beside the tag_cn string: the element type is unchecked, so reads need casts.
     */
    public List tag_arr;
    public String tag_cn;
}
