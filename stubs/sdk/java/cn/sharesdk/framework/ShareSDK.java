/*
 * Stand-in for ShareSDK's ShareSDK (the share service can't be had): sharing goes to Android's own
 * share chooser (see OnekeyShare), so there is nothing to start or stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
