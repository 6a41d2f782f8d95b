// Part of the Facebook SDK stand-in: shares a link through FacebookActivity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Link only; the Facebook SDK also accepts other content.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(FacebookActivity.SHARE, callback);
    }

    public void show(ShareLinkContent content) {
        FacebookActivity.start(activity, FacebookActivity.SHARE, new Intent().putExtras(content.extras));
    }
}
