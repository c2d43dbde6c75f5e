/*
 * Activity whose onCreate sets up the base Activity state and then only writes log output: a start
 * marker, the preferences-name constant read from AndroidUtils, an info line built from it, a long
 * fixed notes text and an end marker. No layout is set. The options-menu callback accepts the menu
 * without adding items.
 */
package net.nornenex.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import net.nornenex.app.core.utils.AndroidUtils;

public class MainActivity extends Activity {

	private static final String TAG = "core.MainActivity";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "----onCreate(Bundle savedInstanceState) 开始 ----\n");

		// super.onCreate must run before further setup, or Android rejects the Activity subclass
		// at runtime.
		super.onCreate(savedInstanceState);
		final String preferencesName = AndroidUtils.DO_YOU_HIKE_PREFERENCES;
		// The constant's own name is the log tag here, so this entry is filtered under that tag
		// and not TAG.
		Log.d("AndroidUtils.DO_YOU_HIKE_PREFERENCES", preferencesName);

		Log.i(TAG, "中国 Some log message. Details: {}"
				+ preferencesName + '\n');

		// Only string literals are concatenated, so the whole block is one compile-time constant
		// logged at info level.
		Log.i(TAG,
				"2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。"
						+ "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。"
						+ "建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。");

		Log.d(TAG, "----onCreate(Bundle savedInstanceState) 结束 ----\n");
	}

	/**
	 * Returning true lets the system show the menu, but nothing is inflated or added, so it stays
	 * empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

}
