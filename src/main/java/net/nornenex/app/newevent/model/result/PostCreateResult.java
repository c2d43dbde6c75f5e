package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * @see 话题创建
 */
public class PostCreateResult extends BaseResult {
}
