package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mimetra.sdk.business.UserInteractive;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.UserInformation;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unity.Unity;

/** Binding and unbinding Google and Facebook from Unity, after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private Unity unity;

    @Before
    public void start() throws Exception {
        unity = new Unity();
        unity.call("SqUtil.Init");
        unity.call("SqUtil.sqSDKGuestLogin");
        // Every test starts with one guest login, so later loginSuccess_ counts start at 1.
        assertEquals(1, unity.messages("loginSuccess_").size());
    }

    @After
    public void stop() {
        GameServer.stop();
    }

    private JSONObject last(String prefix) throws Exception {
        // The newest message with that prefix, parsed as JSON. The test fails if there is none.
        List<String> found = unity.messages(prefix);
        assertFalse("no " + prefix + " message", found.isEmpty());
        return new JSONObject(found.get(found.size() - 1).substring(prefix.length()));
    }

    /** What another device of the same player does: unbinds straight at the game server. */
    private void unbindElsewhere(String path, String loginAccount, String bindAccount) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // URL-encoded by hand, so the "@" in an email address reaches the server intact.
            out.write(("loginAccount=" + URLEncoder.encode(loginAccount, "UTF-8") + "&bindAccount="
                    + URLEncoder.encode(bindAccount, "UTF-8")).getBytes("UTF-8"));
        }
        // result 1 is the server's success answer; anything else fails the setup of the test.
        assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("result"));
    }

    @Test
    public void googleBindBindsTheDevicesGoogleAccount() throws Exception {
        unity.call("SqUtil.googleBind");
        JSONObject bind = last("buildSuccess_");
        assertEquals("googleBind", bind.getString("fun"));
        // The bind flags come as the strings "1" and "0", not as booleans.
        assertEquals("1", bind.getString("isGPbind"));
        assertEquals("player@example.com", bind.getString("GPName"));
        assertEquals("0", bind.getString("isFBbind"));
        assertTrue(unity.messages("buildFail_").isEmpty());
    }

    @Test
    public void facebookBindBindsTheDevicesFacebookAccount() throws Exception {
        unity.call("SqUtil.facebookBind");
        JSONObject bind = last("buildSuccess_");
        assertEquals("facebookBind", bind.getString("fun"));
        assertEquals("1", bind.getString("isFBbind"));
        assertEquals("Local Player", bind.getString("FBName"));
        assertEquals("0", bind.getString("isGPbind"));
        assertTrue(unity.messages("buildFail_").isEmpty());
    }

    @Test
    public void facebookBindFlowLogsInFirstAndShowsAnErrorReply() throws Exception {
        // not logged in: the bind logs in with the device's Facebook account
        unity.call("SqUtil.logout");
        // Calls the bind action on UserInteractive directly instead of going through Unity.
        new UserInteractive(unity.activity).SDKrequestBindAction(new LoginCallBack(unity.activity, null));
        unity.settle();
        // Two logins in all: the guest one from setup and the Facebook one made by the bind.
        assertEquals(2, unity.messages("loginSuccess_").size());
        // Exactly one Facebook login request reached the server.
        assertEquals(1, GameServer.requests("facebook/v2").size());
        assertTrue(UserInformation.getInstance().getLoginStatus());

        // the bind status answered with an error and no data: the fail message shows
        final List<Integer> shown = new ArrayList<Integer>();
        // Records the what of every message, to see which screen the reply asks for.
        Handler screen = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                shown.add(msg.what);
            }
        };
        // result 0 with only a msg and no data.
        new UserInteractive(unity.activity, screen).callbackSuccess(new JSONObject("{\"result\":0,\"msg\":\"invalid token\"}"));
        unity.settle();
        // GET_USERINFO_FAIL and nothing else was sent.
        assertEquals(List.of(UserInteractive.GET_USERINFO_FAIL), shown);
    }

    @Test
    public void googleUnBindOfTheLastBindingAsksForLogout() throws Exception {
        unity.call("SqUtil.googleBind");
        unity.call("SqUtil.googleUnBind");
        JSONObject unbind = last("buildSuccess_");
        assertEquals("googleUnBind", unbind.getString("fun"));
        assertEquals("0", unbind.getString("isGPbind"));
        // Google was this guest's only binding, so isLogout is "1".
        assertEquals("1", unbind.getString("isLogout"));
        assertEquals(1, GameServer.requests("unbind_gp/v2").size());
    }

    @Test
    public void facebookUnBindWithAnotherBindingLeftKeepsTheLogin() throws Exception {
        unity.call("SqUtil.facebookBind");
        unity.call("SqUtil.googleBind");
        unity.call("SqUtil.facebookUnBind");
        JSONObject unbind = last("buildSuccess_");
        assertEquals("facebookUnBind", unbind.getString("fun"));
        assertEquals("0", unbind.getString("isFBbind"));
        assertEquals("1", unbind.getString("isGPbind"));
        // Google is still bound, so the login stays and isLogout is "0".
        assertEquals("0", unbind.getString("isLogout"));
        // the binding is gone on the server too: binding again succeeds
        unity.call("SqUtil.facebookBind");
        assertEquals("1", last("buildSuccess_").getString("isFBbind"));
        assertTrue(unity.messages("buildFail_").isEmpty());
    }

    @Test
    public void bindingWhatIsAlreadyBoundFails() throws Exception {
        unity.call("SqUtil.googleBind");
        unity.call("SqUtil.googleBind");
        JSONObject fail = last("buildFail_");
        assertEquals("googleBind", fail.getString("fun"));
        assertEquals("The account has already bound with Google.", fail.getString("msg"));

        unity.call("SqUtil.facebookBind");
        unity.call("SqUtil.facebookBind");
        fail = last("buildFail_");
        assertEquals("facebookBind", fail.getString("fun"));
        assertEquals("The account has already bound with Facebook.", fail.getString("msg"));
        // Each second bind was refused before reaching the server: one request per kind.
        assertEquals(1, GameServer.requests("bind_gp/v2").size());
        assertEquals(1, GameServer.requests("bind_fb/v2").size());
    }

    @Test
    public void unbindingWhatIsNotBoundFails() throws Exception {
        unity.call("SqUtil.googleUnBind");
        assertEquals("googleUnBind", last("buildFail_").getString("fun"));
        unity.call("SqUtil.facebookUnBind");
        assertEquals("facebookUnBind", last("buildFail_").getString("fun"));
        assertTrue(unity.messages("buildSuccess_").isEmpty());
        // Refused on the device: no unbind request reaches the server.
        assertTrue(GameServer.requests("unbind_gp/v2").isEmpty());
        assertTrue(GameServer.requests("unbind_fb/v2").isEmpty());
    }

    @Test
    public void serverRefusesAGoogleAccountBoundToAnotherGameAccount() throws Exception {
        // the Google login makes a game account of its own for player@example.com
        unity.call("SqUtil.googleLogin");
        // Back on the guest account, which then tries to bind the Google account that has its own
        // game account.
        unity.call("SqUtil.sqSDKGuestLogin");
        unity.call("SqUtil.googleBind");
        JSONObject fail = last("buildFail_");
        assertEquals("googleBind", fail.getString("fun"));
        assertEquals("This account is already bound to another game account.", fail.getString("msg"));
        assertTrue(unity.messages("buildSuccess_").isEmpty());
    }

    @Test
    public void serverRefusedUnbindAnswersTheUnbindCall() throws Exception {
        unity.call("SqUtil.googleBind");
        unity.call("SqUtil.facebookBind");
        // The guest account as the server knows it, taken from the first bind request.
        String player = GameServer.requests("bind_gp/v2").get(0).get("loginAccount");
        unbindElsewhere("/unbind_gp/v2", player, "player@example.com");
        unbindElsewhere("/unbind_fb/v2", player, UserInformation.getInstance().getFbAccount());

        // this device still thinks both are bound; the server refuses, and the unbind call hears it
        unity.call("SqUtil.googleUnBind");
        JSONObject fail = last("buildFail_");
        assertEquals("googleUnBind", fail.getString("fun"));
        assertEquals("The account is not bound.", fail.getString("msg"));
        unity.call("SqUtil.facebookUnBind");
        fail = last("buildFail_");
        assertEquals("facebookUnBind", fail.getString("fun"));
        assertEquals("The account is not bound.", fail.getString("msg"));
        // Only the two refused unbinds failed; both binds before them succeeded.
        assertEquals(2, unity.messages("buildFail_").size());
    }
}
