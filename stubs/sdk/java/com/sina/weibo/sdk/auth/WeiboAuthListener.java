/*
 * Stand-in for the Weibo SDK's WeiboAuthListener (the Weibo sign-in service can't be had): the
 * outcome of signing in; onComplete gets "access_token", "uid" and "expires_in".
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
