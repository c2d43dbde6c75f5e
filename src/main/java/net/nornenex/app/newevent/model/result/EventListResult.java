/*
 * Holds a total count and a list of EventList items, each with the same fields as EventHot; both
 * are read through getters only.
 */
package net.nornenex.app.newevent.model.result;

import java.util.List;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.EventList;

/**
 * 活动列表
 */
public class EventListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<EventList> data;

	public int getTotal() {
		return total;
	}

	public List<EventList> getData() {
		return data;
	}

}
