package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.qualevel.gamesdk.crop.SDKConfig;
import com.qualevel.gamesdk.crop.activity.GoogleActivity;
import com.sylavik.sdk.utils.FBUtils;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import unity.Unity;

/** The logins of SqUtil, from Unity to the game server and back. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Unity gets this same text when either the Google or the Facebook sign-in fails.
     */
    private static final String SIGN_IN_FAILED = "Request Login Failed,Please try again later!";

    private Unity unity;
    /**
     * Set only by the refusal test.
     */
    private HttpServer refusing;

    @Before
    public void start() throws Exception {
        unity = new Unity();
        unity.call("SqUtil.Init");
    }

    @After
    public void stop() {
        GameServer.stop();
        // Also stopped here, so the port is freed if the test fails before stopping it.
        if (refusing != null) refusing.stop(0);
    }

    /** The only message with this prefix, as JSON. */
    private JSONObject only(String prefix) throws Exception {
        // Fails unless exactly one message has the prefix; the rest of that message is parsed as
        // JSON, e.g. loginSuccess_{"fun":...}.
        List<String> found = unity.messages(prefix);
        assertEquals(prefix + " messages " + found, 1, found.size());
        return new JSONObject(found.get(0).substring(prefix.length()));
    }

    private JSONObject last(String prefix) throws Exception {
        List<String> found = unity.messages(prefix);
        assertFalse("no " + prefix + " message", found.isEmpty());
        // The latest of the messages with the prefix, for tests that log in more than once.
        return new JSONObject(found.get(found.size() - 1).substring(prefix.length()));
    }

    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AtlasPluginDemoActivity.TAG);
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void testLoginLogsTheRoleNameOrAnEmptyOne() throws Exception {
        unity.call("SqUtil.TestLogin {\"roleName\":\"Hero\"}");
        // A row of dashes, then the role name; JSON without roleName leaves nothing after the
        // dashes.
        assertEquals("TestLogin----------------Hero", lastLog());
        unity.call("SqUtil.TestLogin {\"level\":3}");
        assertEquals("TestLogin----------------", lastLog());
    }

    @Test
    public void guestLoginAnswersWithTheDevicesAccount() throws Exception {
        unity.call("SqUtil.sqSDKGuestLogin");
        JSONObject login = only("loginSuccess_");
        assertEquals("guestLogin", login.getString("fun"));
        assertEquals("ANYNOMOUS_TYPE", login.getString("userType"));
        assertFalse(login.getString("userId").isEmpty());
        assertFalse(login.getString("sign").isEmpty());
        // One guest login makes one direct_login/v2 request.
        assertEquals(1, GameServer.requests("direct_login/v2").size());
    }

    @Test
    public void googleLoginSignsInTheDevicesGoogleAccount() throws Exception {
        unity.call("SqUtil.googleLogin");
        JSONObject login = only("loginSuccess_");
        assertEquals("googleLogin", login.getString("fun"));
        assertEquals("GOOGLE_TYPE", login.getString("userType"));
        assertFalse(login.getString("userId").isEmpty());
        // the code sent is the one the sign-in stand-in made for player@example.com
        String code = GameServer.requests("google/v3").get(0).get("uuid");
        assertTrue(code.startsWith("player@example.com:"));
        // and no log on the device holds it (the game server's own log aside)
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.equals("GameServer")) assertFalse(item.msg, item.msg.contains(code));
        }
    }

    @Test
    public void facebookLoginSignsInTheDevicesFacebookAccount() throws Exception {
        unity.call("SqUtil.facbookLogin");
        JSONObject login = only("loginSuccess_");
        assertEquals("facebookLogin", login.getString("fun"));
        assertEquals("FACEBOOK_TYPE", login.getString("userType"));
        assertFalse(login.getString("userId").isEmpty());
        // The Facebook login must send a business token.
        assertFalse(GameServer.requests("facebook/v3").get(0).get("businessToken").isEmpty());
        assertTrue(unity.messages("loginFail_").isEmpty());
    }

    @Test
    public void facebookLoginWithATokenTheGraphRefusesFails() throws Exception {
        final String[] failed = new String[1];
        FBUtils.getInstance().loginByFB(unity.activity, new FBUtils.FBCallback() {
            public void successResponse(Map<String, Object> response) {
                failed[0] = "success";
            }

            public void failResponse(String msg) {
                failed[0] = msg;
            }
        });
        // the login screen answers with a token of a user the Graph doesn't know
        IntentForResult screen = shadowOf(unity.activity).getNextStartedActivityForResult();
        // The expiry is in ms, 60 s ahead, so the token is not refused as expired; only the
        // unknown user id makes it fail.
        shadowOf(unity.activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("token", "t0k").putExtra("userId", "404")
                .putStringArrayListExtra("permissions", new ArrayList<String>()).putExtra("expires", System.currentTimeMillis() + 60000));
        unity.settle();
        // The failure text is "status:" followed by the HTTP code.
        assertEquals("status:400", failed[0]);
    }

    @Test
    public void autoLoginRepeatsTheLastLoginType() throws Exception {
        // nothing recorded yet: a guest login
        unity.call("SqUtil.sqSDKAutoLogin");
        // With nothing recorded, an auto login answers as a guest login.
        assertEquals("ANYNOMOUS_TYPE", last("loginSuccess_").getString("userType"));
        assertEquals("autoLogin", last("loginSuccess_").getString("fun"));

        unity.call("SqUtil.googleLogin");
        String googleUser = last("loginSuccess_").getString("userId");
        unity.call("SqUtil.sqSDKAutoLogin");
        JSONObject again = last("loginSuccess_");
        assertEquals("autoLogin", again.getString("fun"));
        assertEquals("GOOGLE_TYPE", again.getString("userType"));
        assertEquals(googleUser, again.getString("userId"));
        // The Google login itself went to google/v3, so this single google/v2 request is the auto
        // login.
        assertEquals(1, GameServer.requests("google/v2").size());

        // a Facebook login is repeated with the still valid token, into the same account
        unity.call("SqUtil.facbookLogin");
        String facebookUser = last("loginSuccess_").getString("userId");
        unity.call("SqUtil.sqSDKAutoLogin");
        assertEquals("FACEBOOK_TYPE", last("loginSuccess_").getString("userType"));
        assertEquals(facebookUser, last("loginSuccess_").getString("userId"));
    }

    @Test
    public void switchAccountLogsOutAndLogsInAgain() throws Exception {
        unity.call("SqUtil.sqSDKGuestLogin");
        String user = only("loginSuccess_").getString("userId");
        // The guest logs in again and gets the same userId, which shows as a second
        // direct_login/v2 request.
        unity.call("SqUtil.switchAcoountLogin");
        JSONObject login = last("loginSuccess_");
        assertEquals("switchAcoountLogin", login.getString("fun"));
        assertEquals(user, login.getString("userId"));
        assertEquals(2, GameServer.requests("direct_login/v2").size());
        unity.call("SqUtil.judgeHasLogin");
        // Still logged in after the switch.
        assertEquals("true", only("loginStatus_").getString("status"));
    }

    @Test
    public void logoutEndsTheLoginAndTheFacebookSession() throws Exception {
        unity.call("SqUtil.facbookLogin");
        assertTrue(AccessToken.getCurrentAccessToken() != null);
        unity.call("SqUtil.logout");
        // A single loginOut_ message per logout.
        assertEquals(1, unity.messages("loginOut_").size());
        assertNull(AccessToken.getCurrentAccessToken());
        unity.call("SqUtil.judgeHasLogin");
        assertEquals("false", only("loginStatus_").getString("status"));
    }

    @Test
    public void judgeHasLoginAnswersTheLoginState() throws Exception {
        unity.call("SqUtil.judgeHasLogin");
        unity.call("SqUtil.sqSDKGuestLogin");
        unity.call("SqUtil.judgeHasLogin");
        List<String> status = unity.messages("loginStatus_");
        // The answers follow the calls: false before the login, true after it.
        assertEquals("loginStatus_{\"status\":\"false\"}", status.get(0));
        assertEquals("loginStatus_{\"status\":\"true\"}", status.get(1));
    }

    @Test
    public void serverRefusalOrNoServerEndsInLoginFail() throws Exception {
        // a server that refuses every request with its own message
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // HTTP 200 with result 0: the refusal is in the body, and its msg must reach Unity
            // unchanged.
            byte[] out = "{\"result\":0,\"msg\":\"Google code not recognised\",\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        refusing.start();
        // A static setting, so every later request in this test goes here.
        SDKConfig.SERVER_URL = "http://127.0.0.1:" + refusing.getAddress().getPort();
        unity.call("SqUtil.googleLogin");
        JSONObject fail = only("loginFail_");
        assertEquals("googleLogin", fail.getString("fun"));
        assertEquals("Google code not recognised", fail.getString("msg"));

        // no server answers at all
        refusing.stop(0);
        unity.call("SqUtil.sqSDKGuestLogin");
        fail = last("loginFail_");
        assertEquals("guestLogin", fail.getString("fun"));
        assertFalse(fail.getString("msg").isEmpty());
        assertTrue(unity.messages("loginSuccess_").isEmpty());
        unity.call("SqUtil.judgeHasLogin");
        assertEquals("false", only("loginStatus_").getString("status"));
    }

    @Test
    public void signInThatCannotHappenEndsInLoginFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Leaves the device with neither a Google nor a Facebook account.
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        // no Google account on the device: the sign-in fails
        unity.call("SqUtil.googleLogin");
        JSONObject fail = last("loginFail_");
        assertEquals("googleLogin", fail.getString("fun"));
        assertEquals(SIGN_IN_FAILED, fail.getString("msg"));
        // no Facebook account: the Facebook login ends without a token
        unity.call("SqUtil.facbookLogin");
        fail = last("loginFail_");
        assertEquals("facebookLogin", fail.getString("fun"));
        assertEquals(SIGN_IN_FAILED, fail.getString("msg"));
        // Play services gone before GoogleActivity connects: it gives up
        ActivityController<GoogleActivity> google = Robolectric.buildActivity(GoogleActivity.class).create();
        // Removed after create but before start, so the loss is only seen once the activity
        // starts.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        google.start();
        // Runs the work GoogleActivity posted, so it has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.get().isFinishing());
        assertEquals(GoogleActivity.GOOGLE_SIGNIN_FAILED, shadowOf(google.get()).getResultCode());
        // no Play services: GoogleActivity gives up as it is created
        unity.call("SqUtil.googleLogin");
        assertEquals(SIGN_IN_FAILED, last("loginFail_").getString("msg"));
        // Google, Facebook, then Google again: one failure each.
        assertEquals(3, unity.messages("loginFail_").size());
        assertTrue(unity.messages("loginSuccess_").isEmpty());
        // A sign-in that fails never reaches the server.
        assertTrue(GameServer.requests("google/v3").isEmpty());
        assertTrue(GameServer.requests("facebook/v3").isEmpty());
    }
}
