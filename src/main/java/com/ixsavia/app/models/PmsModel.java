/*
 * Serializable message record with sender and recipient ids and names, the message text, its time,
 * reply values and an unread count. Fields are public and mirrored by plain getters and setters,
 * with no toString override, so printing one shows only the class name and hash.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * IM消息数据模型
 */

public class PmsModel implements Serializable {
    /**
     * An explicit version id keeps serialized messages readable after compatible changes.
     */
    private static final long serialVersionUID = 6753210234564872809L;

    /**
     * pmid, msgtype and noread are ints that default to 0 when unset; the user ids beside them are
     * Strings.
     */
    public int pmid;
    public int msgtype;
    /**
     * Sender id as a String next to the msgfrom name; nothing here keeps the pair in sync.
     */
    public String msgfromuid;
    public String msgfrom;
    public String msgtouid;
    public String msgtoname;
    public String message;
    public String dateline;
    /**
     * is_new is a String, not a boolean, so tests on it compare text.
     */
    public String is_new;
    public String reply;
    public String replytime;
    /**
     * replyuid is separate from msgfromuid and msgtouid; nothing here checks that it matches
     * either.
     */
    public String replyuid;
    public int noread;

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsgfromuid() {
        return msgfromuid;
    }

    public void setMsgfromuid(String msgfromuid) {
        this.msgfromuid = msgfromuid;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public String getMsgtouid() {
        return msgtouid;
    }

    public void setMsgtouid(String msgtouid) {
        this.msgtouid = msgtouid;
    }

    public String getMsgtoname() {
        return msgtoname;
    }

    public void setMsgtoname(String msgtoname) {
        this.msgtoname = msgtoname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReplyuid() {
        return replyuid;
    }

    public void setReplyuid(String replyuid) {
        this.replyuid = replyuid;
    }

    public int getNoread() {
        return noread;
    }

    /**
     * Accepts any int, including negatives; no bound is enforced.
     */
    public void setNoread(int noread) {
        this.noread = noread;
    }
}
