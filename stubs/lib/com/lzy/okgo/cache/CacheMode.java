// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.cache;

/** How a request uses the in-memory response cache (see MemoryCache). */
public enum CacheMode {
    /** Follow HTTP caching only; this stand-in treats it like NO_CACHE. */
    DEFAULT,
    /** Neither read nor write the cache. */
    NO_CACHE,
    /** Request; on failure deliver the cached copy (onCacheSuccess) if there is one. */
    REQUEST_FAILED_READ_CACHE,
    /** Deliver the cached copy if there is one, otherwise request. */
    IF_NONE_CACHE_REQUEST,
    /** Deliver the cached copy first (if any), then request. */
    FIRST_CACHE_THEN_REQUEST
}
