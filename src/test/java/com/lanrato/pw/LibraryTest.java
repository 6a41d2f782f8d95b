package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.lzy.okgo.OkGo;
import com.mimetra.sdk.platform.FacebookWrapper;
import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.billing.FileUtils;
import com.qualevel.gamesdk.billing.PurchaseHandler;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.framework.AtlasApplicationImpl;
import com.sylavik.sdk.utils.NetUtil;

import gameserver.GameServer;
import unity.Unity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** AtlasApplication, FacebookWrapper, the facade's Facebook event and share, FileUtils. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Accounts added through this application's AccountManager are the ones the Facebook and
     * Google sign-ins find.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same object in every test, so its calls share whatever it holds between them.
     */
    private final FacebookWrapper facebook = FacebookWrapper.getInstance();
    private Unity unity;

    /**
     * Each test gets a new Unity, and Init runs first because the facade and the game server calls
     * depend on it.
     */
    @Before
    public void start() throws Exception {
        unity = new Unity();
        unity.call("SqUtil.Init");
    }

    /**
     * Stops the server that Init's requests went to, so one test's requests don't count in the
     * next.
     */
    @After
    public void stop() {
        GameServer.stop();
    }

    /**
     * Keeps only the latest answer; code stays null if the callback never runs, so a missing
     * answer fails the asserts.
     */
    private static class Answer<V> implements FacebookWrapper.FBCallback<Integer, V> {
        Integer code;
        V value;

        public void onResult(Integer c, V v) {
            code = c;
            value = v;
        }
    }

    @Test
    public void facebookWrapperCallsAnswerThroughTheStandIn() throws Exception {
        // The only account on the device; its name comes back below as the single invitable
        // friend.
        shadowOf(AccountManager.get(app)).addAccount(new Account("Friend One", "com.facebook.auth.login"));
        Answer<Bundle> me = new Answer<Bundle>();
        facebook.facebookGetAccountInfo(unity.activity, me);
        // Runs the queued work so the callback has fired before anything is checked.
        unity.settle();
        assertEquals(FacebookWrapper.SUCCESS, me.code);
        String fbid = AccessToken.getCurrentAccessToken().getUserId();
        assertEquals(fbid, me.value.getString(FacebookWrapper.KEY_FBID));
        assertEquals("Local Player", me.value.getString(FacebookWrapper.KEY_NAME));
        assertEquals("https://graph.facebook.com/" + fbid + "/picture", me.value.getString(FacebookWrapper.KEY_PICTURE));
        assertTrue(me.value.getString(FacebookWrapper.KEY_BUSINESS_TOKEN).length() > 0);

        Answer<Bundle[]> invitable = new Answer<Bundle[]>(), inGame = new Answer<Bundle[]>();
        facebook.facebookGetInvitableFriendsInfo(invitable);
        facebook.facebookGetInGameFriendsInfo(inGame);
        unity.settle();
        assertEquals(1, invitable.value.length);
        assertEquals("Friend One", invitable.value[0].getString(FacebookWrapper.KEY_NAME));
        assertNotNull(invitable.value[0].getString(FacebookWrapper.KEY_INVITE_TOKEN));
        assertEquals(1, inGame.value.length);
        String friend = inGame.value[0].getString(FacebookWrapper.KEY_FBID);
        // The in-game friend is a numeric id that is not the player's own, and the gift below goes
        // to that id.
        assertTrue(friend.matches("\\d+") && !friend.equals(fbid));

        Answer<Bundle> invite = new Answer<Bundle>(), gift = new Answer<Bundle>(), share = new Answer<Bundle>();
        facebook.facebookInviteFriends(unity.activity, "Join me", "Invite", new String[] {"tokA", "tokB"}, invite);
        unity.settle();
        facebook.facebookSendGift(unity.activity, "For you", "Gift", "gem_box", new String[] {friend}, gift);
        unity.settle();
        facebook.facebookShare(unity.activity, "Title", "Text", "https://img.example/a.png", "https://game.example/", share);
        unity.settle();
        assertEquals(FacebookWrapper.SUCCESS, invite.code);
        // The recipient tokens come back in the order they were passed.
        assertEquals(List.of("tokA", "tokB"), invite.value.getStringArrayList(FacebookWrapper.KEY_FRIENDSID));
        assertNotNull(invite.value.getString(FacebookWrapper.KEY_REQUESTID));
        assertEquals(List.of(friend), gift.value.getStringArrayList(FacebookWrapper.KEY_FRIENDSID));
        // no recipients named: the dialog opens for the player to pick them
        Answer<Bundle> open = new Answer<Bundle>();
        // An empty array is not a failure.
        facebook.facebookInviteFriends(unity.activity, "Join me", "Invite", new String[0], open);
        unity.settle();
        assertEquals(FacebookWrapper.SUCCESS, open.code);
        // A post id is the player's id, an underscore, then the post's own part.
        assertTrue(share.value.getString(FacebookWrapper.KEY_POSTID).startsWith(fbid + "_"));

        // The token is cleared at once, without a settle.
        facebook.logoutByFB();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledOrFailedFacebookDialogAnswersCancelOrFailed() throws Exception {
        Answer<Bundle> share = new Answer<Bundle>();
        facebook.facebookShare(unity.activity, "Title", "Text", "https://img.example/a.png", "https://game.example/", share);
        // The share opens a dialog for a result, and this answers it as the player would.
        IntentForResult dialog = shadowOf(unity.activity).getNextStartedActivityForResult();
        shadowOf(unity.activity).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null); // backed out of the dialog
        unity.settle();
        assertEquals(FacebookWrapper.CANCEL, share.code);
        // A cancelled dialog gives no value at all.
        assertNull(share.value);

        // With no account left, both the account lookup and the invite answer FAILED.
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        Answer<Bundle> me = new Answer<Bundle>(), invite = new Answer<Bundle>();
        facebook.facebookGetAccountInfo(unity.activity, me);
        unity.settle();
        facebook.facebookInviteFriends(unity.activity, "Join me", "Invite", new String[] {"tokA"}, invite);
        unity.settle();
        assertEquals(FacebookWrapper.FAILED, me.code);
        assertEquals(FacebookWrapper.FAILED, invite.code);
    }

    @Test
    public void facadeLogsFacebookEventAndSharesWithPostId() throws Exception {
        SqUtil.atlasGameSDKApi.sqSDKReportFacebookEvent(unity.activity, "level_up", 2.5, "USD");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            // The logged line starts with the event name and value, and the currency comes later
            // in it.
            logged |= item.msg.startsWith("level_up 2.5 ") && item.msg.contains("USD");
        }
        assertTrue(logged);

        // Starts at -9 so a callback that never runs can't pass as success.
        final int[] code = {-9};
        final String[] postId = new String[1];
        SqUtil.atlasGameSDKApi.sqSDKReportfacebookShareCodeWithTitle(unity.activity, "Title", "Text",
                "https://img.example/a.png", "https://game.example/", new SDKCallback() {
                    public void onResult(int statusCode, Map<String, String> params) {
                        code[0] = statusCode;
                        postId[0] = params.get(FacebookWrapper.KEY_POSTID);
                    }
                });
        unity.settle();
        // The facade reports success as 1.
        assertEquals(1, code[0]);
        // The id is passed as the message, so a failure shows what came back.
        assertTrue(postId[0], postId[0].matches("\\d+_\\d+"));
    }

    @Test
    public void facadeForAPlatformWithoutImplementationFailsAtOnce() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.GMTHAI));
        // The platform name, three spaces, then "new failed".
        assertEquals("GMTHAI   new failed", e.getMessage());
    }

    @Test
    public void applicationSetsUpOkGoAndBilling() {
        assertNotNull(AtlasApplicationImpl.get().getBilling());
        // 30000 ms, a 30 s read timeout.
        assertEquals(30000, OkGo.getInstance().getOkHttpClient().readTimeoutMillis());
        // Exactly one request shows Init's config request went out through the client OkGo set up.
        assertEquals(1, GameServer.requests("game_config").size()); // Init's request, sent through OkGo's client
    }

    @Test
    public void deliveryRequestIsSavedAndReadableBack() throws Exception {
        // This JSON must be stored unchanged as purchaseData.
        String purchase = new JSONObject().put("productId", "gem_60").put("purchaseToken", "tok-1").toString();
        new PurchaseHandler(unity.activity, new Bundle()).requestServerSendGoods("gem_60", purchase, "sig", "GP-42",
                new NetUtil.DataCallback<JSONObject>() {
                    public void callbackSuccess(JSONObject o) {}
                    public void callbackError(String msg) {}
                });
        @SuppressWarnings("unchecked")
        Map<String, String> saved = (Map<String, String>) FileUtils.readDataFromFile(app.getFilesDir() + "/", "GP-42");
        assertNotNull(saved);
        assertEquals("gem_60", saved.get("productId"));
        assertEquals("GP-42", saved.get("orderId"));
        assertEquals(purchase, saved.get("purchaseData"));
        assertEquals("sig", saved.get("dataSignature"));

        // a folder named without the trailing slash finds the same record; a folder not made yet has none
        Map<String, Map<String, String>> all = FileUtils.getAllFileFromFolder(app.getFilesDir().getPath());
        assertEquals("gem_60", all.get("GP-42").get("productId"));
        // A folder that doesn't exist gives an empty map, not null.
        assertTrue(FileUtils.getAllFileFromFolder(new File(app.getFilesDir(), "none").getPath()).isEmpty());
    }
}
