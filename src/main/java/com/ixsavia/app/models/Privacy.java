/*
 * Pairs an id with a comkeyword string, both private with accessors, and prints both quoted in
 * toString, e.g. a null comkeyword shows comkeyword='null'.
 */
package com.ixsavia.app.models;

public class Privacy {

    private String id;
    private String comkeyword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComkeyword() {
        return comkeyword;
    }

    public void setComkeyword(String comkeyword) {
        this.comkeyword = comkeyword;
    }

    @Override
    public String toString() {
        return "Privacy{" +
                "id='" + id + '\'' +
                ", comkeyword='" + comkeyword + '\'' +
                '}';
    }
}
