package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A device id stable for this install: made from ANDROID_ID when usable, else random, and kept
 * in preferences so later calls give the same one.
 */
public class DeviceUUIDFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // ANDROID_ID that many devices of one faulty build share
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private final UUID uuid;

    public DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // A stored id always wins, so a later change of ANDROID_ID does not change it.
        if (id != null) {
            // A stored string that is not a UUID makes fromString throw IllegalArgumentException.
            uuid = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringVerifyUtil.isNotEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                // A name-based UUID: the same ANDROID_ID always gives the same UUID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
            } else {
                uuid = UUID.randomUUID();
            }
            // commit writes synchronously, so the id is on disk before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
        }
    }

    public UUID getDeviceUUID() {
        return uuid;
    }
}
