/*
 * Job category with a string id and a job name, filled only by parsing.
 */
package com.ixsavia.app.models;

/**
 * 企业的职位类别（按职位推荐简历）
 */
public class JobCateModel {
    private String id;
    private String job_name;

    public String getId() {
        return id;
    }

    public String getJob_name() {
        return job_name;
    }
}
