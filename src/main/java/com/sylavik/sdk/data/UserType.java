package com.sylavik.sdk.data;

/**
 * Account types. Stored and passed by ordinal, so the order must not change; NULL_TYPE comes
 * first as ordinal 0 is the default of a missing "type" extra.
 */
public enum UserType {
    /**
     * A new type goes at the end; inserting one earlier would shift the stored ordinals of the
     * ones after it.
     */
    NULL_TYPE, ANYNOMOUS_TYPE, GOOGLE_TYPE, FACEBOOK_TYPE
}
