package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for an attribution lookup: retrieved values are merged into the shared map, then the
 * whole map is forwarded as deep link data.
 */
final class AppsFlyerLib$3 implements t.d {
    private AppsFlyerLib appsFlyerLib;
    private WeakReference contextRef;
    private Map attributionData;

     AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map attributionData, WeakReference contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }

    // Called with the retrieved attribution data
    @Override
    public final void ˋ(Map<String, String> attributionRetrieved) {
        // Entries from the retrieval overwrite same-named keys already in attributionData.
        Iterator it = attributionRetrieved.keySet().iterator();

        while(it.hasNext()) {
            String key = (String)it.next();
            attributionData.put(key, attributionRetrieved.get(key));
        }

        sendDeepLinkData(attributionData);
        AppsFlyerLib.access$3700(attributionData);
    }

    // Called when attribution retrieval fails
    @Override
    public final void ˊ(String message) {
        // Nothing is sent on failure when the static listener is null, while the success path
        // always sends.
        if(AppsFlyerLib.ˏॱ != null) {
            sendDeepLinkData(attributionData);
            AppsFlyerLib.ˏॱ.onAttributionFailure(message);
        }

    }

    /**
     * The context is weakly held; when it has been collected, the JSON is silently dropped.
     */
    private void sendDeepLinkData(Map<String, String> deepLinkData) {
        if(contextRef.get() != null) {
            String jsonResponse = (new JSONObject(deepLinkData)).toString();
            AppsFlyerLib.access$5000((Context)contextRef.get(), "deeplinkAttribution", jsonResponse);
        }

    }
}
