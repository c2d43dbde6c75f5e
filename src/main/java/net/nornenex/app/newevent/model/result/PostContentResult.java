/*
 * Response type adding one PostContent payload to BaseResult; the field starts null and is only
 * filled by setData.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.PostContent;

/**
 * @see 评论详情
 */
public class PostContentResult extends BaseResult {

    private PostContent data;

    /**
     * @return data
     * @see PostContentResult#data
     */
    public PostContent getData() {
        return data;
    }

    /**
     * @param data
     * @see PostContentResult#data
     */
    public void setData(PostContent data) {
        this.data = data;
    }

}
