/*
 * Holds a user's editable profile fields, keyed by an int userID, and fills them only through
 * setters that store each value unchanged. Unset Strings stay null and an unset cityID stays 0, so
 * this object cannot tell a field left alone from one explicitly set to null or 0.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Changes to a user.
 */
public class UserEditParam extends BaseParam {

    private int userID;
    private String nickName;
    private String email;
    private String face;
    private String banner;
    private String gender;
    private String signature;
    private int cityID;

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFace(String face)
    {
        this.face = face;
    }

    public void setBanner(String banner)
    {
        this.banner = banner;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

}
