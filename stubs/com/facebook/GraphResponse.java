// Part of the Facebook SDK stand-in: a Graph answer (status code and JSON body).
package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GraphResponse {
    private final HttpURLConnection connection;
    private final JSONObject json;

    GraphResponse(String url, final int code, JSONObject json) {
        this.json = json;
        try {
            // This connection only reports the status code, and nothing is ever sent through it.
            connection = new HttpURLConnection(new URL(url)) {
                @Override
                public int getResponseCode() {
                    return code;
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
