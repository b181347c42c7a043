/*
 * Serializable profile of one member: contact and audit values, login times, avatar, nickname and
 * title, account identifiers such as uid, utype and registration_id, and a rong_token. Every field
 * is public and also has a getter and setter, so reads and writes through either path hit the same
 * storage.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 *  个人会员资料
 *
 */

public class MembersModel implements Serializable {
    /**
     * An explicit serialVersionUID keeps previously serialized members readable after compatible
     * edits such as adding a field.
     */
    private static final long serialVersionUID = 6753210234564872869L;

    public String email;
    public String mobile;
    public String password;
    public String pwd_hash;
    /**
     * last_login_time is an int; last_login_time_cn is a separate string that this class never
     * derives from it, so updating one leaves the other stale.
     */
    public int last_login_time;
    public String last_login_time_cn;
    /**
     * avatars and avatar are two independent strings with their own accessors; setting one does
     * not change the other.
     */
    public String avatars;
    public String avatar;
    public String title;
    public String rong_token;
    public String nickname;
    public String to_perfect;
    /**
     * uid and utype are ints, so an unset value reads as 0 rather than null.
     */
    public int uid;
    public int utype;
    public String username;
    /**
     * email_audit and mobile_audit are int values kept apart from the email and mobile strings
     * they sit beside.
     */
    public int email_audit;
    public int mobile_audit;
    public int education;
    public int reg_type;
    /**
     * registration_id and android_app_size are declared last and also appear last in toString.
     */
    public String registration_id;
    public String android_app_size;

    /**
     * Accessor pairs follow a different order from the fields; each simply reads or writes its own
     * field with no checks, so null and empty strings pass through unchanged.
     */
    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public String getAndroid_app_size() {
        return android_app_size;
    }

    public void setAndroid_app_size(String android_app_size) {
        this.android_app_size = android_app_size;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmail_audit() {
        return email_audit;
    }

    public void setEmail_audit(int email_audit) {
        this.email_audit = email_audit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobile_audit() {
        return mobile_audit;
    }

    public void setMobile_audit(int mobile_audit) {
        this.mobile_audit = mobile_audit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPwd_hash() {
        return pwd_hash;
    }

    public void setPwd_hash(String pwd_hash) {
        this.pwd_hash = pwd_hash;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getLast_login_time() {
        return last_login_time;
    }

    /**
     * Takes an int, so values above 2147483647 cannot be represented; a wider value must be
     * narrowed by the caller.
     */
    public void setLast_login_time(int last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLast_login_time_cn() {
        return last_login_time_cn;
    }

    public void setLast_login_time_cn(String last_login_time_cn) {
        this.last_login_time_cn = last_login_time_cn;
    }

    public String getAvatars() {
        return avatars;
    }

    /**
     * Sets avatars only; avatar keeps its previous value.
     */
    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public int getReg_type() {
        return reg_type;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }

    public String getRong_token() {
        return rong_token;
    }

    public void setRong_token(String rong_token) {
        this.rong_token = rong_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTo_perfect() {
        return to_perfect;
    }

    public void setTo_perfect(String to_perfect) {
        this.to_perfect = to_perfect;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Sets avatar only; avatars is untouched.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists every field, Strings quoted and ints bare, e.g. uid 5 with a null username prints
        // uid=5 and username='null'.
        return "MembersModel{" +
                "uid=" + uid +
                ", utype=" + utype +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", email_audit=" + email_audit +
                ", mobile='" + mobile + '\'' +
                ", mobile_audit=" + mobile_audit +
                ", password='" + password + '\'' +
                ", pwd_hash='" + pwd_hash + '\'' +
                ", education=" + education +
                ", last_login_time=" + last_login_time +
                ", last_login_time_cn='" + last_login_time_cn + '\'' +
                ", avatars='" + avatars + '\'' +
                ", avatar='" + avatar + '\'' +
                ", title='" + title + '\'' +
                ", reg_type=" + reg_type +
                ", rong_token='" + rong_token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", to_perfect='" + to_perfect + '\'' +
                ", registration_id='" + registration_id + '\'' +
                ", android_app_size='" + android_app_size + '\'' +
                '}';
    }
}
