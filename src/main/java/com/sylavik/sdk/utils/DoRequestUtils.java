package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.qualevel.gamesdk.crop.SDKConfig;
import com.sylavik.sdk.data.RequestModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a request model's parameters form-encoded and hands the JSON answer to the callback on
 * the main thread.
 */
public class DoRequestUtils {
    private static final String TAG = "DoRequestUtils";

    public static void doRequest(Context context, final NetUtil.DataCallback<JSONObject> callback, RequestModel model) {
        String url = model.getUrl();
        // An empty SERVER_URL keeps the model's URL as it is. The model URL must be a full http or
        // https URL.
        if (SDKConfig.SERVER_URL.length() > 0) {
            // keep the path and query, send to the configured server
            HttpUrl original = HttpUrl.parse(url);
            String query = original.encodedQuery();
            url = SDKConfig.SERVER_URL + original.encodedPath() + (query == null ? "" : "?" + query);
        }
        FormBody.Builder form = new FormBody.Builder();
        // Fields are sent in the map's iteration order.
        for (Map.Entry<String, String> entry : model.getParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Log.d(TAG, "request " + url);
        // Tied to the main looper, so the callback runs on the main thread whatever thread called
        // doRequest.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue runs the call on OkHttp's own threads; doRequest returns at once.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked: an error status whose body is a JSON object
                // still reaches callbackSuccess.
                String body = response.body().string();
                Log.d(TAG, "response " + call.request().url());
                try {
                    final JSONObject json = new JSONObject(body);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callbackSuccess(json);
                        }
                    });
                } catch (JSONException e) {
                    // A body that is not a JSON object, such as an HTML error page, ends in
                    // callbackError.
                    error(e.toString());
                }
            }

            // Network failures and unparsable bodies both reach the callback here, on the main
            // thread.
            private void error(final String msg) {
                Log.d(TAG, "request failed: " + msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callbackError(msg);
                    }
                });
            }
        });
    }
}
