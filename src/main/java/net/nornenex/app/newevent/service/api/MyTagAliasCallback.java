/*
 * Logs the outcome of a push-service tag and alias request: code 0 is logged as success at info
 * level, 6002 as a timeout at info level, and every other code at error level with its number.
 */
package net.nornenex.app.newevent.service.api;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class MyTagAliasCallback implements TagAliasCallback {
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i("jPushCallback", logs);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i("jPushCallback", logs);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e("jPushCallback", logs);
        }
    }
}
