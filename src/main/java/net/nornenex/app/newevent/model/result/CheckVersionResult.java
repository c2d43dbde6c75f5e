/*
 * Response wrapper adding a single CheckVersion payload to BaseResult; data stays null until
 * setData is called.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.CheckVersion;

public class CheckVersionResult extends BaseResult {

    private CheckVersion data;

    /**
     * Explicit no-argument constructor, so the type can be built empty and then filled through its
     * setters.
     */
    public CheckVersionResult() {

    }

    /**
     * @return data
     * @see CheckVersionResult#data
     */
    public CheckVersion getData() {
        return data;
    }

    /**
     * @param data
     * @see CheckVersionResult#data
     */
    public void setData(CheckVersion data) {
        this.data = data;
    }
}
