/*
 * Holds a total count and a list of award messages, each with its text, time, read flag, link and
 * sending user, all read through getters only.
 */
package net.nornenex.app.newevent.model.result;

import java.io.Serializable;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.NewUser;

/**
 * 获奖消息
 */
public class AwardResultInfo extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int total;
	/**
	 * data is null if never filled, and its size need not equal total, since nothing ties the two
	 * fields together.
	 */
	private List<Award> data;

	public int getTotal() {
		return total;
	}

	public List<Award> getData() {
		return data;
	}

	/**
	 * 一条获奖消息；msgRead为"0"未读，"1"已读，url为领奖页面
	 */
	public static class Award implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String title;
		private String content;
		private long createdTime;
		/**
		 * msgRead is a String, so test it with "1".equals(msgRead) rather than ==, which compares
		 * references.
		 */
		private String msgRead;
		private String url;
		private NewUser user;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public long getCreatedTime() {
			return createdTime;
		}

		public String getMsgRead() {
			return msgRead;
		}

		public String getUrl() {
			return url;
		}

		public NewUser getUser() {
			return user;
		}
	}
}
