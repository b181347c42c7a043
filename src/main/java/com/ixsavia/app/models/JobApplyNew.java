/*
 * Page of job-application results: a list of PersonalJobsApplyModel items, with count and page as
 * strings and a jobs_list string-to-string map.
 */
package com.ixsavia.app.models;

import java.util.List;
import java.util.Map;

/**
 * Des: 申请反馈数据
 */

public class JobApplyNew {

    public List<PersonalJobsApplyModel> list;
    public String count;
    public String page;
    public Map<String, String> jobs_list;

    @Override
    public String toString() {
        return "JobApplyNew{" +
                "list=" + list +
                ", count='" + count + '\'' +
                ", page='" + page + '\'' +
                ", jobs_list=" + jobs_list +
                '}';
    }
}
