/*
 * Stand-in for the Weibo SDK's WeiboAuth (the Weibo sign-in service can't be had): the app's
 * sign-in settings, which the stand-in sign-in does not need.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    /**
     * Keeps nothing, unlike the real one.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
