// Part of the Facebook SDK stand-in: the login, share and game-request screen; it acts as the device's first Facebook account.
package com.facebook;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FacebookActivity extends Activity {
    public static final int LOGIN = 0xFB00;
    public static final int SHARE = 0xFB01;
    public static final int REQUEST = 0xFB02;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Starts this screen for a result; the answer comes back to CallbackManager.onActivityResult. */
    public static void start(Activity from, int requestCode, Intent extras) {
        from.startActivityForResult(extras.setClass(from, FacebookActivity.class).putExtra("code", requestCode), requestCode);
    }

    /**
     * This answers at once from the device's accounts and shows no screen, unlike the Facebook
     * SDK, which opens its own login or dialog UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        Intent in = getIntent();
        Intent out = new Intent();
        Account[] accounts = FacebookSdk.accounts();
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, out.putExtra("error", "no account of type " + FacebookSdk.ACCOUNT_TYPE + " on this device"));
        } else {
            String userId = FacebookSdk.userId(accounts[0]);
            int code = in.getIntExtra("code", LOGIN);
            if (code == LOGIN) {
                out.putExtra("token", new BigInteger(190, RANDOM).toString(36)).putExtra("userId", userId)
                        .putStringArrayListExtra("permissions", in.getStringArrayListExtra("permissions"))
                        .putExtra("expires", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
            } else if (code == SHARE) {
                out.putExtra("postId", userId + "_" + new BigInteger(50, RANDOM));
            } else {
                // without recipients given, the user picks none
                String to = in.getStringExtra("to");
                out.putExtra("requestId", new BigInteger(50, RANDOM).toString())
                        .putStringArrayListExtra("to", to == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(to.split(","))));
            }
            setResult(RESULT_OK, out);
        }
        finish();
    }
}
