// Part of the Facebook SDK stand-in: sends a game request through FacebookActivity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private final Activity activity;

    public static final class Result {
        private final String requestId;
        private final ArrayList<String> recipients;

        public Result(String requestId, ArrayList<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(FacebookActivity.REQUEST, callback);
    }

    public void show(GameRequestContent content) {
        FacebookActivity.start(activity, FacebookActivity.REQUEST, new Intent().putExtras(content.extras));
    }
}
