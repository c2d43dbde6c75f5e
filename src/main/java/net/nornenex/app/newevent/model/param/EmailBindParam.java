/*
 * Holds an email, a password and an int user id for binding an email to a user; only the password
 * has a getter, so it is the one value other code can read back through this type.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Binds an email address to a user.
 */
public class EmailBindParam extends BaseParam {

    private String email;
    private String password;
    private int userID;

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
