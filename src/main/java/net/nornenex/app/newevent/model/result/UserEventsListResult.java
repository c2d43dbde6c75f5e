package net.nornenex.app.newevent.model.result;

/**
 * @see 用户活动
 */
public class UserEventsListResult extends UserEventsCurrentResult {

}
