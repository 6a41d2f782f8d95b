package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.mimetra.sdk.widget.CustomDialog;
import com.mimetra.sdk.widget.GDPRDialog;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.ApplicationPrefUtils;

import gameserver.GameServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import unity.Unity;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @After
    public void stopServer() {
        GameServer.stop();
    }

    /**
     * True if any message under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static Map<String, String> last(String path) {
        // Fails at once when the server saw no request for this path.
        List<Map<String, String>> list = GameServer.requests(path);
        assertFalse("no " + path + " request", list.isEmpty());
        return list.get(list.size() - 1);
    }

    private static String helpUrl() {
        // Takes the started activity off the queue, so each call reads the next one.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    /** Records whether remote debugging of web views was turned on. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Stays null until a web view sets it, so "never set" and false can be told apart.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void faqPagesOpenAndReportShown() throws Exception {
        Unity unity = new Unity();
        unity.call("SqUtil.Init");

        unity.call("SqUtil.presentFAQView");
        // The list holds exactly this one message.
        assertEquals("[OpenFAQViewSuccess_{\"msg\":\"onViewShow\"}]", unity.messages("OpenFAQViewSuccess_").toString());
        assertTrue(helpUrl().startsWith("https://login.gamehub.example/login/dirLogin?"));

        unity.call("SqUtil.openSqSDKPresentGameFAQView");
        // The second FAQ message, after the one from presentFAQView.
        assertEquals("OpenFAQViewSuccess_{\"msg\":\"onGameFAQViewShow\"}", unity.messages("OpenFAQViewSuccess_").get(1));
        assertTrue(unity.top() instanceof WebViewActivity);
        WebView page = (WebView) unity.top().findViewById(R.id.webview_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://news.portal.example/article/m_faq?game_id=1001&"));
        // not a debuggable build: the page can't be inspected from outside
        assertEquals(Boolean.FALSE, DebuggingWebView.debugging);
    }

    @Test
    public void serverCodeReachesServerAndLaterBindAndHelpRequests() throws Exception {
        Unity unity = new Unity();
        unity.call("SqUtil.Init");
        unity.call("SqUtil.sqSDKGuestLogin");

        // The server id given here has to appear in later requests.
        unity.call("SqUtil.reportServerCode {\"serverId\":\"s7\"}");
        assertEquals("s7", last("add_server").get("serverCode"));

        unity.call("SqUtil.googleBind");
        assertEquals(1, unity.messages("buildSuccess_").size());
        assertEquals("s7", last("bind_gp/v2").get("gameServerId"));

        unity.call("SqUtil.presentFAQView");
        // Decoded because the id sits URL-encoded in the help link.
        assertTrue(Uri.decode(helpUrl()).contains("serverId=s7&"));
    }

    @Test
    public void appsflyerUploadTracksIntEventsOnly() throws Exception {
        Unity unity = new Unity();
        unity.call("SqUtil.Init");

        unity.call("SqUtil.appsflyerUpLoad {\"eventName\":\"level_up\",\"eventValues\":{\"level\":3}}");
        // Int values are logged as a map.
        assertTrue(logged("AppsFlyer", "trackEvent level_up {level=3}"));

        unity.call("SqUtil.appsflyerUpLoad {\"eventName\":\"bad_level\",\"eventValues\":{\"level\":\"x\"}}");
        // A non-int value drops the whole event.
        assertFalse(logged("AppsFlyer", "trackEvent bad_level"));
    }

    @Test
    public void gdprDialogButtonsReportToServer() throws Exception {
        Unity unity = new Unity();
        unity.call("SqUtil.Init");
        // Init shows the GDPR dialog.
        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertTrue(gdpr instanceof GDPRDialog);

        // left: exit confirmation; its right button only closes the confirmation
        gdpr.findViewById(R.id.dialog_btn_left).performClick();
        // Lets the gdpr_status request finish before it is counted.
        unity.settle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof CustomDialog);
        assertTrue(exit.isShowing());
        assertEquals("0", last("gdpr_status").get("state"));
        exit.findViewById(R.id.dialog_btn_right).performClick();
        assertFalse(exit.isShowing());
        assertTrue(gdpr.isShowing());

        // right: the privacy page, then close and store local terms 0
        gdpr.findViewById(R.id.dialog_btn_right).performClick();
        unity.settle();
        // The first right click loads the privacy page and keeps the dialog open.
        assertEquals("https://help.example/about/privacy", shadowOf((WebView) gdpr.findViewById(R.id.gdpy_content)).getLastLoadedUrl());
        assertTrue(gdpr.isShowing());
        assertEquals(2, GameServer.requests("gdpr_status").size());
        assertEquals("1", last("gdpr_status").get("state"));

        // The second right click closes the dialog and makes the third gdpr_status request.
        gdpr.findViewById(R.id.dialog_btn_right).performClick();
        unity.settle();
        assertFalse(gdpr.isShowing());
        assertEquals(0, ApplicationPrefUtils.getLTermsState(unity.activity));
        assertEquals(3, GameServer.requests("gdpr_status").size());
    }

    @Test
    public void versionUpdateDialogOnlyForANewerVersion() throws Exception {
        Unity unity = new Unity();
        // the server names its store page, but version 1 is the one installed
        GameServer.setLatestVersion(1, "https://play.example/pw");
        unity.call("SqUtil.Init");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a later start, when the server has a newer version
        SqUtil.atlasGameSDKApi = null;
        GameServer.setLatestVersion(2, "https://play.example/pw");
        unity.call("SqUtil.Init");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        assertEquals("New Update available!", shadowOf(update).getTitle().toString());
    }

    @Test
    public void startUpReportsCarryDeepLinkAndConfirmInstall() throws Exception {
        Unity unity = new Unity();
        String link = "pwgame://open?campaign=spring";
        // Set before Init, which reads the deep link from the activity's intent.
        unity.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        unity.call("SqUtil.Init");

        assertEquals(link, UserInformation.getInstance().getDeepLinkURL());
        Map<String, String> install = last("installInfo");
        assertEquals(link, install.get("deepLinkURL"));
        // Both flags are "1": a deep link came in, and this is the first run.
        assertEquals("1", install.get("deeplinkFlag"));
        assertEquals("1", install.get("firstRunFlag"));
        // Set only once the server has taken the install report; the test below shows it left
        // unset when the report fails.
        assertTrue(ApplicationPrefUtils.getFirstStartFlag(unity.activity));

        // The deep link's query is stored as JSON in the attribution preferences.
        String attribution = unity.activity.getSharedPreferences("appsflyer-data", 0).getString("deeplinkAttribution", "");
        assertTrue(attribution, attribution.contains("\"campaign\":\"spring\""));
        assertTrue(attribution, attribution.contains("pwgame:"));

        assertTrue(logged("AdWordsConversion", "conversion id=1000000001 label=placeholder_install_label"));
    }

    @Test
    public void installNotConfirmedLeavesFirstStartFlag() throws Exception {
        Unity unity = new Unity();
        // With no server, Init's install report fails.
        GameServer.stop();
        unity.call("SqUtil.Init");
        assertTrue(logged("DoRequestUtils", "request failed"));
        assertFalse(ApplicationPrefUtils.getFirstStartFlag(unity.activity));
    }
}
