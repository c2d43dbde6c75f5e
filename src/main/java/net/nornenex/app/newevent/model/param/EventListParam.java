package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Event list query.
 */
public class EventListParam extends BaseParam {
}
