/*
 * Holds what registering an outside account needs: the local user id, the device, the account's
 * token, type and id, and its nickname, gender and face. Every field except userID is a String,
 * and each setter stores its argument without checking or trimming.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Registers a Weibo or QQ account.
 */
public class RegisterAccountParam extends BaseParam {

    private int userID;
    private String deviceType;
    private String deviceID;
    private String accessToken;
    private String accountType;
    private String weiboQQID;
    private String nickName;
    /**
     * gender is a String, so no fixed set of values is enforced here.
     */
    private String gender;
    private String face;

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public void setWeiboQQID(String weiboQQID)
    {
        this.weiboQQID = weiboQQID;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setFace(String face)
    {
        this.face = face;
    }

}
