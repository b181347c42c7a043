/*
 * One job fair entry as a set of strings: an id, titles, address, hold dates and a sign_erweima
 * value. Its id field is read from whichever of several JSON keys arrives, through Gson's
 * SerializedName, so the same class can back lists whose records name that id differently.
 */
package com.ixsavia.app.models;

import com.google.gson.annotations.SerializedName;

/**
 * Des: 招聘会列表参数返回
 */

public class MyJobfair {

    /**
     * Gson writes this field as signupid and, when reading, also accepts jobfair_id or id; if
     * several appear in one object, the last one read wins.
     */
    @SerializedName(alternate = {"jobfair_id", "id"}, value = "signupid")
    private String signupid;
    private String addtime;
    private String title;
    /**
     * title and jobfair_title are stored separately; neither getter falls back to the other when
     * one is null.
     */
    private String jobfair_title;
    private String address;
    /**
     * holddate and the holddate_start and holddate_end pair are independent strings; nothing here
     * keeps them consistent or checks that start precedes end.
     */
    private String holddate;
    private String holddate_start;
    private String holddate_end;
    private String sign_erweima;

    @Override
    public String toString() {
        // A null field prints as 'null', e.g. sign_erweima='null'.
        return "MyJobfair{" +
                "signupid='" + signupid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", title='" + title + '\'' +
                ", jobfair_title='" + jobfair_title + '\'' +
                ", address='" + address + '\'' +
                ", holddate='" + holddate + '\'' +
                ", holddate_start='" + holddate_start + '\'' +
                ", holddate_end='" + holddate_end + '\'' +
                ", sign_erweima='" + sign_erweima + '\'' +
                '}';
    }

    /**
     * This is the only constructor, with nine String parameters in a fixed order; swapping any two
     * compiles and silently misplaces values.
     */
    public MyJobfair(String signupid,
                     String addtime,
                     String title,
                     String jobfair_title,
                     String address,
                     String holddate,
                     String holddate_start,
                     String holddate_end,
                     String sign_erweima) {
        this.signupid = signupid;
        this.addtime = addtime;
        this.title = title;
        this.jobfair_title = jobfair_title;
        this.address = address;
        this.holddate = holddate;
        this.holddate_start = holddate_start;
        this.holddate_end = holddate_end;
        this.sign_erweima = sign_erweima;
    }

    public String getHolddate_start() {
        return holddate_start;
    }

    public void setHolddate_start(String holddate_start) {
        this.holddate_start = holddate_start;
    }

    public String getHolddate_end() {
        return holddate_end;
    }

    public void setHolddate_end(String holddate_end) {
        this.holddate_end = holddate_end;
    }

    public String getSign_erweima() {
        return sign_erweima;
    }

    public void setSign_erweima(String sign_erweima) {
        this.sign_erweima = sign_erweima;
    }

    public String getJobfair_title() {
        return jobfair_title;
    }

    public void setJobfair_title(String jobfair_title) {
        this.jobfair_title = jobfair_title;
    }

    /**
     * Returns the id whichever key supplied it, so callers cannot tell whether it came from
     * jobfair_id or id.
     */
    public String getSignupid() {
        return signupid;
    }

    public void setSignupid(String signupid) {
        this.signupid = signupid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHolddate() {
        return holddate;
    }

    public void setHolddate(String holddate) {
        this.holddate = holddate;
    }
}
