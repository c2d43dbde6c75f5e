/*
 * Wraps a single int count under data, read back through getData.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 新消息数
 */
public class NotificationLatestNumResult extends BaseResult {

	/**
	 * 上次查看消息以来的新消息数
	 */
	private int data;

	public int getData() {
		return data;
	}
}
