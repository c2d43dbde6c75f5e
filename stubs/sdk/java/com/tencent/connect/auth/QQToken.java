/*
 * Stand-in for the QQ SDK's QQToken (the QQ sign-in service can't be had): the signed-in QQ
 * account's openid and access token (empty when signed out).
 */
package com.tencent.connect.auth;

public class QQToken {

    private String openId = "";
    private String accessToken = "";

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
