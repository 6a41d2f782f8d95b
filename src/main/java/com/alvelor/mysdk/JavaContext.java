/*
 * Static helpers called from Unity for the hosting activity: navigation bar hiding, memory and
 * version queries, process restart, input cursor handling, asset copying and manifest metadata.
 * Init stores unityActivity, so it must run before any method that touches the activity. UI work
 * is posted to the activity's UI thread. WriteFileByFileStream copies on a pooled thread,
 * publishes its fraction done in _progressMap for GetWriteFileProgess to poll, and reports the
 * outcome to Unity through AndroidToUnity.
 */
package com.alvelor.mysdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.OpenUDID.OpenUDID_manager;

public class JavaContext {
	public static JavaContext instance = null;
	/**
	 * Set only by Init; every use below it dereferences this field without a null check.
	 */
	public static UnityPlayerActivity1 unityActivity = null;
	public static  String TAG = "mysdk";
	private static ExecutorService _threadPool;

	/**
	 * The activity must be a UnityPlayerActivity1, or the cast throws ClassCastException.
	 * Navigation bar detection and the listener setup are posted to the UI thread, so
	 * hasNavigationBar stays false until that runnable has run.
	 */
	public static void Init(Activity activity) {
		unityActivity = (UnityPlayerActivity1)activity;

		unityActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				hasNavigationBar = checkDeviceHasNavigationBar();
				// Re-hides the navigation bar each time the system changes UI visibility, for
				// example after the user swipes the bar in.
				unityActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// 系统UI可见性变化时重新隐藏虚拟按键
								hideBottomUIMenu();
							}
						});
			}
		});
	}

	/**
	 * Gates hideBottomUIMenu: while this is false, that method changes nothing.
	 */
	public static boolean hasNavigationBar = false;

	/**
	 * Cached by GetUnityPlayer and reused by the text input helpers.
	 */
	private static UnityPlayer _unityPlayer = null;

	public static void InitOpenUDID(Activity activity){
		if(!OpenUDID_manager.isInitialized()){
			OpenUDID_manager.sync(activity);	
		}
	}
	
	/**
	 * Returns an empty string until the OpenUDID manager reports that it is initialized, for
	 * example while the sync started by InitOpenUDID is still in progress.
	 */
	public static String GetOpenUDID(){
		return OpenUDID_manager.isInitialized()?OpenUDID_manager.getOpenUDID():"";
	}
	
	public static void HideSplash(){
		UnitySplashSDK.getInstance().onHideSplash();
	}

	public static int[] GetPssInfo(){
		//+尝试获取内存信息
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		// Element 0 is the Dalvik heap PSS and element 1 is the total PSS, both in kilobytes as
		// Debug.MemoryInfo reports them.
		return new int[]{memoryInfo.dalvikPss,memoryInfo.getTotalPss()};
	}

	public static float[] GetMemoryThreshold(){
		ActivityManager activityManager = (ActivityManager)unityActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		float lowMem = 0f;
		if(outInfo.lowMemory){
			lowMem = 1f;
		}
		// Order is total memory, available memory, the low-memory flag as 1 or 0, then the
		// threshold. Byte counts are stored as floats, so values above 2^24 lose their low digits.
		return new float[]{outInfo.totalMem,outInfo.availMem,lowMem,outInfo.threshold};
	}

	public static void hideBottomUIMenu() {
		// Posting to the UI thread lets Unity call this from its own thread.
		unityActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// 隐藏虚拟按键
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar) { 	//for new api versions.     
					int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;       
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {      
						// Immersive sticky mode keeps the navigation bar hidden after the user
						// swipes it back in.
						uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;     
					} else {      
						uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;     
					}      
					unityActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);      
				}
			}
		});
	}

	//判断手机是否存在虚拟导航键
	public static boolean checkDeviceHasNavigationBar() {
		// Starts from the framework's config_showNavigationBar resource. The qemu.hw.mainkeys
		// system property, read through reflection, overrides it: "1" forces false, "0" forces
		// true, and any other value keeps the resource result. Any reflection failure is swallowed
		// and also keeps the resource result.
		boolean hasNavigationBar = false;
		Resources rs = unityActivity.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	//杀进程并且重启游戏
	public static void DoRestart(int msDelay){
		if(msDelay < 0) msDelay = 10000; //负数时使用默认延时10秒
		// Schedules the app's own launch intent with the alarm service, then finishes and kills
		// the process. For msDelay 3000 the game relaunches about 3 s later. The alarm must be set
		// before killProcess, because nothing after that call runs.
		Intent restartIntent = unityActivity.getPackageManager().getLaunchIntentForPackage(unityActivity.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(unityActivity,0,restartIntent,PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager)unityActivity.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC,System.currentTimeMillis() + msDelay,pendingIntent);
		unityActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//获取当前游戏内部版本号
	public static int GetVersionCode() {
			// Stays -1 when the package lookup throws.
			int versionCode = -1;
		try {

			PackageManager packageManager = unityActivity.getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(unityActivity.getPackageName(),0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		return versionCode;
	}  

	/**
	 * Caches the player on the first call; if the activity returns null, later calls try again.
	 */
	public static void GetUnityPlayer(){
		if(_unityPlayer == null)
			_unityPlayer = unityActivity.getUnityPlayer();
	}
	
	/**
	 * Reads a field named b declared on the superclass of the player's class and treats it as a
	 * Dialog. It then searches that dialog's views for an EditText. The cursor goes to the length
	 * of the trimmed text, so for "abc  " it lands at 3.
	 */
	public static void SetTextFocus(){//将输入框光标移到文本末尾
		GetUnityPlayer();
		if(_unityPlayer == null)
			return;
		// Views may only be touched on the UI thread, so the lookup and the selection both run
		// there.
		unityActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				EditText editText = null;
				Class<?> presentationClazz =  _unityPlayer.getClass().getSuperclass();
				try {
					Field field =  presentationClazz.getDeclaredField("b");
					try {
						field.setAccessible(true);
						Object obj = field.get(_unityPlayer);
						if(obj != null){
							Dialog dialog = (Dialog)obj;
							View view = dialog.getWindow().getDecorView();
							editText = getEditText(view);
						}

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}

				if(editText != null){
					String nowString = editText.getText().toString().trim();
					editText.setSelection(nowString.length());
				}
			}
		});
	}

	/**
	 * Uses the same reflective dialog lookup as SetTextFocus, but on the calling thread. Returns 0
	 * when the player is null, the field is missing or null, or the dialog has no RelativeLayout.
	 */
	public static int GetTextViewHeight(){
		GetUnityPlayer();
		if(_unityPlayer == null){
			Log.v(TAG, "获取_unityPlayer为null");
			return 0;
		}
		Class<?> presentationClazz =  _unityPlayer.getClass().getSuperclass();
		try {
			Field field =  presentationClazz.getDeclaredField("b");
			try {
				field.setAccessible(true);
				Object obj = field.get(_unityPlayer);
				if(obj != null){
					Dialog dialog = (Dialog)obj;
					View view = dialog.getWindow().getDecorView();
					return getRelativeLayoutHeight(view);
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Depth-first pre-order list of the descendants, excluding view itself. A root with children A
	 * (containing A1) and B yields [A, A1, B], and a view that is not a ViewGroup yields an empty
	 * list.
	 */
	private static List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof android.view.ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));
			}
			return allchildren;
		}
		return allchildren;
	}

	/**
	 * Takes the first RelativeLayout in that order. getHeight reports 0 until the layout has been
	 * measured and laid out.
	 */
	private static int getRelativeLayoutHeight(View view){
		int height = 0;
		List<View> allchildren = getAllChildViews(view);
		for (int i = 0; i < allchildren.size(); i++) {
			final View viewchild = allchildren.get(i);
			if(viewchild == null || !(viewchild instanceof RelativeLayout)) continue;
			RelativeLayout layout = (RelativeLayout)viewchild;
			height = layout.getHeight();
			break;
		}
		return height;
	}
	
	/**
	 * Looks only at the direct children of each RelativeLayout. The break exits only the inner
	 * loop, so the result is the first EditText of the last RelativeLayout that holds one.
	 */
	private static EditText getEditText(View view) {
		EditText editText = null;
		List<View> allchildren = getAllChildViews(view);
		for (int i = 0; i < allchildren.size(); i++) {
			final View viewchild = allchildren.get(i);
			if(viewchild == null || !(viewchild instanceof RelativeLayout)) continue;
			RelativeLayout layout = (RelativeLayout)viewchild;
			int count = layout.getChildCount();
			for(int k=0; k<count; k++){
				View child = layout.getChildAt(k);
				if(child instanceof EditText){
					editText = (EditText)child;
					break;
				}	
			}
		}
		return editText;
	}

	/**
	 * Same search as getEditText, but for a Button.
	 */
	private static Button getButton(View view) {
		Button button = null;
		List<View> allchildren = getAllChildViews(view);
		for (int i = 0; i < allchildren.size(); i++) {
			final View viewchild = allchildren.get(i);
			if(viewchild == null || !(viewchild instanceof RelativeLayout)) continue;
			RelativeLayout layout = (RelativeLayout)viewchild;
			int count = layout.getChildCount();
			for(int k=0; k<count; k++){
				View child = layout.getChildAt(k);
				if(child instanceof Button){
					button = (Button)child;
					break;
				}	
			}
		}
		return button;
	}

	/**
	 * Keyed by the source fileName. It is a concurrent map because copy threads write to it while
	 * Unity polls it.
	 */
	public static Map<String,Float> _progressMap = new ConcurrentHashMap<String,Float>();

	/**
	 * -1 means no copy has started for that name; otherwise the value is the fraction copied so
	 * far, from 0 to 1.
	 */
	public static float GetWriteFileProgess(String fileName){
		if(_progressMap.containsKey(fileName))
			return _progressMap.get(fileName);
		else
			return -1;
	}

	//从apk或obb中复制文件到可读写目录，支持断点续写
	public static void WriteFileByFileStream(final String fileName,final String targetFileName,final int obbVersion){
		// Created lazily; each call queues its own copy task on this cached pool.
		if (_threadPool == null) {
			_threadPool = Executors.newCachedThreadPool();
		}
		_threadPool.execute(new Runnable() {
			@Override
			public void run() {
				InputStream input = null;
				FileOutputStream fileOutPutSteam = null;
				String errorMessage = "";
				String errorStack = "";
				try {
					// A positive obbVersion reads from the expansion zip under an "assets/"
					// prefix, so "data/a.bin" becomes "assets/data/a.bin". Otherwise the file is
					// read from the APK's assets.
					if (obbVersion > 0) {
						String obbFileName = "assets/" + fileName;
						ZipResourceFile zipFile = APKExpansionSupport.getAPKExpansionZipFile(unityActivity, obbVersion, 0);
						try {
							input = zipFile.getInputStream(obbFileName);
						} catch (Exception ex) {
							errorMessage=ex.getMessage();
							errorStack=JavaContext.getStackMsg(ex);
							Log.v(TAG, "obb模式下 从apk复制文件到可读写目录下 io错误");
						}
					} else {
						input = unityActivity.getResources().getAssets().open(fileName);
					}
					// Reached with null when the expansion stream could not be opened. Unity still
					// gets the usual result message, carrying the recorded error, and the copy
					// stops.
					if (input == null) {
						Map<String, String> dMap = new HashMap<String, String>();
						dMap.put("fileName", fileName);
						dMap.put("targetFileName", targetFileName);
						dMap.put("errorMessage", errorMessage);
						dMap.put("errorStack", errorStack);
						String dataStr = AndroidToUnity.JSONStringer(dMap);
						AndroidToUnity.instance().SendMySDKMessage("WriteFileByFileStream", dataStr);
						return;
					}
					// Resume logic: bytes already in the target count as copied, are skipped in
					// the source, and new data is appended. With a 3 MB target and a 10 MB source,
					// the first 1 MB chunk brings progress to 4/10 = 0.4.
					File file = new File(targetFileName);
					int hasLoadLen = 0;
					if (!file.exists()) {
						file.createNewFile();
					} else {
						hasLoadLen = (int) file.length();
					}

					fileOutPutSteam = new FileOutputStream(file, true);

					int totalLen = input.available();
					int nowReadLen = 0;

					if (hasLoadLen > 0) {
						nowReadLen = hasLoadLen;
						input.skip(hasLoadLen);
					}
					float progress = 0;
					// Each copy restarts the progress for that name at 0, even when it resumes
					// partway.
					if (_progressMap.containsKey(fileName)) {
						_progressMap.remove(fileName);
					}
					_progressMap.put(fileName, progress);
					// Copies in 1 MB chunks, flushing after each chunk so the bytes on disk match
					// the recorded progress.
					byte[] buffer = new byte[1024 * 1024];
					int readLen = 0;

					if (input != null) {
						while (true) {
							readLen = input.read(buffer, 0, buffer.length);
							if (readLen == -1)
								break;
							nowReadLen += readLen;
							fileOutPutSteam.write(buffer, 0, readLen);
							fileOutPutSteam.flush();
							progress = (float) nowReadLen / totalLen;
							_progressMap.put(fileName, progress);
						}
						fileOutPutSteam.flush();
						fileOutPutSteam.close();
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					errorMessage=e.getMessage();
					errorStack=JavaContext.getStackMsg(e);
					try {
						if (input != null) input.close();
						if (fileOutPutSteam != null) fileOutPutSteam.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}
				// Sent after success and after an I/O failure alike. On success both error fields
				// keep their initial values.
				Map<String, String> dMap = new HashMap<String, String>();
				dMap.put("fileName", fileName);
				dMap.put("targetFileName", targetFileName);
				dMap.put("errorMessage", errorMessage);
				dMap.put("errorStack", errorStack);
				String dataStr = AndroidToUnity.JSONStringer(dMap);
				AndroidToUnity.instance().SendMySDKMessage("WriteFileByFileStream", dataStr);
			}
		});
	}

	/**
	 * One stack frame per line; the exception's message and its causes are not included.
	 */
	private static String getStackMsg(Exception e) {

		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			StackTraceElement element = stackArray[i];
			sb.append(element.toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * 利用android的getApplicationInfo方法获取“该app所在渠道的主包名”
	 * 而不是“该app(打包之前的母app)生成的主包名”
	 */
	public static String getParentPackageName() {
		// appInfo stays null only when the lookup throws, and in that case the method returns an
		// empty string.
		String packageName = "";

		ApplicationInfo appInfo = null;
		try {
			appInfo = unityActivity.getPackageManager().getApplicationInfo(unityActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Reads the "parentPackageName" meta-data entry; the result is null if that key is
			// absent, and "" if the manifest has no meta-data at all.
			if (appInfo.metaData != null)
				packageName = appInfo.metaData.getString("parentPackageName");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获取不到时就用为空
		if (null == appInfo) {
			packageName = "";
		}

		Log.d(TAG, "getParentPackageName == " + packageName);
		return packageName;
	}
}
