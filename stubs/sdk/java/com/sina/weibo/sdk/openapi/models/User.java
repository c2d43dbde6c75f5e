/*
 * Stand-in for the Weibo SDK's demo model User (the Weibo SDK is not served): the profile fields
 * the app reads, parsed from UsersAPI's JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String screen_name;
    public String avatar_hd;
    public String gender;

    /**
     * Reads only three fields; the real parse fills many more user fields.
     */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.screen_name = object.optString("screen_name");
            user.avatar_hd = object.optString("avatar_hd");
            user.gender = object.optString("gender");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
