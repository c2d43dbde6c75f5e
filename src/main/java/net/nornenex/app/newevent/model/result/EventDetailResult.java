/*
 * Wraps one EventDetail under data with a getter only; data is null until something fills it.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;

/**
 * 活动详情
 */
public class EventDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private EventDetail data;

	public EventDetail getData() {
		return data;
	}

}
