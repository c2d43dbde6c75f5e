/*
 * Stand-in for the QQ SDK's QQToken (the QQ sign-in service can't be had): the signed-in QQ
 * account's access token (empty when signed out).
 */
package com.tencent.connect.auth;

/**
 * Holds no openid or expiry, unlike real QQToken.
 */
public class QQToken {

    private String accessToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
