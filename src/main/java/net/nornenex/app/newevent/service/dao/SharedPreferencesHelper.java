/*
 * Stores per-device user state in one private SharedPreferences file: the current user id plus,
 * keyed by user id, the highest message id, the highest post id and the event id being browsed.
 * One helper instance is shared process-wide, and every getter returns 0 when nothing was saved.
 */
package net.nornenex.app.newevent.service.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static String USER_INFO_FILE="usersid";
    public static String USER_ID_KEY="usersid";
    public static String USER_MSG_MAX_VALUES_KEY="currentUserMsgMaxValues";
    public static String USER_POST_MAX_VALUES_KEY="currentUserPostMaxValues";
    public static String CURRENT_BROWER_EVENT_ID="currentBrowerEventID";

    private Context context;
    /**
     * Created by the first getInstance call and then kept; the Context passed to any later call is
     * ignored.
     */
    private static SharedPreferencesHelper instance;

    private SharedPreferencesHelper(Context context) {
        this.context = context;
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void createOrUpdateCurrentUserId(int userid) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the value is on disk
        // when this returns.
        SharedPreferences usersInfo=context.getSharedPreferences(USER_INFO_FILE,0);
        usersInfo.edit().putInt(USER_ID_KEY,userid).commit();
    }

    public int getCurrentUserId() {
        SharedPreferences usersInfo = context.getSharedPreferences(USER_INFO_FILE, 0);
        return usersInfo.getInt(USER_ID_KEY, 0);
    }

    public void createOrUpdateCurrentUserMsgMaxValues( int userid,long maxMsgID) {
        SharedPreferences usersInfo=context.getSharedPreferences(USER_INFO_FILE,0);
        // The user id is appended to the key, so user 42 is stored under currentUserMsgMaxValues42
        // and different users never overwrite each other.
        usersInfo.edit().putLong(USER_MSG_MAX_VALUES_KEY+userid,maxMsgID).commit();
    }

    public void createOrUpdateCurrentUserPostMaxValues( int userid,long maxPostID) {
        SharedPreferences usersInfo=context.getSharedPreferences(USER_INFO_FILE,0);
        usersInfo.edit().putLong(USER_POST_MAX_VALUES_KEY+userid,maxPostID).commit();
    }

    public long getCurrentUserMsgMaxValues( int userid) {
        SharedPreferences usersInfo = context.getSharedPreferences(USER_INFO_FILE, 0);
        return usersInfo.getLong(USER_MSG_MAX_VALUES_KEY + userid, 0);
    }

    public long getCurrentUserPostMaxValues( int userid) {
        SharedPreferences usersInfo = context.getSharedPreferences(USER_INFO_FILE, 0);
        return usersInfo.getLong(USER_POST_MAX_VALUES_KEY + userid, 0);
    }

    public void createOrUpdateCurrentBrowerEventID( int userid,int eventID) {
        SharedPreferences usersInfo=context.getSharedPreferences(USER_INFO_FILE,0);
        usersInfo.edit().putInt(CURRENT_BROWER_EVENT_ID + userid, eventID).commit();
    }

    public int getCurrentBrowerEventID( int userid) {
        SharedPreferences usersInfo = context.getSharedPreferences(USER_INFO_FILE, 0);
        // Returns 0 when no browsed event was saved for this user.
        return usersInfo.getInt(CURRENT_BROWER_EVENT_ID + userid, 0);
    }

}
