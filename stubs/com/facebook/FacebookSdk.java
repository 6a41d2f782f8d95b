// Part of the Facebook SDK stand-in: SDK state and the device's local Facebook accounts.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public final class FacebookSdk {
    static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    static Context context;

    public static boolean isInitialized() {
        return context != null;
    }

    public static void sdkInitialize(Context c) {
        context = c.getApplicationContext();
    }

    static Account[] accounts() {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    }

    static String userId(Account account) {
        return hash(account.name, 7, 10);
    }

    /** A stable positive number from the first bytes of the text's SHA-256, in the given radix. */
    static String hash(String s, int bytes, int radix) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, Arrays.copyOf(d, bytes)).toString(radix);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
