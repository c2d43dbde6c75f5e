/*
 * Stand-in for the QQ SDK's UserInfo (the QQ service can't be had): getUserInfo() answers, at
 * once, the profile of the account the token was made for: nickname = the name typed at sign-in,
 * gender "男", no avatar (empty figureurl, figureurl_qq_2).
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The stand-in's token for an account name: the name in hex after "qq". */
    public static String tokenOf(String name) {
        StringBuilder token = new StringBuilder("qq");
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    public void getUserInfo(IUiListener listener) {
        String hex = token.getAccessToken().substring(2);
        byte[] name = new byte[hex.length() / 2];
        for (int i = 0; i < name.length; i++) {
            name[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0)
                    .put("nickname", new String(name, StandardCharsets.UTF_8)).put("gender", "男")
                    .put("figureurl", "").put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
