/*
 * Stand-in for Umeng's UmengUpdateAgent (the update service can't be had): update() answers "no
 * update" (status 1) on the main thread, unless a run has offered a newer version with
 * setNewerVersion(version): then status 0 with an UpdateResponse of it (or, with auto popup on,
 * the update dialog). showUpdateDialog is a plain AlertDialog with the version.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static String newerVersion;
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    /** For runs and tests: the version the update check offers (null: none). */
    public static void setNewerVersion(String version) {
        newerVersion = version;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(final Context context) {
        final UpdateResponse response = newerVersion == null ? null : new UpdateResponse(newerVersion);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(response == null ? 1 : 0, response);
                }
                if (autoPopup && response != null) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
