// Part of the Facebook SDK stand-in: turns FacebookActivity's results into calls of the registered callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CallbackManager {
    private final Map<Integer, FacebookCallback> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** One callback per request code of FacebookActivity; a new one replaces the last. */
    public void register(int requestCode, FacebookCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (requestCode == FacebookActivity.LOGIN) {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"),
                    data.getStringArrayListExtra("permissions"), new Date(data.getLongExtra("expires", 0))));
            callback.onSuccess(new LoginResult());
        } else if (requestCode == FacebookActivity.SHARE) {
            callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
        } else {
            callback.onSuccess(new GameRequestDialog.Result(data.getStringExtra("requestId"), data.getStringArrayListExtra("to")));
        }
        return true;
    }
}
