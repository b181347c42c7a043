/*
 * Serializable record of one part-time job: category, district, wage type and settlement codes
 * with _cn string counterparts, plus amount, wage, address, contents, contact and like count.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

public class PartTimeJobsModel implements Serializable {
    /**
     * A fixed serialVersionUID lets old streams be read after compatible field additions; changing
     * it makes them unreadable.
     */
    private static final long serialVersionUID = 6753210234564872867L;

    public int id;
    public int uid;
    public String jobs_name;
    public int category;
    public String category_cn;
    public String district;
    public String district_cn;
    public int amount;
    /**
     * wage, amount and like_num are ints, so an unset value reads as 0, indistinguishable from a
     * real zero.
     */
    public int wage;
    public int wage_type;
    public String wage_type_cn;
    public int settlement;
    public String settlement_cn;
    public String address;
    public String contents;
    public String contact;
    public String mobile;
    public String addtime;
    public String refreshtime;
    public int like_num;

    @Override
    public String toString() {
        // Prints fields in declaration order, strings quoted and ints bare, e.g. wage 3000 with a
        // null mobile gives wage=3000 and mobile='null'.
        return "PartTimeJobsModel{" +
                "id=" + id +
                ", uid=" + uid +
                ", jobs_name='" + jobs_name + '\'' +
                ", category=" + category +
                ", category_cn='" + category_cn + '\'' +
                ", district='" + district + '\'' +
                ", district_cn='" + district_cn + '\'' +
                ", amount=" + amount +
                ", wage=" + wage +
                ", wage_type=" + wage_type +
                ", wage_type_cn='" + wage_type_cn + '\'' +
                ", settlement=" + settlement +
                ", settlement_cn='" + settlement_cn + '\'' +
                ", address='" + address + '\'' +
                ", contents='" + contents + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", addtime='" + addtime + '\'' +
                ", refreshtime='" + refreshtime + '\'' +
                ", like_num=" + like_num +
                '}';
    }
}
