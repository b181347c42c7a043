// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.exception;

/** Thrown (and passed to onError) when the server answers with a non-2xx HTTP code. */
public class HttpException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int code;
    private final String message;

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
