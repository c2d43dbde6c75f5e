/*
 * Collects static Android helpers used across the app: toasts, external-storage and network
 * checks, a key-value preferences store, a share chooser, device and service queries, and
 * dip/pixel conversion. Every preference getter and setter opens the same private file named by
 * DO_YOU_HIKE_PREFERENCES and keeps the handle in mShareConfig, so each call reads or writes
 * through a freshly fetched handle. The conversion methods share the static density fields:
 * initDensity fills them from an Activity's display, and getDip reads whatever value is there at
 * the time.
 */
package net.nornenex.app.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.ArrayList;

public class AndroidUtils {

	/**
	 * Name of the SharedPreferences file that every getter and setter below reads and writes;
	 * changing it leaves previously stored values behind in the old file.
	 */
	public final static String DO_YOU_HIKE_PREFERENCES = "nornenex_preferences_2131361844";
	
	static AlertDialog pwdDialog;
	private static SharedPreferences mShareConfig;
	static Context contxt;

	/**
	 * Defaults match the 160 dpi baseline, where one dip equals one pixel; they stay in effect
	 * until initDensity or getPx overwrites them.
	 */
	public static float density = 1.0f;
	public static int densityDpi = 160;
	
	/**
	 * 显示短时提示
	 * 
	 * @param context
	 * @param text
	 */
	public static void Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
			return true;
		} else {
			return false;
		}
	}

	/** * 判断是否通过代理(WAP)上网 * @return */ 
	public static boolean isWap() {
		// Any non-null default proxy host counts as a proxy (WAP) connection; the host value
		// itself is not inspected.
		String proxyHost = Proxy.getDefaultHost();
		boolean isWap;
		if (proxyHost != null) {
			isWap = true;
		} else {
			isWap = false;
		}
		return isWap; 
	} 

	/**
	 * 检测是否有已连接的网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Scans every network type and returns on the first one in CONNECTED state; connecting
			// or suspended networks count as offline.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))

			return true;
		return false;
	}

	public static void Toast(Context context, String msg, int gravity) {
		Toast toast;
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void ToastMsg(Context context, int resID) {
		Toast toast;
		toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Returns null for an empty key and the empty string for a key that was never saved, so
	 * callers must handle both.
	 */
	public static String getStringByKey(Context context, String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				return mShareConfig.getString(key, "");
			} else {
				return null;
			}
		}
	}
	
	/**
	 * -1 serves as the result for both an empty key and a missing key, so a stored -1 cannot be
	 * told apart from absence.
	 */
	public static int getIntByKey(Context context, String key) {
		if (StringUtils.isEmpty(key)) {
			return -1;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				return mShareConfig.getInt(key, -1);
			} else {
				return -1;
			}
		}
	}
	
	public static boolean getBooleanByKey(Context context, String key) {
		if (StringUtils.isEmpty(key)) {
			return false;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				return mShareConfig.getBoolean(key, false);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns the value passed in whether or not it was stored; an empty key skips the write.
	 */
	public static boolean saveBooleanByKey(Context context, String key, boolean value) {
		if (StringUtils.isEmpty(key)) {
			return value;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putBoolean(key, value);
				// commit writes synchronously on the calling thread, and its success flag is
				// ignored.
				edit.commit();
			}
		}
		return value;
	}

	public static void saveStringByKey(Context context, String key, String value) {
		if (StringUtils.isEmpty(key)) {
			return;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}
		}
	}
	
	public static void saveIntByKey(Context context, String key, int value) {
		if (StringUtils.isEmpty(key)) {
			return;
		} else {
			mShareConfig = context.getSharedPreferences(DO_YOU_HIKE_PREFERENCES, 0);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putInt(key, value);
				edit.commit();
			}
		}
	}
	
	/**
	 * 分享内容
	 *
	 * @param context
	 * @param shareMsg 分享内容
	 * @param activityTitle 分享标题
	 */
	public static void share(Context context,String shareMsg, String activityTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 分享标题
		intent.putExtra(Intent.EXTRA_SUBJECT, activityTitle);
		// 分享内容
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		// The chooser makes the user pick a target app each time and shows activityTitle, which is
		// also sent as the subject.
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	/**
	 * 获取串号 IMEI或者deviceId
	 * @param contenxt
	 * @return 串号
	 */
	public static String getImeiId(Context contenxt) {
		TelephonyManager telephonyManager =(TelephonyManager) contenxt.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission in the manifest.
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * 根据名字判断服务是否启动
	 * @param context 上下文
	 * @param servicePackageName 服务类名
	 * @return 是否启动
	 */
	public static boolean isServiceAlive(Context context, String servicePackageName){
		 boolean running;
		 ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
		 // Only the first 30 running services are checked, matched by the component's fully
		 // qualified class name, so the argument must be a class name rather than a package name.
		 ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30); 
		   for (int i = 0; i < runningService.size(); i++) {  
			   if (runningService.get(i).service.getClassName().toString().equals(servicePackageName)) {  
				   running = true;
				   return running;
			   } 
		   } 
		   running = false;
		   return running;
	}
	
	/**
	 * 获取分辨率
	 * @param activity
	 * @return
	 */
	public static int[] getDisplayMetrics(Activity activity) {
		int[] displayMerics = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Index 0 holds the width and index 1 the height, both in pixels of the default display.
		displayMerics[0] = dm.widthPixels;
		displayMerics[1] = dm.heightPixels;
		return displayMerics;
	}

	/**
	 * 初始化屏幕密度值
	 */
	public static void initDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	/**
	 * Refreshes density first, then truncates: 10 dip at density 2.0 gives 20 px, and 3 dip at
	 * density 1.5 gives 4.5, which becomes 4.
	 */
	public static int getPx(Activity activity, int dip) {
		initDensity(activity);
		return (int) (dip * density);
	}

	/**
	 * Uses the density left by the last initDensity or getPx call, or 1.0 if neither has run: 45
	 * px at density 1.5 gives 30 dip.
	 */
	public static int getDip(Activity activity, int px) {
		return (int) (px / density);

	}
	
	
	/**
	 * 检查是否存在该Apk
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
	    if (packageName == null || "".equals(packageName))
	        return false;
	    try {
	        // The lookup throws NameNotFoundException for an unknown package; the flag also lets
	        // it match packages that were removed with their data kept.
	        context.getPackageManager()
	                .getApplicationInfo(packageName,
	                        PackageManager.GET_UNINSTALLED_PACKAGES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}


}
