package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * @see 普通活动签到
 */
public class NormalEventSignResult extends BaseResult {

}
