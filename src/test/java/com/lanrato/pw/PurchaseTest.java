package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.qualevel.gamesdk.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.crop.SDKConfig;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.sylavik.sdk.utils.ApplicationPrefUtils;

import gameserver.GameServer;
import unity.Unity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.solovyev.android.checkout.Purchase;

/** SqUtil.requestSDKRcharge and SqUtil.requireItemPrice, from Unity to the store and the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The one failure left by any purchase the store doesn't complete in these tests.
     */
    private static final String UNPAID = "[10005]An error occurred while performing billing request: ERROR";
    private Unity unity;

    @Before
    public void start() throws Exception {
        // No Init here, because one test calls Init without logging in.
        unity = new Unity();
    }

    @After
    public void stop() {
        GameServer.stop();
    }

    private static String order(String productId) {
        // A null productId leaves the key out of the JSON.
        return "SqUtil.requestSDKRcharge {\"roleId\":\"7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\","
                + (productId == null ? "" : "\"productId\":\"" + productId + "\",") + "\"cpOrderId\":\"cp-1\",\"remark\":\"r\"}";
    }

    private void login() throws Exception {
        unity.call("SqUtil.Init");
        unity.call("SqUtil.sqSDKGuestLogin");
        assertEquals(1, unity.messages("loginSuccess_").size());
    }

    /** The "msg" of each rechageFail, in order. */
    private List<String> failures() throws Exception {
        List<String> out = new ArrayList<String>();
        // The JSON starts after the first underscore, the one ending the prefix.
        for (String m : unity.messages("rechageFail_")) out.add(new JSONObject(m.substring(m.indexOf('_') + 1)).getString("msg"));
        return out;
    }

    @Test
    public void itemPricesComeFromTheStoreCatalogue() throws Exception {
        login();
        unity.call("SqUtil.requireItemPrice [\"gem_60\",\"gem_300\",\"nope\"]");
        List<String> answers = unity.messages("requireItemPriceSuccess_");
        assertEquals(1, answers.size());
        JSONObject prices = new JSONObject(answers.get(0).substring("requireItemPriceSuccess_".length()));
        // The unknown "nope" is left out, and no failure message is sent for it.
        assertEquals(2, prices.length());
        assertEquals("$0.99", prices.getString("gem_60"));
        assertEquals("$4.99", prices.getString("gem_300"));
        assertTrue(unity.messages("requireItemPriceFail_").isEmpty());
    }

    @Test
    public void purchaseEndsInOneFailureWithTheStoreUnpaidReason() throws Exception {
        login();
        unity.call(order("gem_60"));
        // The order goes to the server before the store is asked.
        assertEquals("gem_60", GameServer.requests("google_play/submit").get(0).get("productId"));
        assertEquals(List.of(UNPAID), failures());
        assertTrue(unity.messages("rechargeSuccess_").isEmpty());
        // The purchase screen has closed, and Unity's activity is on top again.
        assertSame(unity.activity, unity.top());
    }

    @Test
    public void nothingStartsBeforeLoginOrWithoutProductId() throws Exception {
        unity.call("SqUtil.Init");
        // Before login: no request and no answer.
        unity.call(order("gem_60"));
        unity.call("SqUtil.sqSDKGuestLogin");
        // Logged in but without productId: still nothing, not even a failure message.
        unity.call(order(null));
        assertTrue(GameServer.requests("third_payment").isEmpty());
        assertTrue(GameServer.requests("google_play/submit").isEmpty());
        assertTrue(unity.messages("rechageFail_").isEmpty());
        assertTrue(unity.messages("rechargeSuccess_").isEmpty());
        assertSame(unity.activity, unity.top());
    }

    @Test
    public void unknownSkuRefusedOrderAndMissingPlayServicesEachAnswerOnce() throws Exception {
        login();
        // An unknown product fails before anything is sent to the server.
        unity.call(order("nope"));
        assertTrue(GameServer.requests("google_play/submit").isEmpty());
        // a fresh server knows no account: the order is refused
        GameServer.stop();
        GameServer.start();
        // Pointed at the new server, whose port may differ.
        SDKConfig.SERVER_URL = GameServer.url();
        unity.call(order("gem_60"));
        assertEquals(1, GameServer.requests("google_play/submit").size());
        // Without Play services the order fails before the server, so the submit count stays at 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        unity.call(order("gem_60"));
        // Failures arrive in the same order as the calls.
        assertEquals(List.of("Can't purchase item", "unknown account", "Google play Service is Unavailable!"), failures());
        assertEquals(1, GameServer.requests("google_play/submit").size());
        assertSame(unity.activity, unity.top());
    }

    @Test
    public void webStorePageCallsDoWhatItsHandlerSays() throws Exception {
        // This platform sends purchases to the web store page instead of straight to the store.
        ApplicationPrefUtils.setPublishPlatform(RuntimeEnvironment.getApplication(), "webStore");
        login();
        unity.call(order("gem_60"));
        assertTrue(unity.top() instanceof WebViewActivity);
        WebView page = unity.top().findViewById(R.id.webview_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://store.portal.example/en/select?"));
        // Calls the page's handler for paying another way; the new page must carry the product and
        // a forward link.
        unity.call("Page.RvSDKOtherPay");
        String other = shadowOf(page).getLastLoadedUrl();
        assertTrue(other, other.startsWith("https://mpassport.gameportal.example/login/dirLogin?loginName=guest"));
        assertTrue(other, other.contains("gem_60") && other.contains("forward="));
        // The in-app choice closes the page and goes through the normal store flow.
        unity.call("Page.RvSDKInAppPurchase");
        assertSame(unity.activity, unity.top());
        assertEquals("gem_60", GameServer.requests("google_play/submit").get(0).get("productId"));
        assertEquals(List.of(UNPAID), failures());

        unity.call(order("gem_300"));
        assertTrue(unity.top() instanceof WebViewActivity);
        // Back to game closes the page with no new failure and no success.
        unity.call("Page.RvSDKBackToGame");
        assertSame(unity.activity, unity.top());
        assertEquals(1, failures().size());
        assertTrue(unity.messages("rechargeSuccess_").isEmpty());
    }

    /**
     * Behind the signature check (GOOGLE_API_KEY stays a placeholder, no key is made): the purchase
     * activity's own listener is handed a purchase for the order the server gave, as checkout would
     * after a verified purchase.
     */
    @Test
    public void verifiedPurchaseIsDeliveredConsumedAndReportedUnderProductId() throws Exception {
        final GooglePlayV3Activity[] pay = new GooglePlayV3Activity[1];
        // Catches the purchase activity as it is created, because its listener needs that
        // instance.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                if (a instanceof GooglePlayV3Activity) pay[0] = (GooglePlayV3Activity) a;
            }
        });
        login();
        unity.call(order("gem_60"));
        String orderId = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayStoreBilling")) {
            // The order id is the fourth space-separated word of the log line, with any colon
            // removed.
            if (item.msg.startsWith("getBuyIntent gem_60 payload ")) orderId = item.msg.split(" ")[3].replace(":", "");
        }
        // developerPayload carries the server's order id, which the callback request has to send
        // back.
        String data = new JSONObject().put("orderId", "GPA.1").put("packageName", "com.lanrato.pw").put("productId", "gem_60")
                .put("purchaseTime", 1L).put("purchaseState", 0).put("developerPayload", orderId).put("purchaseToken", "tok-1").toString();
        // Registered as owned, so there is a purchase to consume.
        unity.store.addOwnedPurchase(data, "sig");
        // Purchase and the listener can only be built by reflection, so they are opened up here.
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class);
        purchase.setAccessible(true);
        Class<?> type = Class.forName(GooglePlayV3Activity.class.getName() + "$PurchaseListener");
        Constructor<?> listener = type.getDeclaredConstructor(GooglePlayV3Activity.class);
        listener.setAccessible(true);
        Method onSuccess = type.getDeclaredMethod("onSuccess", Purchase.class);
        onSuccess.setAccessible(true);
        onSuccess.invoke(listener.newInstance(pay[0]), purchase.newInstance(data, "sig"));
        unity.settle();

        assertEquals(orderId, GameServer.requests("google_play/callback").get(0).get("orderId"));
        boolean consumed = false;
        // Consumed, so the same purchase can't be delivered twice.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayStoreBilling")) consumed |= item.msg.equals("consumePurchase gem_60: consumed");
        assertTrue(consumed);
        List<String> success = unity.messages("rechargeSuccess_");
        assertEquals(1, success.size());
        assertEquals("gem_60", new JSONObject(success.get(0).substring("rechargeSuccess_".length())).getString("productId"));
        // Only the earlier store failure remains; the delivered purchase adds no new failure.
        assertEquals(List.of(UNPAID), failures());
    }

    private static class Created implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }
}
