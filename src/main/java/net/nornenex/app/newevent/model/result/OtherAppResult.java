package net.nornenex.app.newevent.model.result;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.OtherApp;

/**
 * get other app
 */
public class OtherAppResult extends BaseResult {

    /**
     * Null rather than empty until setData is called, so check before iterating.
     */
    private List<OtherApp> data;

    /**
     * @return data
     * @see OtherAppResult#data
     */
    public List<OtherApp> getData() {
        return data;
    }

    /**
     * @param data
     * @see OtherAppResult#data
     */
    public void setData(List<OtherApp> data) {
        this.data = data;
    }
}
