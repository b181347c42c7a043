/*
 * Holds an intention_jobs string and its intention_jobs_id, both read and written only through
 * accessors.
 */
package com.ixsavia.app.models;

/**
 * 期望职位
 */

public class PCateModel {

    private String intention_jobs;
    /**
     * Kept as a String, so comparing ids needs equals rather than ==.
     */
    private String intention_jobs_id;

    public String getIntention_jobs_id() {
        return intention_jobs_id;
    }

    public void setIntention_jobs_id(String intention_jobs_id) {
        this.intention_jobs_id = intention_jobs_id;
    }

    public String getIntention_jobs() {
        return intention_jobs;
    }

    public void setIntention_jobs(String intention_jobs) {
        this.intention_jobs = intention_jobs;
    }
}
