package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 新消息数
 */
public class NotificationLatestNumResult extends BaseResult {
}
