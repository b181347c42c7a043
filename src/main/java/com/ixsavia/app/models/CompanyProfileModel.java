/*
 * Company profile record holding codes for trade, nature, scale and district alongside matching
 * _cn string fields, plus contact details and logo values.
 */
package com.ixsavia.app.models;

/**
 * Des: 企业资料信息
 */

public class CompanyProfileModel {


    public int id;
    public int uid;
    public String companyname;
    public String short_name;
    /**
     * logo and logo_url are separate strings; neither is derived from the other here.
     */
    public String logo;
    public String logo_url;
    public int trade;
    public int nature;
    public int audit_cer;
    public int scale;
    public String registered;
    public String contact;
    public String telephone;
    public String landline_tel;
    public String email;
    public String currency;
    public String scale_cn;
    public String trade_cn;
    public String nature_cn;
    public String district;
    public String district_cn;
    public String address;
    public String refreshtime;
}
