/*
 * Builds, on first use, a map from error code to message text by reflecting over the R.string
 * fields, then adds a few fixed keys. The getter is synchronized, so concurrent first callers
 * build the map only once, and later calls return the same map.
 */
package net.nornenex.app.newevent;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误码对应的提示语，取自字符串资源：服务端错误码 xxx 对应 RE_xxx（本地错误 LE_xxx），
 * 另有 NONE_ERROR、SERVER_ERROR 和客户端自己的 QUWAN_USER_ERROR_00000x
 */
public class ExceptionCodeConstants {

	private static Map<String, String> msgmap;

	public static synchronized Map<String, String> getMsgmap() {
		if (msgmap == null) {
			// Needs NewEventApplication.onCreate to have run already, since getApplication returns
			// null before that.
			Resources res = NewEventApplication.getApplication().getResources();
			Map<String, String> map = new HashMap<String, String>();
			try {
				// Each R.string field named with an RE_ or LE_ prefix is stored under its name
				// minus the first three characters, so RE_1001 becomes key "1001". If RE_x and
				// LE_x both exist, whichever comes later in getFields order wins, and that order
				// is unspecified.
				for (Field field : R.string.class.getFields()) {
					String name = field.getName();
					if (name.startsWith("RE_") || name.startsWith("LE_")) {
						map.put(name.substring(3), res.getString(field.getInt(null)));
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			// The fixed keys are put after the reflected ones, so they replace any prefixed entry
			// with the same key.
			map.put("NONE_ERROR", res.getString(R.string.NONE_ERROR));
			map.put("SERVER_ERROR", res.getString(R.string.SERVER_ERROR));
			map.put("QUWAN_USER_ERROR_000000", res.getString(R.string.error_other));
			map.put("QUWAN_USER_ERROR_000001", res.getString(R.string.error_network));
			map.put("QUWAN_USER_ERROR_000002", res.getString(R.string.network_connect_timeout));
			map.put("QUWAN_USER_ERROR_000003", res.getString(R.string.SERVER_ERROR));
			// msgmap is assigned only once the map is complete, so a failure leaves it null and
			// the next call tries again.
			msgmap = map;
		}
		return msgmap;
	}
}
