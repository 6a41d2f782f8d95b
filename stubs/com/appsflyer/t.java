// Stand-in for the AppsFlyer SDK: holds the callback type (t.d) that attribution lookups answer through.
package com.appsflyer;

import java.util.Map;

final class t {
    interface d {
        void ˋ(Map<String, String> attribution);

        void ˊ(String message);
    }
}
