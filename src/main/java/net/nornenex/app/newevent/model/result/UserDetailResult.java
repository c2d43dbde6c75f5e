package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.UserDetail;

/**
 * @see 用户信息
 */
public class UserDetailResult extends BaseResult {

    /**
     * Holds the UserDetail payload; null until setData is called.
     */
    private UserDetail data;

    /**
     * @return data
     * @see UserDetailResult#data
     */
    public UserDetail getData() {
        return data;
    }

    /**
     * @param data
     * @see UserDetailResult#data
     */
    public void setData(UserDetail data) {
        this.data = data;
    }

}
