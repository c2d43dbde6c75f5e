package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 意见反馈
 */
public class FeedBackResult extends BaseResult {

}
