/*
 * Stand-in for JPush's JPushInterface (the push service can't be had): no pushes arrive; setAlias
 * keeps the device's alias (preferences "jpush", key "alias") and answers its callback with code 0
 * (done) at once.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Empty here; JPush's init starts its push service and registers the device.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
