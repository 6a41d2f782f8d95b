package com.alvelor.mysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import unity.Unity;

@RunWith(RobolectricTestRunner.class)
public class JavaContextTest {
    /**
     * The exact bytes every copy of game37_config below must produce.
     */
    private static final String CONFIG = "PublishPlatform=googlePlay\n";

    /**
     * JUnit runs this after every test, a failing one too, so no test leaves the server running.
     */
    @After
    public void stopServer() {
        GameServer.stop();
    }

    private static Unity start() throws Exception {
        Unity unity = new Unity();
        unity.call("JavaContext.Init");
        return unity;
    }

    /** Copies as Unity does and waits for the copy's one message; returns its data. */
    private static JSONObject copy(Unity unity, String args) throws Exception {
        // Counts the earlier copy messages first, so a second copy in one test waits for its own
        // message and not the first one.
        int before = unity.messages("WriteFileByFileStream_").size();
        unity.call("JavaContext.WriteFileByFileStream " + args);
        List<String> done = unity.messages("WriteFileByFileStream_");
        // Polls up to 500 × 10 ms, about 5 s, since the message may come after the call returns.
        for (int i = 0; i < 500 && done.size() == before; i++) {
            Thread.sleep(10);
            done = unity.messages("WriteFileByFileStream_");
        }
        // Exactly one new message: none means the wait ran out, two means the copy reported twice.
        assertEquals(before + 1, done.size());
        // The message data is the JSON after the "WriteFileByFileStream_" prefix.
        return new JSONObject(done.get(before).substring("WriteFileByFileStream_".length()));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void initHidesNavigationBarAndReadsManifestAndMemory() throws Exception {
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0"); // a device with a navigation bar
        Unity unity = start();
        View decor = unity.activity.getWindow().getDecorView();
        // Reports the bars as shown (flags 0); the activity is expected to hide the navigation bar
        // again.
        decor.dispatchSystemUiVisibilityChanged(0);
        unity.settle();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());

        assertEquals(1, unity.call("JavaContext.GetVersionCode"));
        assertEquals("com.lanrato.parent", unity.call("JavaContext.getParentPackageName"));
        // a manifest without meta-data: no name
        shadowOf(unity.activity.getPackageManager()).getInternalMutablePackageInfo(unity.activity.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", unity.call("JavaContext.getParentPackageName"));
        assertEquals(2, ((int[]) unity.call("JavaContext.GetPssInfo")).length);
        assertEquals(4, ((float[]) unity.call("JavaContext.GetMemoryThreshold")).length);
    }

    @Test
    public void openUdidEmptyBeforeInitThenStable() throws Exception {
        Unity unity = start();
        // Before InitOpenUDID the id is "", not null.
        assertEquals("", unity.call("JavaContext.GetOpenUDID"));
        unity.call("JavaContext.InitOpenUDID");
        Object id = unity.call("JavaContext.GetOpenUDID");
        assertNotEquals("", id);
        // Asked twice after init, the id stays the same.
        assertEquals(id, unity.call("JavaContext.GetOpenUDID"));
    }

    @Test
    public void hideSplashRemovesIt() throws Exception {
        Unity unity = start();
        ViewGroup content = (ViewGroup) unity.activity.findViewById(android.R.id.content);
        // Before HideSplash the content holds the player plus a splash image on top at index 1.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof ImageView);
        unity.call("JavaContext.HideSplash");
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void doRestartSetsAlarmAndFinishes() throws Exception {
        Unity unity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) unity.activity.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        unity.call("JavaContext.DoRestart 3000");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm time is bracketed by the clock before and after the call: now plus 3000 ms,
        // read somewhere in between.
        assertTrue(alarm.triggerAtTime >= before + 3000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3000);
        assertEquals(unity.activity.getComponentName(), shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertTrue(unity.activity.isFinishing());

        before = System.currentTimeMillis();
        unity.call("JavaContext.DoRestart -1"); // a negative delay becomes 10 s
        alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 10000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10000);
    }

    @Test
    public void textFocusAndHeightFromSoftInput() throws Exception {
        Unity unity = start();
        // The text is 7 characters with two trailing spaces; SetTextFocus is expected to put the
        // caret at 5, the end of "hello".
        unity.activity.getUnityPlayer().showSoftInput("hello  ");
        unity.settle();
        Dialog input = ShadowDialog.getLatestDialog();
        // The dialog content's first child is the layout, and the layout's first child is the
        // EditText.
        ViewGroup layout = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        EditText edit = (EditText) layout.getChildAt(0);
        unity.call("JavaContext.SetTextFocus");
        assertEquals(5, edit.getSelectionStart());
        assertEquals(5, edit.getSelectionEnd());
        assertTrue(layout.getHeight() > 0);
        assertEquals(layout.getHeight(), unity.call("JavaContext.GetTextViewHeight"));
    }

    @Test
    public void writeFileFromAssetsAndObb() throws Exception {
        Unity unity = start();
        File fromAssets = new File(unity.activity.getFilesDir(), "a_config");
        // The last argument picks the source: 0 here copies from assets, 2 below from the OBB, as
        // the file names say.
        JSONObject done = copy(unity, "game37_config " + fromAssets + " 0");
        assertEquals("", done.getString("errorMessage"));
        // Progress is 1 once a copy has finished.
        assertEquals(1f, (Float) unity.call("JavaContext.GetWriteFileProgess game37_config"), 0f);
        assertEquals(CONFIG, read(fromAssets));

        File fromObb = new File(unity.activity.getFilesDir(), "o_config");
        done = copy(unity, "game37_config " + fromObb + " 2");
        assertEquals("", done.getString("errorMessage"));
        assertEquals(1f, (Float) unity.call("JavaContext.GetWriteFileProgess game37_config"), 0f);
        assertEquals(CONFIG, read(fromObb));
    }

    @Test
    public void writeFileResumesAndReportsMissingSource() throws Exception {
        Unity unity = start();
        File partial = new File(unity.activity.getFilesDir(), "p_config");
        FileOutputStream out = new FileOutputStream(partial);
        // The first 7 bytes of CONFIG are already on disk, as after a cut-off copy. The result
        // must equal CONFIG exactly, so the copy completes the file and does not append all of it
        // again.
        out.write(CONFIG.substring(0, 7).getBytes("UTF-8"));
        out.close();
        assertEquals("", copy(unity, "game37_config " + partial + " 0").getString("errorMessage"));
        assertEquals(CONFIG, read(partial));
        assertEquals(1f, (Float) unity.call("JavaContext.GetWriteFileProgess game37_config"), 0f);

        File target = new File(unity.activity.getFilesDir(), "m_config");
        // The error names the missing file. With source 2 it must contain the path
        // "assets/nope.cfg".
        assertTrue(copy(unity, "nope.cfg " + target + " 0").getString("errorMessage").contains("nope.cfg"));
        assertTrue(copy(unity, "nope.cfg " + target + " 2").getString("errorMessage").contains("assets/nope.cfg"));
        // A failed copy leaves progress at -1.
        assertEquals(-1f, (Float) unity.call("JavaContext.GetWriteFileProgess nope.cfg"), 0f);
    }
}
