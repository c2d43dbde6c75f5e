package net.nornenex.app.newevent.model.result;

/**
 * 用户创建的事件
 */
public class UserEventsOwnResult extends UserEventsCurrentResult {

}
