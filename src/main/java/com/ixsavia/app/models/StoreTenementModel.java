/*
 * Serializable record of a store rental listing, with public fields and no logic. Unlike
 * StoreTransferModel, area is an int with an area_cn string beside it, rent has a rent_cn string,
 * and there is no store_name or address field.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

public class StoreTenementModel implements Serializable {
    private static final long serialVersionUID = 6753210234564872862L;

    public int id;
    public int uid;
    public int category;
    public int click;
    public int rent;
    public int engagein;
    public int fee;
    public int audit;
    public int area;
    public String title;
    public String refreshtime;
    public String contact;
    public String mobile;
    public String tag;
    public String addtime;
    public String district;
    public String category_cn;
    public String rent_cn;
    public String area_cn;
    public String district_cn;
    public String engagein_cn;
}
