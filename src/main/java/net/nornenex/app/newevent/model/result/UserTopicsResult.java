package net.nornenex.app.newevent.model.result;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.UserTopic;

/**
 * @see 用户话题 / 收藏和我的话题列表
 */
public class UserTopicsResult extends BaseResult {

    //总数
    private int total;
    /**
     * Set independently of total; total is not derived from this list's size, and the list stays
     * null until setData runs.
     */
    private List<UserTopic> data;

    /**
     * @param total
     * @see UserTopicsResult#total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @param data
     * @see UserTopicsResult#data
     */
    public void setData(List<UserTopic> data) {
        this.data = data;
    }

    /**
     * @return total
     * @see UserTopicsResult#total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @return data
     * @see UserTopicsResult#data
     */
    public List<UserTopic> getData() {
        return data;
    }
}
