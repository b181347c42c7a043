/*
 * Mutable string record for one consult entry (id, addtime, message, to_avatars, to_name), built
 * empty and filled by setters, or filled in one step by the five-argument constructor.
 */
package com.ixsavia.app.models;

public class Consult {

    private String id;
    private String addtime;
    private String message;
    private String to_avatars;
    private String to_name;

    /**
     * The no-arg constructor leaves every field null, so getters return null until a value is set.
     */
    public Consult() {
    }

    /**
     * Argument order matters: all five are Strings, so swapping two compiles silently and stores
     * values in the wrong fields.
     */
    public Consult(String id, String addtime, String message, String to_avatars, String to_name) {
        this.id = id;
        this.addtime = addtime;
        this.message = message;
        this.to_avatars = to_avatars;
        this.to_name = to_name;
    }

    @Override
    public String toString() {
        // Prints every field quoted; a null field appears as 'null', e.g. message='null'.
        return "Consult{" +
                "id='" + id + '\'' +
                ", addtime='" + addtime + '\'' +
                ", message='" + message + '\'' +
                ", to_avatars='" + to_avatars + '\'' +
                ", to_name='" + to_name + '\'' +
                '}';
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTo_avatars() {
        return to_avatars;
    }

    public void setTo_avatars(String to_avatars) {
        this.to_avatars = to_avatars;
    }
}
