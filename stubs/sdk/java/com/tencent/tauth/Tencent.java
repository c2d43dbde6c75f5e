/*
 * Stand-in for the QQ SDK's Tencent (the QQ sign-in service can't be had): login() shows a plain
 * dialog asking for the QQ account name (an EditText with id android.R.id.edit). OK signs the app
 * id in (QQAuth) and completes with a JSONObject of openid and access_token made from the name
 * (the same name, the same openid) and expires_in; Cancel or back calls onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {

    private final QQAuth auth;

    private Tencent(QQAuth auth) {
        this.auth = auth;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public boolean isSessionValid() {
        return auth.isSessionValid();
    }

    /**
     * scope is ignored here, while the real login asks the user for those permissions.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint("QQ帐号");
        new AlertDialog.Builder(activity)
                .setTitle("登录QQ")
                .setView(account)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        String openId = UUID.nameUUIDFromBytes(("qq:" + name).getBytes(StandardCharsets.UTF_8))
                                .toString().replace("-", "").toUpperCase();
                        auth.getQQToken().setAccessToken(UserInfo.tokenOf(name));
                        try {
                            listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                                    .put("access_token", auth.getQQToken().getAccessToken())
                                    .put("expires_in", "7776000"));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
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
        return 0;
    }

    public void logout(Context context) {
        auth.getQQToken().setAccessToken("");
    }
}
