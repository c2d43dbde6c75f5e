/*
 * Extends EventHot with contact details, the viewer's creator and join state, the member state and
 * the current notice, all as Strings. Only join has a setter, so it is the one field other code
 * can change in place.
 */
package net.nornenex.app.newevent.model.result.data;

/**
 * 活动详情：EventHot的字段加上联系人、报名状态和公告（"0"/"1"为字符串）
 */
public class EventDetail extends EventHot {

	private static final long serialVersionUID = 1L;

	private String contactName;
	private String contactPhone;
	private String confirm;
	private String isCreator;
	/**
	 * join, isCreator and confirm are Strings, so test them with "1".equals(...) rather than ==.
	 */
	private String join;
	private String memberState;
	private String notice;
	private String noticeTime;

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getIsCreator() {
		return isCreator;
	}

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	public String getMemberState() {
		return memberState;
	}

	public String getNotice() {
		return notice;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

}
