/*
 * Stand-in for Umeng's UmengUpdateAgent (the update service can't be had): update() answers "no
 * update" (status 1) on the main thread, unless a run has offered, with setNewerVersion(version),
 * a version above the app's own versionName: then status 0 with an UpdateResponse of it (or, with
 * auto popup on, the update dialog). showUpdateDialog is a plain AlertDialog with the version.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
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
        final UpdateResponse response = isNewer(newerVersion, context) ? new UpdateResponse(newerVersion) : null;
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

    /** Whether the offered version (dotted numbers) is above the app's own versionName. */
    private static boolean isNewer(String offered, Context context) {
        if (offered == null) {
            return false;
        }
        String own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        String[] a = offered.split("\\."), b = own.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * Offers only OK, which just closes it; the real dialog also lets the user start the update.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
