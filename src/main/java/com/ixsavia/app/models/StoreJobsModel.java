/*
 * Serializable record of a store's job posting, held in public fields with no logic. Pay is kept
 * as an int minwage/maxwage pair next to an int negotiable field, while addtime and refreshtime
 * stay as unparsed strings.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

public class StoreJobsModel implements Serializable {
    private static final long serialVersionUID = 6753210234564872860L;

    public int id;
    public int uid;
    public String jobs_name;
    public int amount;
    public String education_cn;
    public String category_cn;
    public int negotiable;
    public String addtime;
    public int minwage;
    public int maxwage;
    public String district;
    public String district_cn;
    public String contact;
    public String mobile;
    public String address;
    public String contents;
    public String refreshtime;
    public int like_num;
    public int category;
    public String store_name;
}
