/*
 * Public-field record with no logic, shaped much like StoreTenementModel but with area held as a
 * String and extra store_name and address fields. Times such as addtime and refreshtime are plain
 * strings that are not parsed here.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 门店转让内容
 */
public class StoreTransferModel implements Serializable {
    private static final long serialVersionUID = 6753210234564872861L;

    public int id;
    public int uid;
    public int category;
    public int click;
    public int rent;
    public int engagein;
    public int fee;
    public int audit;
    public String title;
    public String refreshtime;
    public String contact;
    public String mobile;
    public String tag;
    public String addtime;
    public String district;
    public String category_cn;
    public String area;
    public String district_cn;
    public String engagein_cn;
    public String store_name;
    public String address;
}
