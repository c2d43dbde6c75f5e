package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.Bmid;

/**
 * @see 用户话题收藏
 */
public class MarkResult extends BaseResult {
    /**
     * Holds the Bmid payload; null until setData is called.
     */
    private Bmid data;

    /**
     * @return data
     * @see MarkResult#data
     */
    public Bmid getData() {
        return data;
    }

    /**
     * @param data
     * @see MarkResult#data
     */
    public void setData(Bmid data) {
        this.data = data;
    }
}
