// Part of the Facebook SDK stand-in: Graph requests answered from the device's Facebook accounts.
package com.facebook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The method is ignored here.
     */
    public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = graphPath.replaceFirst("^/+", "");
        this.params = params;
        this.callback = callback;
    }

    /**
     * This answers locally on the main looper and sends nothing over the network, unlike the
     * Facebook SDK.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    /** "me", "me/friends" and "me/invitable_friends" for the token's account; anything else is a 400 without body. */
    private GraphResponse answer() {
        JSONObject out = null;
        Account me = null;
        List<Account> others = new ArrayList<>();
        for (Account a : FacebookSdk.accounts()) {
            if (token != null && FacebookSdk.userId(a).equals(token.getUserId())) {
                me = a;
            } else {
                others.add(a);
            }
        }
        try {
            if (me != null && !token.isExpired()) {
                String fields = params.getString("fields", "id,name");
                if (path.equals("me")) {
                    out = user(me, fields, null);
                } else if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
                    JSONArray data = new JSONArray();
                    int limit = params.getInt("limit", Integer.MAX_VALUE);
                    for (Account a : others.subList(0, Math.min(limit, others.size()))) {
                        // an invitable friend is named by an invite token, not a user id
                        data.put(user(a, fields, path.endsWith("invitable_friends")
                                ? FacebookSdk.hash(token.getUserId() + ">" + FacebookSdk.userId(a), 16, 36) : null));
                    }
                    out = new JSONObject().put("data", data);
                }
            }
        } catch (JSONException e) {
            out = null;
        }
        return new GraphResponse("https://graph.facebook.com/" + path, out == null ? 400 : 200, out);
    }

    private JSONObject user(Account a, String fields, String inviteToken) throws JSONException {
        String id = FacebookSdk.userId(a);
        JSONObject o = new JSONObject().put("id", inviteToken != null ? inviteToken : id);
        for (String field : fields.split(",")) {
            field = field.split("[.({]")[0].trim(); // "picture.type(large)" -> "picture"
            if (field.equals("name")) {
                o.put("name", a.name);
            } else if (field.equals("picture")) {
                String url = "https://graph.facebook.com/" + id + "/picture";
                o.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
            } else if (field.equals("token_for_business")) {
                o.put(field, FacebookSdk.hash(FacebookSdk.context.getPackageName() + "/" + id, 16, 36));
            }
        }
        return o;
    }
}
