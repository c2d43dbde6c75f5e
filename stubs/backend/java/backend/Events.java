/*
 * Part of the replacement backend for the app's server, which can't be had: the event, member and
 * check-in endpoints.
 */
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Api;
import backend.BackendServer.Params;
import backend.Store.Event;
import backend.Store.Member;
import backend.Store.Milestone;
import backend.Store.User;

final class Events {

	static void register(Map<String, Api> r) {
		r.put("/event/search", Events::search);
		r.put("/event/list", Events::search);
		r.put("/event/hot", Events::hot);
		r.put("/event/detail", (s, p) -> Json.obj("data", s.eventDetailJson(s.event(p.num("eventID")), p.num("userID"))));
		r.put("/event/create", Events::create);
		r.put("/event/edit", Events::edit);
		r.put("/event/cancel", (s, p) -> {
			own(s, p).cancelled = true;
			return Json.obj();
		});
		r.put("/event/notice_create", Events::notice);
		r.put("/event/my_event_list", Events::mine);
		r.put("/member/list", Events::members);
		r.put("/member/join", Events::join);
		r.put("/member/quit", Events::quit);
		r.put("/member/remove", Events::remove);
		r.put("/member/accept", Events::accept);
		r.put("/member/checkin", Events::checkin);
		r.put("/member/activity_checkin", Events::activityCheckin);
		r.put("/notification/event_join", Events::joinRequests);
	}

	static final Comparator<Event> SOONEST = Comparator.<Event>comparingLong(e -> e.startTime).thenComparingInt(e -> e.id);

	/** Search by city, type ("任何类型" = any), start-time window, distance (km) and keyword; paged. */
	static Map<String, Object> search(Store s, Params p) {
		int cityID = p.num("cityID");
		String cat = p.str("catName"), key = p.str("keyWord").toLowerCase();
		long from = p.lng("startTime"), to = p.lng("endTime");
		double lat = p.dbl("lat"), lng = p.dbl("lng"), km = p.dbl("distance");
		List<Event> found = new ArrayList<>();
		for (Event e : s.events.values()) {
			boolean near = km <= 0 || lat == 0 || lng == 0
					|| (e.lat != 0 || e.lng != 0) && Store.km(lat, lng, e.lat, e.lng) <= km;
			if (!e.cancelled && (cityID <= 0 || e.cityID == cityID) && (cat.isEmpty() || cat.equals("任何类型") || cat.equals(e.catName))
					&& (from <= 0 || e.startTime >= from) && (to <= 0 || e.startTime <= to) && near
					&& (key.isEmpty() || (e.title + "\n" + e.description + "\n" + e.location).toLowerCase().contains(key))) {
				found.add(e);
			}
		}
		found.sort(SOONEST);
		List<Object> items = new ArrayList<>();
		for (Event e : page(found, p.num("pageNo"), p.num("pageSize"))) {
			items.add(s.eventItemJson(e, lat, lng));
		}
		return list(items);
	}

	/** Hot events of the city: big events first, then by members, then soonest. */
	static Map<String, Object> hot(Store s, Params p) {
		List<Event> found = new ArrayList<>();
		for (Event e : s.events.values()) {
			if (!e.cancelled && (p.num("cityID") <= 0 || e.cityID == p.num("cityID"))) {
				found.add(e);
			}
		}
		found.sort(Comparator.<Event>comparingInt(e -> e.activityID != 0 ? 0 : 1)
				.thenComparing(Comparator.<Event>comparingInt(e -> e.members.size()).reversed()).thenComparing(SOONEST));
		List<Object> items = new ArrayList<>();
		for (Event e : page(found, 1, 20)) {
			items.add(s.eventItemJson(e, 0, 0));
		}
		return list(items);
	}

	static Map<String, Object> create(Store s, Params p) {
		User u = s.user(p.num("userID"));
		if (!p.has("title") || p.lng("startTime") <= 0) {
			throw fail("101001", "请填写活动标题和时间");
		}
		Event e = s.newEvent(u.id);
		if (p.num("parentID") > 0) {
			e.seriesNum = s.event(p.num("parentID")).seriesNum + 1;
		}
		e.confirm = "1".equals(p.str("confirm")) ? "1" : "0";
		e.cityID = Math.max(p.num("cityID"), 0);
		e.member(u.id).mobile = p.str("contactPhone");
		update(e, p);
		return Json.obj("data", Json.obj("eventID", e.id));
	}

	static void update(Event e, Params p) {
		e.title = p.has("title") ? p.str("title") : e.title;
		e.description = p.has("content") ? p.str("content") : e.description;
		e.catName = p.has("catName") ? p.str("catName") : e.catName;
		e.startTime = p.lng("startTime") > 0 ? p.lng("startTime") : e.startTime;
		e.location = p.has("location") ? p.str("location") : e.location;
		e.contactPhone = p.has("contactPhone") ? p.str("contactPhone") : e.contactPhone;
		e.poster = p.has("poster") ? p.str("poster") : e.poster;
		e.lat = p.has("lat") ? p.dbl("lat") : e.lat;
		e.lng = p.has("lng") ? p.dbl("lng") : e.lng;
		e.cityID = p.num("cityID") > 0 ? p.num("cityID") : e.cityID;
	}

	/** The event, when userID is its organiser. */
	static Event own(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		if (e.creator != p.num("userID")) {
			throw fail("101003", "只有发起人可以这样做");
		}
		return e;
	}

	static Map<String, Object> edit(Store s, Params p) {
		update(own(s, p), p);
		return Json.obj();
	}

	static Map<String, Object> notice(Store s, Params p) {
		Event e = own(s, p);
		if (!p.has("text")) {
			throw fail("101001", "请填写公告");
		}
		e.notice = p.str("text");
		e.noticeTime = String.valueOf(Store.now());
		return Json.obj();
	}

	/** The user's live events (created, or joined and accepted) in the startTime/endTime window; newest first. */
	static Map<String, Object> mine(Store s, Params p) {
		int uid = p.num("userID");
		long from = p.lng("startTime"), to = p.lng("endTime");
		List<Event> found = new ArrayList<>();
		for (Event e : s.events.values()) {
			if (!e.cancelled && e.accepted(uid) && (from <= 0 || e.startTime >= from) && (to <= 0 || e.startTime <= to)) {
				found.add(e);
			}
		}
		found.sort(SOONEST.reversed());
		List<Object> items = new ArrayList<>();
		for (Event e : page(found, p.num("pageNo"), p.num("pageSize"))) {
			items.add(s.eventItemJson(e, 0, 0));
		}
		return list(items);
	}

	/** Accepted members, organiser first. */
	static Map<String, Object> members(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		List<Object> items = new ArrayList<>();
		for (Member m : e.members.values()) {
			if ("1".equals(m.state)) {
				items.add(s.memberJson(e, m));
			}
		}
		return Json.obj("data", items, "total", items.size());
	}

	/** Joins; with confirm "1" the member waits for the organiser, who gets an event_join message. */
	static Map<String, Object> join(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		User u = s.user(p.num("userID"));
		if (e.member(u.id) != null) {
			throw fail("301001", "您已经报名过该活动");
		}
		Member m = new Member();
		m.userID = u.id;
		m.mobile = p.str("mobile");
		m.state = "1".equals(e.confirm) ? "0" : "1";
		e.members.put(u.id, m);
		u.mobile = p.has("mobile") ? p.str("mobile") : u.mobile;
		if ("0".equals(m.state)) {
			s.message("event_join", e.creator, e.id, u.id, "报名确认", s.screenName(u) + " 报名参加 " + e.title, "");
		}
		return Json.obj();
	}

	static Map<String, Object> quit(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		if (e.creator == p.num("userID")) {
			throw fail("301001", "发起人不能退出活动");
		}
		if (e.members.remove(p.num("userID")) == null) {
			throw fail("301001", "您没有参加该活动");
		}
		return Json.obj();
	}

	static Map<String, Object> remove(Store s, Params p) {
		Event e = own(s, p);
		if (p.num("memberID") == e.creator || e.members.remove(p.num("memberID")) == null) {
			throw fail("301001", "该用户不是活动成员");
		}
		return Json.obj();
	}

	/** The organiser (currentUserID) accepts the applicant (userID). */
	static Map<String, Object> accept(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		if (e.creator != p.num("currentUserID")) {
			throw fail("101003", "只有发起人可以确认报名");
		}
		Member m = e.member(p.num("userID"));
		if (m == null) {
			throw fail("301001", "该用户没有报名");
		}
		m.state = "1";
		return Json.obj();
	}

	/** Join requests of the organiser's events that ask for confirmation (eventID 0 = all of them). */
	static Map<String, Object> joinRequests(Store s, Params p) {
		int uid = p.num("userID"), only = p.num("eventID");
		List<Object> items = new ArrayList<>();
		List<Event> mine = new ArrayList<>(s.events.values());
		mine.sort(Comparator.<Event>comparingInt(e -> e.id).reversed());
		for (Event e : mine) {
			List<Object> users = new ArrayList<>();
			for (Member m : e.members.values()) {
				if (m.userID != uid) {
					Map<String, Object> j = s.newUserJson(m.userID);
					j.put("state", m.state);
					users.add(j);
				}
			}
			if (!e.cancelled && e.creator == uid && "1".equals(e.confirm) && (only <= 0 || e.id == only) && !users.isEmpty()) {
				items.add(Json.obj("eventID", String.valueOf(e.id), "title", e.title, "members", users));
			}
		}
		return list(items);
	}

	static Map<String, Object> checkin(Store s, Params p) {
		Event e = s.events.get(p.num("eventID"));
		User u = s.user(p.num("userID"));
		if (e == null || e.cancelled) {
			throw fail("101002", "不是有效的活动二维码");
		}
		if (!e.checkins.add(u.id)) {
			throw fail("301002", "已经签到过,请勿重复签到");
		}
		return Json.obj();
	}

	static Map<String, Object> activityCheckin(Store s, Params p) {
		User u = s.user(p.num("userID"));
		for (Event e : s.events.values()) {
			for (Milestone m : e.milestones) {
				if (e.activityID != 0 && e.activityID == p.num("activityID") && m.id == p.num("milestoneID")) {
					if (!m.checkins.add(u.id)) {
						throw fail("301002", "已经签到过,请勿重复签到");
					}
					return Json.obj();
				}
			}
		}
		throw fail("101002", "没有这个签到点");
	}
}
