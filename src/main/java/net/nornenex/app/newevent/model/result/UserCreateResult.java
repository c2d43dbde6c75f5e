/*
 * Wraps one User under data with a getter only; data is null until filled.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.User;

/**
 * 返回一个用户（User）的结果
 */
public class UserCreateResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private User data;

	public User getData() {
		return data;
	}

}
