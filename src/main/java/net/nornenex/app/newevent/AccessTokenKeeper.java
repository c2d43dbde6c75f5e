/*
 * Stores a Weibo OAuth2 token's string and expiry time in a private SharedPreferences file. Only
 * writing is provided here.
 */
package net.nornenex.app.newevent;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博的授权token保存在SharedPreferences里
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously. The file name and the keys "access_token" and
		// "expires_time" must match whatever code reads the token back.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}
}
