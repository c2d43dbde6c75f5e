/*
 * Wraps one page of NewPostList entries under data; the getter returns the ArrayList itself rather
 * than a copy, so changes a caller makes also change this result.
 */
package net.nornenex.app.newevent.model.result;

import java.util.ArrayList;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.NewPostList;

/**
 * 活动的话题列表
 */
public class NewPostListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<NewPostList> data;

	public ArrayList<NewPostList> getData() {
		return data;
	}

}
