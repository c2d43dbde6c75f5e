package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 用户详情
 */
public class UserProfileResult extends BaseResult {
}
