package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * @see 评论列表
 */
public class EventNoticeResult extends BaseResult {
}
