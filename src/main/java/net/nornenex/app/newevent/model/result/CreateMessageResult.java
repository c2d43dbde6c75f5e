package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * CreateMessage
 */
public class CreateMessageResult extends BaseResult {

}
