// Replacement for the OkGo library (com.lzy.okgo, not in any registry): keeps the app's
// OkHttpClient and hands the network work to okhttp3, retrying failed calls.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkGo {
    private static final OkGo instance = new OkGo();

    private OkHttpClient client;
    private volatile int retryCount;

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application app) {
        return this;
    }

    /**
     * Uses this client, with an interceptor that repeats a call failing with an I/O error up to
     * the retry count.
     */
    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                for (int i = 0; ; i++) {
                    try {
                        return chain.proceed(chain.request());
                    } catch (IOException e) {
                        if (i >= retryCount) {
                            throw e;
                        }
                    }
                }
            }
        }).build();
        return this;
    }

    // Only NO_CACHE exists, so there is nothing to cache and no cache time to keep.
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) {
            setOkHttpClient(new OkHttpClient());
        }
        return client;
    }
}
