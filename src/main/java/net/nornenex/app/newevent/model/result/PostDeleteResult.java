package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 删除评论
 */
public class PostDeleteResult extends BaseResult {

}
