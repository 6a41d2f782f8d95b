package com.sylavik.sdk.data;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Request parameters copied from a bundle, values as strings; Serializable so it can be saved.
 */
public class RequestEntity extends LinkedHashMap<String, String> {

    public RequestEntity(Bundle bundle) {
        // Each value becomes String.valueOf(value), so the int 3 becomes "3". Null values are
        // skipped.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                put(key, String.valueOf(value));
            }
        }
    }
}
