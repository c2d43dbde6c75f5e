package net.nornenex.app.newevent.model.param;

/**
 * Notification count query: the same user and high-water marks as the notification list.
 */
public class NotificationLatestNumParam extends NotificationListParam {
}
