/*
 * Wraps the list of NewMember entries for an event under data, read through a getter only.
 */
package net.nornenex.app.newevent.model.result;

import java.util.List;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.NewMember;

/**
 * 活动成员
 */
public class EventMembersResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<NewMember> data;

	public List<NewMember> getData() {
		return data;
	}

}
