/*
 * Holds the int id of a newly created event, read through getEventID.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 新建活动的结果
 */
public class CreateEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int eventID;

	public int getEventID() {
		return eventID;
	}

}
