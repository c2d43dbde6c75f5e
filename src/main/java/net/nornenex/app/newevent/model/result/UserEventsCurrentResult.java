/*
 * Wraps a list of UserEventsCurrent entries under data, read through a getter that returns the
 * list itself rather than a copy.
 */
package net.nornenex.app.newevent.model.result;

import java.util.List;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.UserEventsCurrent;

/**
 * 用户的活动列表
 */
public class UserEventsCurrentResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<UserEventsCurrent> data;

	public List<UserEventsCurrent> getData() {
		return data;
	}

}
