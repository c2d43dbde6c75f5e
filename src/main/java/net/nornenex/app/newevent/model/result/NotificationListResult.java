package net.nornenex.app.newevent.model.result;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.Notification;

/**
 * @see 用户收件箱
 */
public class NotificationListResult extends BaseResult {

    /**
     * If instances are serialized, changing this value makes earlier serialized copies unreadable.
     */
    private static final long                                       serialVersionUID = 6041957941445136275L;

    // 消息列表最新ID
    private long                                                    maxMsgID;
    // 话题列表最新ID
    private long                                                    maxPostID;
    // 总数
    private int                                                     total;
    /**
     * Null until setData runs; total is set on its own and is not checked against this list's
     * size.
     */
    private List<Notification>                                      data;

    /**
     * Defaults to false until setNeedRefresh is called.
     */
    private boolean                                                      needRefresh;

    /**
     * @return needRefresh
     * @see NotificationListResult#needRefresh
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * @param needRefresh
     * @see NotificationListResult#needRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * @return maxMsgID
     * @see NotificationListResult#maxMsgID
     */
    public long getMaxMsgID() {
        // The ID is a long, so values past the int limit of 2147483647, such as 3000000000, still
        // fit.
        return maxMsgID;
    }

    /**
     * @param maxMsgID
     * @see NotificationListResult#maxMsgID
     */
    public void setMaxMsgID(long maxMsgID) {
        this.maxMsgID = maxMsgID;
    }

    /**
     * @return maxPostID
     * @see NotificationListResult#maxPostID
     */
    public long getMaxPostID() {
        // Set independently of maxMsgID; neither value is compared with or derived from the other
        // here.
        return maxPostID;
    }

    /**
     * @param maxPostID
     * @see NotificationListResult#maxPostID
     */
    public void setMaxPostID(long maxPostID) {
        this.maxPostID = maxPostID;
    }

    /**
     * @return total
     * @see NotificationListResult#total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total
     * @see NotificationListResult#total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return data
     * @see NotificationListResult#data
     */
    public List<Notification> getData() {
        return data;
    }

    /**
     * @param data
     * @see NotificationListResult#data
     */
    public void setData(List<Notification> data) {
        this.data = data;
    }

    /**
     * @return serialversionuid
     * @see NotificationListResult#serialVersionUID
     */
    public static long getSerialversionuid() {
        // Static, so it reads only the class constant and no state of any instance.
        return serialVersionUID;
    }

}
