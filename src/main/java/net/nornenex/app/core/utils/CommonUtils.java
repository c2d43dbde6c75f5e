/*
 * Gathers app helpers: toasts, device id, version name, network and SD checks, and distance text.
 * saveObject and getObject keep serialized objects in the files directory through an ACache rooted
 * there. The location helpers read and write the current location held by SessionModel.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

import net.nornenex.app.newevent.model.MyLocation;
import net.nornenex.app.newevent.model.SessionModel;

/**
 * 常用工具
 */
public class CommonUtils {

	/** 保存的位置超过这个时间（毫秒）就要重新定位 */
	private static final long LOCATION_TIMEOUT = 30 * 60 * 1000L;

	public static void ToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean avaiableSDCard() {
		return AndroidUtils.avaiableSDCard();
	}

	/**
	 * 设备标识（Android ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			// Any lookup failure gives an empty string rather than an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	/**
	 * saveObject/getObject的对象保存在应用的文件目录
	 */
	private static ACache getObjectStore(Context context) {
		// A new ACache is created per call. It holds only the directory, and files persist, so
		// nothing is lost between calls.
		return new ACache(context.getFilesDir());
	}

	/**
	 * 把对象序列化保存到应用的文件目录；object为null时删除
	 */
	public static void saveObject(Context context, String key, Object object) {
		if (object == null) {
			getObjectStore(context).remove(key);
		} else {
			// The cast throws ClassCastException for an object that is not Serializable.
			getObjectStore(context).put(key, (Serializable) object);
		}
	}

	/**
	 * 读出saveObject保存的对象；没有或读不出时返回null
	 */
	public static Object getObject(Context context, String key) {
		return getObjectStore(context).getAsObject(key);
	}

	/**
	 * 保存的位置是否已过期（没有定位过也算过期）
	 */
	public static boolean isMyLocationTimeout() {
		MyLocation location = SessionModel.getSessionModel().getData().getMylocation();
		// The saved location counts as timed out when it is more than 1,800,000 ms (30 minutes)
		// old.
		return System.currentTimeMillis() - location.getTime() > LOCATION_TIMEOUT;
	}

	public static void saveMyLocation(AMapLocation aMapLocation) {
		MyLocation location = new MyLocation();
		location.setLatitude(aMapLocation.getLatitude());
		location.setLongitude(aMapLocation.getLongitude());
		// The time recorded is when this method runs, not the fix time carried by AMapLocation.
		location.setTime(System.currentTimeMillis());
		location.setCityFullName(aMapLocation.getCity());
		SessionModel.getSessionModel().getData().setMyLocation(location);
	}

	/**
	 * 显示距离（米）：不到1公里显示米，否则显示公里
	 */
	public static void showdistance(TextView textView, float distance) {
		if (distance < 1000) {
			// Example: 850.7 shows "850m", since the cast truncates. 1234 shows "1.2km".
			textView.setText((int) distance + "m");
		} else {
			textView.setText(String.format("%.1fkm", distance / 1000));
		}
	}
}
