package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * @see 编辑话题
 */
public class PostEditResult extends BaseResult {

}
