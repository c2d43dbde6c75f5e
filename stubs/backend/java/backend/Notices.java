/*
 * Part of the replacement backend for the app's server, which can't be had: the notification
 * endpoints. New items for a user since its marks (maxPostID, maxMsgID): posts by others in events
 * the user belongs to ("event", one group per event) and the user's messages ("event_join",
 * "award", "event_recommend", one group per type).
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Api;
import backend.BackendServer.Params;
import backend.Store.Event;
import backend.Store.Message;
import backend.Store.Post;
import backend.Store.User;

final class Notices {

	static void register(Map<String, Api> r) {
		r.put("/notification/list_group_msg", (s, p) -> {
			List<Map<String, Object>> groups = groups(s, account(s, p), p);
			return Json.obj("data", groups, "total", groups.size(), "maxMsgID", Math.max(p.lng("maxMsgID"), s.lastMsg),
					"maxPostID", Math.max(p.lng("maxPostID"), s.lastPost));
		});
		r.put("/notification/latest_num", (s, p) -> {
			User u = s.users.get(p.num("userID"));
			int n = 0;
			for (Map<String, Object> g : u == null || u.nornenexID == 0 ? new ArrayList<Map<String, Object>>() : groups(s, u, p)) {
				n += (Integer) g.get("count");
			}
			return Json.obj("data", n, "total", n, "maxMsgID", Math.max(p.lng("maxMsgID"), s.lastMsg),
					"maxPostID", Math.max(p.lng("maxPostID"), s.lastPost));
		});
		r.put("/notification/list", Notices::byType);
		// The marks are the app's own (it sends them), so there is nothing to change here.
		r.put("/notification/mark_all_read", (s, p) -> {
			account(s, p);
			return Json.obj();
		});
	}

	/** The user, when it is logged in with an account (nornenexID != 0); else 3400. */
	static User account(Store s, Params p) {
		User u = s.users.get(p.num("userID"));
		if (u == null || u.nornenexID == 0) {
			throw fail("3400", "请先登录");
		}
		return u;
	}

	/** Gives the user an event_recommend message for each recommended event not yet recommended to it. */
	static void recommend(Store s, User u) {
		Set<Integer> told = new HashSet<>();
		for (Message m : s.messages.values()) {
			if (m.userID == u.id && "event_recommend".equals(m.type)) {
				told.add(m.sourceID);
			}
		}
		for (Event e : s.recommended(u)) {
			if (!told.contains(e.id)) {
				s.message("event_recommend", u.id, e.id, e.creator, "活动推荐", e.title, "");
			}
		}
	}

	static List<Map<String, Object>> groups(Store s, User u, Params p) {
		recommend(s, u);
		Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Post post : s.posts.values()) {
			Event e = s.events.get(post.eventID);
			if (post.id > p.lng("maxPostID") && post.userID != u.id && !e.cancelled && e.accepted(u.id)) {
				add(groups, "event" + e.id, "event", e.id, e.title, post.content, post.created, "", s.newUserJson(post.userID));
			}
		}
		for (Message m : s.messages.values()) {
			if (m.userID == u.id && m.id > p.lng("maxMsgID")) {
				add(groups, m.type, m.type, m.sourceID, m.title, m.content, m.created, m.url, s.newUserJson(m.fromUserID));
			}
		}
		List<Map<String, Object>> list = new ArrayList<>(groups.values());
		list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("createdTime")), Long.parseLong((String) a.get("createdTime"))));
		return list;
	}

	/** Counts one more new item into its group; the group shows the latest item. */
	static void add(Map<String, Map<String, Object>> groups, String key, String type, int sourceID, String title,
			String content, long created, String url, Map<String, Object> user) {
		Map<String, Object> g = groups.get(key);
		groups.put(key, Json.obj("type", type, "sourceID", sourceID, "count", g == null ? 1 : (Integer) g.get("count") + 1,
				"title", title, "content", content, "createdTime", String.valueOf(created), "url", url, "user", user));
	}

	/** type=event: the recommendations (paged); other types (award): the user's messages, newest first, then marked read. */
	static Map<String, Object> byType(Store s, Params p) {
		User u = s.user(p.num("userID"));
		List<Object> items = new ArrayList<>();
		if ("event".equals(p.str("type"))) {
			for (Event e : page(s.recommended(u), p.num("pageNo"), p.num("pageSize"))) {
				items.add(Json.obj("sourceID", String.valueOf(e.id), "title", e.title, "content", e.description,
						"location", e.location, "createdTime", String.valueOf(e.startTime), "user", s.newUserJson(e.creator)));
			}
			return list(items);
		}
		List<Message> mine = new ArrayList<>();
		for (Message m : s.messages.values()) {
			if (m.userID == u.id && m.type.equals(p.str("type")) && (p.num("maxID") <= 0 || m.id < p.num("maxID"))) {
				mine.add(0, m);
			}
		}
		for (Message m : page(mine, p.num("pageNo"), p.num("pageSize"))) {
			items.add(Json.obj("id", m.id, "title", m.title, "content", m.content, "createdTime", String.valueOf(m.created),
					"msgRead", m.read ? "1" : "0", "url", m.url, "user", s.newUserJson(u.id)));
			m.read = true;
		}
		return list(items);
	}
}
