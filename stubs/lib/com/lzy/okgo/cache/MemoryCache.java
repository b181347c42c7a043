// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Process-wide in-memory store of the last successful raw body per cache key. */
public final class MemoryCache {
    /**
     * Held only in memory and lost with the process, unlike OkGo, which keeps its cache in a
     * database.
     */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private MemoryCache() {}

    public static final class Entry {
        final byte[] bytes;
        final MediaType contentType;
        final int code;
        final String message;
        final Headers headers;
        final Protocol protocol;

        Entry(Response raw, byte[] bytes) {
            this.bytes = bytes;
            ResponseBody body = raw.body();
            this.contentType = body == null ? null : body.contentType();
            this.code = raw.code();
            this.message = raw.message();
            this.headers = raw.headers();
            this.protocol = raw.protocol();
        }

        /** A fresh okhttp3.Response carrying the stored body, for the given request. */
        public Response toResponse(Request request) {
            return new Response.Builder().request(request).protocol(protocol).code(code)
                    .message(message).headers(headers)
                    .body(ResponseBody.create(bytes, contentType)).build();
        }
    }

    public static Entry get(String key) {
        return key == null ? null : ENTRIES.get(key);
    }

    public static void put(String key, Response raw, byte[] bytes) {
        if (key != null) ENTRIES.put(key, new Entry(raw, bytes));
    }

    public static void clear() {
        ENTRIES.clear();
    }
}
