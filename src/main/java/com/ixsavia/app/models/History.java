/*
 * String record of one history entry: an id, jobs_name, addtime, companyname and jobsid, set
 * together by the constructor and changeable one by one through setters.
 */
package com.ixsavia.app.models;

public class History {

    private String id;
    private String jobs_name;
    private String addtime;
    private String companyname;
    private String jobsid;

    @Override
    public String toString() {
        // Fields print in declaration order; null shows as 'null', e.g. jobsid='null'.
        return "History{" +
                "id='" + id + '\'' +
                ", jobs_name='" + jobs_name + '\'' +
                ", addtime='" + addtime + '\'' +
                ", companyname='" + companyname + '\'' +
                ", jobsid='" + jobsid + '\'' +
                '}';
    }

    /**
     * Declaring this removes Java's implicit no-arg constructor, so code creating an instance must
     * supply all five values, in this order.
     */
    public History(String id, String jobs_name, String addtime, String companyname, String jobsid) {
        this.id = id;
        this.jobs_name = jobs_name;
        this.addtime = addtime;
        this.companyname = companyname;
        this.jobsid = jobsid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public void setJobs_name(String jobs_name) {
        this.jobs_name = jobs_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    /**
     * jobsid is a string kept separate from id; nothing here ties the two together.
     */
    public String getJobsid() {
        return jobsid;
    }

    public void setJobsid(String jobsid) {
        this.jobsid = jobsid;
    }
}
