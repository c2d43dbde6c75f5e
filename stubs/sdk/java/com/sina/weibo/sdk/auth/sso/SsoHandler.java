/*
 * Stand-in for the Weibo SDK's SsoHandler (the Weibo sign-in service can't be had): authorize()
 * shows a plain dialog asking for the Weibo account name (an EditText with id android.R.id.edit).
 * OK completes with uid and access_token made from the name (the same name, the same 10-digit uid),
 * expires_in 30 days; Cancel or back calls onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SsoHandler {

    private final Activity activity;

    /**
     * weiboAuth is dropped; the real handler takes the app key and redirect URL from it.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint("微博帐号");
        new AlertDialog.Builder(activity)
                .setTitle("登录微博")
                .setView(account)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        long bits = UUID.nameUUIDFromBytes(("weibo:" + name).getBytes(StandardCharsets.UTF_8))
                                .getMostSignificantBits() & Long.MAX_VALUE;
                        Bundle values = new Bundle();
                        values.putString("uid", String.valueOf(1000000000L + bits % 9000000000L));
                        values.putString("access_token", UsersAPI.tokenOf(name));
                        values.putString("expires_in", "2592000");
                        listener.onComplete(values);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Sign-in ends in the dialog, so there is no activity result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
