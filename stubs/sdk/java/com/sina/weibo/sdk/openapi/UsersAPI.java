/*
 * Stand-in for the Weibo SDK's UsersAPI (the Weibo service can't be had): show() answers, at once,
 * the profile of the account the token was made for: screen_name = the name typed at sign-in,
 * gender "m", no avatar.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** The stand-in's token for an account name: the name in hex after "wb". */
    public static String tokenOf(String name) {
        StringBuilder token = new StringBuilder("wb");
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    public void show(long uid, RequestListener listener) {
        String hex = token.getToken().substring(2);
        byte[] name = new byte[hex.length() / 2];
        for (int i = 0; i < name.length; i++) {
            name[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            listener.onComplete(new JSONObject().put("id", uid)
                    .put("screen_name", new String(name, StandardCharsets.UTF_8))
                    .put("gender", "m").put("avatar_hd", "").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
