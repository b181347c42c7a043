/*
 * One page of job fairs: count and page as strings plus the list of MyJobfair entries.
 */
package com.ixsavia.app.models;

import java.util.List;

/**
 *  Des: 招聘会数据实体 ,结构：{count:'',list:[],page:''}
 *
 */

public class JobfairData {

    public String count;
    public String page;

    public List<MyJobfair> list;

    @Override
    public String toString() {
        return "JobfairData{" +
                "count='" + count + '\'' +
                ", list=" + list +
                ", page='" + page + '\'' +
                '}';
    }
}
