/*
 * Response wrapper pairing BaseResult with one CreateEvent payload, held by reference and null
 * until setData runs.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.CreateEvent;

public class CreateEventResult extends BaseResult {

    /**
     * Fixed version ID used by Java serialization for this type; altering it stops older
     * serialized forms from being read back.
     */
    private static final long serialVersionUID = 7169810240378777603L;
    private CreateEvent       data;

    /**
     * @return data
     * @see CreateEventResult#data
     */
    public CreateEvent getData() {
        return data;
    }

    /**
     * @param data
     * @see CreateEventResult#data
     */
    public void setData(CreateEvent data) {
        this.data = data;
    }

}
