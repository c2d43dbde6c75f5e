/*
 * Stand-in for the QQ SDK's QQAuth (the QQ sign-in service can't be had): the sign-in state of an
 * app id, one per app id, shared with Tencent.
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

    private static final Map<String, QQAuth> INSTANCES = new HashMap<String, QQAuth>();

    private final QQToken token = new QQToken();

    public static synchronized QQAuth createInstance(String appId, Context context) {
        if (!INSTANCES.containsKey(appId)) {
            INSTANCES.put(appId, new QQAuth());
        }
        return INSTANCES.get(appId);
    }

    /**
     * Only a non-empty token counts, with no expiry time, while the real session check also tests
     * expiry.
     */
    public boolean isSessionValid() {
        return token.getAccessToken().length() > 0;
    }

    public QQToken getQQToken() {
        return token;
    }
}
