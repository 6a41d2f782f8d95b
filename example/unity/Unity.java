package unity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alvelor.mysdk.JavaContext;
import com.lanrato.pw.AtlasPluginDemoActivity;
import com.qualevel.gamesdk.crop.SDKConfig;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;
import playstore.PlayStoreBilling;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Unity's part, and Android's, under Robolectric: starts what the program needs from stubs/ (the game
 * server, the Play Store billing service, Play services and the device's accounts), launches the launcher
 * activity, calls the bridges' static methods as AndroidJavaClass.CallStatic would, and plays Android's
 * part for the activities the code starts: builds them and hands their results back.
 */
public class Unity {
	/**
	 * Started when the harness is built, before the constructor body runs, so the constructor can
	 * point SDKConfig.SERVER_URL at it before the launcher starts.
	 */
	public final GameServer server = GameServer.start();
	public final PlayStoreBilling store = new PlayStoreBilling();
	public final AtlasPluginDemoActivity activity;
	/**
	 * Activities built by push, newest last. The launcher stays at the bottom and is never popped,
	 * so top() always has an entry.
	 */
	private final List<Started> stack = new ArrayList<Started>();

	/**
	 * requestCode -1 means the activity was started without asking for a result, and none is
	 * handed back when it finishes.
	 */
	private static class Started {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
		boolean resumed;
	}

	/**
	 * Order matters: singletons are reset and the fake services installed before the launcher is
	 * created, so its onCreate already sees them.
	 */
	public Unity() throws Exception {
		// One JVM runs many tests: the program's singletons start afresh with each start.
		for (String field : new String[] {"com.lanrato.pw.SqUtil.atlasGameSDKApi", "com.sylavik.sdk.data.UserInformation.instance",
				"com.alvelor.mysdk.JavaContext._unityPlayer", "com.facebook.AccessToken.current", "org.OpenUDID.OpenUDID_manager.openUDID"}) {
			// Splits the class from the field at the last dot, e.g.
			// "com.facebook.AccessToken.current" gives class com.facebook.AccessToken and field
			// current.
			int dot = field.lastIndexOf('.');
			Field f = Class.forName(field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
			f.setAccessible(true);
			// Every listed field is static, so there is no instance to pass.
			f.set(null, null);
		}
		UnityPlayer.messages.clear();
		JavaContext._progressMap.clear();
		SDKConfig.SERVER_URL = server.url();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("Local Player", "com.facebook.auth.login"));
		// The store's expansion file: main.2.<package>.obb in the app's OBB folder, holding the game's assets.
		ShadowEnvironment.addExternalDir("sdcard");
		app.getObbDir().mkdirs();
		ZipOutputStream obb = new ZipOutputStream(new FileOutputStream(new File(app.getObbDir(), "main.2." + app.getPackageName() + ".obb")));
		obb.putNextEntry(new ZipEntry("assets/game37_config"));
		obb.write("PublishPlatform=googlePlay\n".getBytes("UTF-8"));
		obb.close();
		// Prices are in micros, one million per currency unit: 990000 is $0.99.
		store.addProduct("gem_60", "60 Gems", "$0.99", 990000, "USD");
		store.addProduct("gem_300", "300 Gems", "$4.99", 4990000, "USD");
		// Binding with this action and package hands back the store object instead of a real
		// service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Request code -1, because nothing waits for the launcher's result.
		activity = (AtlasPluginDemoActivity) push(launch, -1).get();
		settle();
	}

	/** "SqUtil.Init", "SqUtil.TestLogin {...}", "JavaContext.WriteFileByFileStream a b 0", "Page.RvSDKBackToGame" or "Keyboard text". */
	public Object call(String line) throws Exception {
		System.out.println("[unity] " + line);
		// Splits at the first whitespace only: "JavaContext.WriteFileByFileStream a b 0" gives
		// "JavaContext.WriteFileByFileStream" and "a b 0".
		String[] head = line.trim().split("\\s+", 2);
		String rest = head.length > 1 ? head[1] : "";
		Object result = null;
		if (head[0].equals("Keyboard")) {
			activity.getUnityPlayer().showSoftInput(rest);
		} else if (head[0].startsWith("Page.")) {
			// substring(5) drops "Page." and leaves the name of a no-argument method on the top
			// activity's "sdkCtrl" interface.
			Object page = shadowOf((WebView) top().findViewById(com.lanrato.pw.R.id.webview_content)).getJavascriptInterface("sdkCtrl");
			Method m = page.getClass().getDeclaredMethod(head[0].substring(5));
			m.setAccessible(true);
			m.invoke(page);
		} else {
			String[] name = head[0].split("\\.");
			// The name must have the form Class.method, because name[1] is read below.
			Class<?> bridge = Class.forName(name[0].equals("JavaContext") ? "com.alvelor.mysdk.JavaContext" : "com.lanrato.pw." + name[0]);
			for (Method m : bridge.getMethods()) {
				Class<?>[] types = m.getParameterTypes();
				int plain = 0;
				// Activity parameters take no words from the line. They get the launcher activity.
				for (Class<?> t : types) plain += Activity.class.isAssignableFrom(t) ? 0 : 1;
				// The last plain parameter takes the rest of the line, so JSON with spaces stays
				// whole. An empty rest still fills a single parameter with "".
				String[] words = plain == 0 ? new String[0] : plain == 1 ? new String[] {rest} : rest.split("\\s+", plain);
				// Overloads are told apart only by word count, and the first match in getMethods
				// order wins. When nothing matches, the call does nothing and returns null.
				if (!m.getName().equals(name[1]) || words.length != plain) continue;
				Object[] args = new Object[types.length];
				for (int i = 0, w = 0; i < types.length; i++) {
					// int parameters are parsed, so a non-number throws NumberFormatException.
					// Every other plain parameter is passed as a String.
					args[i] = Activity.class.isAssignableFrom(types[i]) ? activity
							: types[i] == int.class ? (Object) Integer.parseInt(words[w++]) : words[w++];
				}
				// Only static methods can be called this way.
				result = m.invoke(null, args);
				if (m.getReturnType() != void.class) {
					// Arrays are printed by content, not by identity.
					System.out.println("[unity] return " + (result instanceof int[] ? Arrays.toString((int[]) result)
							: result instanceof float[] ? Arrays.toString((float[]) result) : result));
				}
				break;
			}
		}
		// Activities and posted tasks that the call starts have run before it returns.
		settle();
		return result;
	}

	/** Runs the main thread and the started activities until nothing has happened for a while. */
	public void settle() throws InterruptedException {
		// Ends after 700 ms without activity, or after 20 s in all.
		long quietSince = System.currentTimeMillis(), end = quietSince + 20000;
		while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			boolean busy = !looper.isIdle();
			looper.idle();
			IntentForResult next;
			// Only activities that the launcher starts are picked up here.
			while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
				busy = true;
				ComponentName target = next.intent.getComponent();
				// Activities with an explicit component are built in this process. Implicit ones
				// are only logged and, when a result was asked for, answered with RESULT_CANCELED.
				if (target != null) {
					push(next.intent, next.requestCode);
				} else {
					System.out.println("[android] startActivity " + next.intent.getAction() + " " + next.intent.getDataString());
					if (next.requestCode >= 0) shadowOf(top()).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
				}
			}
			// stack.size() > 1 keeps the launcher even when it is finishing.
			while (stack.size() > 1 && stack.get(stack.size() - 1).controller.get().isFinishing()) {
				busy = true;
				Started done = stack.remove(stack.size() - 1);
				Activity finished = done.controller.get();
				System.out.println("[android] finished " + finished.getClass().getSimpleName() + " result " + shadowOf(finished).getResultCode());
				(done.resumed ? done.controller.pause().stop() : done.controller).destroy();
				if (done.requestCode >= 0) {
					// The result goes back together with the intent the activity was started with.
					shadowOf(top()).receiveResult(done.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
				}
			}
			if (busy) quietSince = System.currentTimeMillis();
			Thread.sleep(10);
		}
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Unity's messages whose text starts with the given name, e.g. "loginSuccess_". */
	public List<String> messages(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) if (m[2].startsWith(prefix)) found.add(m[2]);
		}
		return found;
	}

	private ActivityController<? extends Activity> push(Intent intent, int requestCode) {
		Started started = new Started();
		started.intent = intent;
		started.requestCode = requestCode;
		try {
			started.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[android] start " + intent.getComponent().getShortClassName());
		// Pushed before create, so top() already returns the new activity while it is being
		// created.
		stack.add(started);
		// As Android does, an activity that finishes while it is created is not started.
		started.resumed = !started.controller.create().get().isFinishing();
		if (started.resumed) started.controller.start().postCreate(null).resume().visible();
		return started.controller;
	}
}
