package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 附近的活动
 */
public class EventNearbyResult extends BaseResult {
}
