package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Notification count query.
 */
public class NotificationLatestNumParam extends BaseParam {
}
