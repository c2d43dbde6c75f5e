package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 删除私信
 */
public class DeleteMessageResult extends BaseResult {

}
