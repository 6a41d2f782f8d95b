package com.sylavik.sdk.data;

import java.util.LinkedHashMap;

/**
 * Query parameters of the web store page, in argument order; null arguments are left out.
 */
public class ThirdPaymentData extends LinkedHashMap<String, String> {

    public ThirdPaymentData(String serverId, String roleName, String roleId, String roleLevel, String productId,
                            String outOrderId, String remark, String loginAccount, String userId,
                            String timeStamp, String sign) {
        add("serverId", serverId);
        add("roleName", roleName);
        add("roleId", roleId);
        add("roleLevel", roleLevel);
        add("productId", productId);
        add("outOrderId", outOrderId);
        add("remark", remark);
        add("loginAccount", loginAccount);
        add("userId", userId);
        add("timeStamp", timeStamp);
        add("sign", sign);
    }

    /**
     * A null value leaves the key out of the query. An empty string is still put, so the key
     * appears with an empty value.
     */
    private void add(String key, String value) {
        if (value != null) {
            put(key, value);
        }
    }
}
