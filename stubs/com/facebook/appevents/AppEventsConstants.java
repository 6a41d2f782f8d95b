// Part of the Facebook SDK stand-in: app-event parameter names.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
}
