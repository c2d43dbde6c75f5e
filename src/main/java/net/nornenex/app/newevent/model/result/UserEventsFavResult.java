package net.nornenex.app.newevent.model.result;

/**
 * 用户收藏的活动
 */
public class UserEventsFavResult extends UserEventsCurrentResult {

}
