// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.model;

/** Result handed to the callbacks: converted body or exception, plus the raw OkHttp response. */
public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final boolean fromCache;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, boolean fromCache, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.fromCache = fromCache;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(boolean fromCache, T body, okhttp3.Response raw) {
        return new Response<>(body, null, fromCache, raw);
    }

    public static <T> Response<T> error(boolean fromCache, Throwable exception, okhttp3.Response raw) {
        return new Response<>(null, exception, fromCache, raw);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
