package com.sylavik.sdk.data;

import java.util.LinkedHashMap;

/**
 * Parameters of a third-party (Facebook, Google, device) login or bind request; null arguments
 * are left out.
 */
public class ThirdPartData extends LinkedHashMap<String, String> {

    public ThirdPartData(String uuid, String timeStamp, String sign, String languageType) {
        add("uuid", uuid);
        add("timeStamp", timeStamp);
        add("sign", sign);
        add("languageType", languageType);
    }

    public ThirdPartData(String userId, String uuid, String timeStamp, String sign, String languageType, String ext) {
        add("userId", userId);
        add("uuid", uuid);
        add("timeStamp", timeStamp);
        add("sign", sign);
        add("languageType", languageType);
        add("ext", ext);
    }

    /**
     * Same as the full constructor with loginAccount null, so a request built this way carries no
     * "loginAccount" key at all.
     */
    public ThirdPartData(String accessToken, String businessToken, String appId, String userId,
                         String timeStamp, String sign, String languageType, String ext) {
        this(accessToken, businessToken, appId, null, userId, timeStamp, sign, languageType, ext);
    }

    public ThirdPartData(String accessToken, String businessToken, String appId, String loginAccount, String userId,
                         String timeStamp, String sign, String languageType, String ext) {
        add("accessToken", accessToken);
        add("businessToken", businessToken);
        add("appId", appId);
        add("loginAccount", loginAccount);
        add("userId", userId);
        add("timeStamp", timeStamp);
        add("sign", sign);
        add("languageType", languageType);
        add("ext", ext);
    }

    /**
     * Only null is skipped: the key is then absent rather than sent empty. An empty string is
     * still put. Keys keep the order they were added in.
     */
    private void add(String key, String value) {
        if (value != null) {
            put(key, value);
        }
    }
}
