// Part of the Facebook SDK stand-in: login and logout of the device's Facebook account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(FacebookActivity.LOGIN, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookActivity.start(activity, FacebookActivity.LOGIN,
                new Intent().putStringArrayListExtra("permissions", new ArrayList<>(permissions)));
    }

    /**
     * This only clears the token; the Facebook SDK also clears the profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
