package com.sylavik.sdk.data;

import android.content.Context;

import java.util.Map;

/**
 * One server request: where it goes and the parameters it posts.
 */
public class RequestModel {
    private final String url;
    private final Context context;
    private final Map<String, String> params;

    public RequestModel(String url, Context context, Map<String, String> params) {
        this.url = url;
        this.context = context;
        // The map is stored as passed, so later changes to it show in the request.
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
