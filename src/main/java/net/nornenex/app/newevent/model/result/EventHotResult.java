/*
 * Hot-event list response that carries a list of EventHot items, a separate total count and a
 * cache flag alongside the BaseResult fields.
 */
package net.nornenex.app.newevent.model.result;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.EventHot;

/**
 * 热门活动
 */
public class EventHotResult extends BaseResult {

    /**
     * Set on its own, apart from data; nothing here keeps it equal to data.size().
     */
    private int            total;
    private List<EventHot> data;
    private boolean        iscache;

    public boolean isIscache() {
        return iscache;
    }

    public void setIscache(boolean iscache) {
        this.iscache = iscache;
    }

    /**
     * Second reader of iscache. By JavaBeans naming, isIscache exposes a property iscache and this
     * method exposes a read-only property cache, both with the same value.
     */
    public boolean getCache() {
        return iscache;
    }

    /**
     * @return total
     * @see EventHotResult#total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total
     * @see EventHotResult#total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return data
     * @see EventHotResult#data
     */
    public List<EventHot> getData() {
        return data;
    }

    /**
     * @param data
     * @see EventHotResult#data
     */
    public void setData(List<EventHot> data) {
        this.data = data;
    }

}
