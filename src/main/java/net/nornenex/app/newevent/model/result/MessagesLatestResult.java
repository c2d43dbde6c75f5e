package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 最新消息
 */
public class MessagesLatestResult extends BaseResult {
}
