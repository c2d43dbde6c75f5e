package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * @see 编辑活动
 */
public class EventEditResult extends BaseResult {

}
