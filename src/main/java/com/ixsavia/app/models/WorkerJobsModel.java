/*
 * Public-field record with no logic; pay appears both as an int wage and a wage_cn string, and
 * demand, intro and welfare are plain strings.
 */
package com.ixsavia.app.models;

import java.io.Serializable;

/**
 * 工人找活 活计信息
 */
public class WorkerJobsModel implements Serializable {
    private static final long serialVersionUID = 6753210234564872866L;

    public int id;
    public int uid;
    public int wage;
    public int amount;
    public String jobs_name;
    public String wage_cn;
    public String demand;
    public String intro;
    public String refreshtime;
    public String addtime;
    public String district_cn;
    public String address;
    public String welfare;
}
