/*
 * Wraps a list of UserGroup entries as the payload of a BaseResult response.
 */
package net.nornenex.app.newevent.model.result;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.UserGroup;

/**
 * @see 用户分组查询
 */

public class GroupListResult extends BaseResult {
    private static final long serialVersionUID = 4261409922983101247L;
    private List<UserGroup> data;

    /**
     * @return data
     * @see GroupListResult#data
     */
    public List<UserGroup> getData() {
        return data;
    }

    /**
     * @param data
     * @see GroupListResult#data
     */
    public void setData(List<UserGroup> data) {
        // Keeps the caller's list reference as is, so later changes to that list show through
        // getData; null is stored unchanged.
        this.data = data;
    }
}
