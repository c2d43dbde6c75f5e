/*
 * Adds nothing to EventHot except its own serialVersionUID.
 */
package net.nornenex.app.newevent.model.result.data;

/**
 * 活动列表的一项：字段与EventHot相同
 */
public class EventList extends EventHot {

	private static final long serialVersionUID = 1L;

}
