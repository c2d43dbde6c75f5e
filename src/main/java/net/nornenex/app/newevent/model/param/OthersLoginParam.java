/*
 * A Serializable parameter pair holding the weiboQQID and accountType strings, both null until
 * set. Its serialVersionUID stays fixed so that serialized copies remain compatible with this
 * class.
 */
package net.nornenex.app.newevent.model.param;

import java.io.Serializable;

import net.nornenex.app.core.model.param.BaseParam;

public class OthersLoginParam extends BaseParam implements Serializable {
    private static final long serialVersionUID = -4316292251151538631L;
    private String      weiboQQID;
    private String      accountType;

    public String getWeiboQQID()
    {
        return weiboQQID;
    }

    public void setWeiboQQID(String weiboQQID)
    {
        this.weiboQQID = weiboQQID;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

}
