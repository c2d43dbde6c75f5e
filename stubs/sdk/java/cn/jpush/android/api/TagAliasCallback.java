/*
 * Stand-in for JPush's TagAliasCallback (the JPush push service can't be had): told the outcome of
 * setting a device's alias and tags (code 0 = done, 6002 = timed out).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
