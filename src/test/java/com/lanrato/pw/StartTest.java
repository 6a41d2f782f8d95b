package com.lanrato.pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mimetra.sdk.widget.GDPRDialog;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import unity.Unity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Stops the game server after each test so the next test starts without the previous one's
     * server.
     */
    @After
    public void stopServer() {
        GameServer.stop();
    }

    @Test
    public void initReachesInitCallbackAndShowsGdprDialog() throws Exception {
        Unity unity = new Unity();
        unity.call("SqUtil.Init");

        boolean initCallback = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AtlasPluginDemoActivity.TAG)) {
            // One matching line among the tag's logs is enough, because |= keeps the flag true
            // once it is set.
            initCallback |= item.msg.startsWith("----------sqSDKInit-------------com.lanrato.pw  :1001  :1 :");
        }
        assertTrue("init callback with bundle, gid and pid", initCallback);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GDPRDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initWithoutManifestMetaDataStillStarts() throws Exception {
        Unity unity = new Unity();
        // Clears the app's manifest meta-data before Init, so Init has to run with a null metaData
        // bundle.
        shadowOf(unity.activity.getPackageManager()).getInternalMutablePackageInfo(unity.activity.getPackageName()).applicationInfo.metaData = null;
        unity.call("SqUtil.Init");
        unity.call("SqUtil.judgeHasLogin");
        assertEquals(1, unity.messages("loginStatus_").size());
    }
}
