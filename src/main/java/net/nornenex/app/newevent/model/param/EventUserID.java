package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * An event and a user.
 */
public class EventUserID extends BaseParam {
}
