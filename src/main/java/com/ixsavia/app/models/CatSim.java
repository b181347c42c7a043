/*
 * Pairs an option id with its name. toString returns the name, so widgets that draw items through
 * toString show it.
 */
package com.ixsavia.app.models;

/**
 * 分类选项（学历、经验、薪资等）：编号和名称
 */
public class CatSim {
    private int id;
    private String name;

    public CatSim(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
