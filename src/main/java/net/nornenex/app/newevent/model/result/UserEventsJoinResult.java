package net.nornenex.app.newevent.model.result;

/**
 *
 * 用户参加的活动信息
 */
public class UserEventsJoinResult extends UserEventsCurrentResult {

}
