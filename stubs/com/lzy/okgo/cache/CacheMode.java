// Replacement for the OkGo library (com.lzy.okgo, not in any registry): its cache modes.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
