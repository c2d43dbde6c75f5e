/*
 * Part of the replacement backend for the app's server, which can't be had: what it holds, in
 * memory only (users, device bindings, events with their members, posts, messages and uploaded
 * files, plus what the seed file gives: site accounts, big events with milestones, award messages),
 * and the JSON shapes the app reads (keys = the app's Java field names; IDs in nested user objects
 * as strings). Cities: all the app offers (its CityCollection table).
 */
package backend;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.CityCollection;

final class Store {

	static final class User {
		int id;
		long nornenexID;
		String account = "", passwordMd5 = "", nickName = "", face = "", banner = "", gender = "unknown",
				signature = "", email = "", mobile = "", weiboID = "", qQID = "", location = "";
		int cityID;
		long created = now();
	}

	static final class Member {
		int userID;
		String state, mobile;
	}

	static final class Milestone {
		int id, number;
		String qRCode = "", address = "";
		double distanceNext;
		Set<Integer> checkins = new LinkedHashSet<>();
	}

	static final class Event {
		int id, creator, cityID, seriesNum, activityID;
		String title = "", description = "", catName = "", location = "", contactPhone = "", confirm = "0",
				notice = "", noticeTime = "", poster = "", shareUrl = "", detailUrl = "", checkinBgImg = "";
		double lat, lng;
		long startTime;
		boolean cancelled;
		Map<Integer, Member> members = new LinkedHashMap<>();
		Set<Integer> checkins = new LinkedHashSet<>();
		List<Milestone> milestones = new ArrayList<>();

		Member member(int userID) {
			return members.get(userID);
		}

		boolean accepted(int userID) {
			Member m = members.get(userID);
			return m != null && "1".equals(m.state);
		}
	}

	static final class Post {
		int id, eventID, userID, picWidth, picHeight;
		String content = "", pic = "";
		boolean top;
		long created = now();
		Set<Integer> favs = new LinkedHashSet<>();
		Map<String, Object> referTo;
	}

	/** A notification addressed to one user: event_join, award or event_recommend. */
	static final class Message {
		int id, userID, sourceID, fromUserID;
		String type, title = "", content = "", url = "";
		long created = now();
		boolean read, taken;
	}

	static final class Photo {
		int id, width, height;
		String name, url, contentType;
		byte[] bytes;
	}

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> devices = new HashMap<>();
	final Map<Integer, Event> events = new LinkedHashMap<>();
	final Map<Integer, Post> posts = new LinkedHashMap<>();
	final Map<Integer, Message> messages = new LinkedHashMap<>();
	final Map<Integer, Photo> photos = new LinkedHashMap<>();
	final Map<String, Photo> files = new HashMap<>();
	final Map<String, Integer> cities = new LinkedHashMap<>();
	int lastUser, lastEvent, lastPost, lastMsg, lastPhoto, lastMilestone;
	long lastNornenexID = 10000;

	/** Names every city the app offers (name -> cityID), from the app's own city table. */
	Store() {
		for (City c : new CityCollection().getCityList()) {
			if (c.getCityID() > 0) {
				cities.put(c.getName(), c.getCityID());
			}
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	User newUser() {
		User u = new User();
		u.id = ++lastUser;
		users.put(u.id, u);
		return u;
	}

	User user(int id) {
		User u = users.get(id);
		if (u == null) {
			throw BackendServer.fail("101002", "用户不存在");
		}
		return u;
	}

	/** A live (not cancelled) event, or the "not found" failure. */
	Event event(int id) {
		Event e = events.get(id);
		if (e == null || e.cancelled) {
			throw BackendServer.fail("101002", "活动不存在或已取消");
		}
		return e;
	}

	Event newEvent(int creator) {
		Event e = new Event();
		e.id = ++lastEvent;
		e.creator = creator;
		e.shareUrl = "http://www.outdoor-events.example/mobile/activity/detail/" + e.id;
		Member m = new Member();
		m.userID = creator;
		m.state = "1";
		m.mobile = "";
		e.members.put(creator, m);
		events.put(e.id, e);
		return e;
	}

	Post newPost(Event e, User author, String content) {
		Post p = new Post();
		p.id = ++lastPost;
		p.eventID = e.id;
		p.userID = author.id;
		p.content = content;
		posts.put(p.id, p);
		return p;
	}

	Message message(String type, int to, int sourceID, int from, String title, String content, String url) {
		Message m = new Message();
		m.id = ++lastMsg;
		m.type = type;
		m.userID = to;
		m.sourceID = sourceID;
		m.fromUserID = from;
		m.title = title;
		m.content = content;
		m.url = url;
		messages.put(m.id, m);
		return m;
	}

	String cityName(int cityID) {
		for (Map.Entry<String, Integer> c : cities.entrySet()) {
			if (c.getValue() == cityID) {
				return c.getKey();
			}
		}
		return "";
	}

	/** Upcoming live events in the user's city (any city when it has none) that the user neither created nor joined. */
	List<Event> recommended(User u) {
		List<Event> list = new ArrayList<>();
		for (Event e : events.values()) {
			if (!e.cancelled && e.startTime >= now() && e.creator != u.id && e.member(u.id) == null
					&& (u.cityID <= 0 || e.cityID == u.cityID)) {
				list.add(e);
			}
		}
		list.sort((a, b) -> a.startTime != b.startTime ? Long.compare(a.startTime, b.startTime) : a.id - b.id);
		return list;
	}

	// ---- JSON shapes ----

	String screenName(User u) {
		return !u.nickName.isEmpty() ? u.nickName : u.account;
	}

	/** NewUser: the short user object nested in events, posts, members and notifications. */
	Map<String, Object> newUserJson(int userID) {
		User u = users.get(userID);
		return u == null ? Json.obj("userID", "", "screenName", "", "face", "")
				: Json.obj("userID", String.valueOf(u.id), "screenName", screenName(u), "face", u.face);
	}

	/** User with its computed counts: created events, joined events (accepted, not own). */
	Map<String, Object> userJson(User u) {
		int eventNum = 0, joinNum = 0;
		for (Event e : events.values()) {
			if (!e.cancelled) {
				eventNum += e.creator == u.id ? 1 : 0;
				joinNum += e.creator != u.id && e.accepted(u.id) ? 1 : 0;
			}
		}
		return Json.obj("userID", u.id, "id", u.id, "nornenex", u.account, "nornenexID", u.nornenexID,
				"nickName", u.nickName, "face", u.face, "banner", u.banner, "gender", u.gender,
				"signature", u.signature, "cityID", u.cityID, "location", u.location, "joinNum", joinNum,
				"eventNum", eventNum, "email", u.email, "createdTime", u.created, "mobile", u.mobile,
				"qQID", u.qQID, "weiboID", u.weiboID);
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** EventList / EventHot / UserEventsCurrent item; distance in metres from lat/lng when given. */
	Map<String, Object> eventItemJson(Event e, double lat, double lng) {
		int joinNum = 0;
		for (Member m : e.members.values()) {
			joinNum += "1".equals(m.state) ? 1 : 0;
		}
		long distance = lat != 0 && lng != 0 && (e.lat != 0 || e.lng != 0) ? Math.round(km(lat, lng, e.lat, e.lng) * 1000) : 0;
		Map<String, Object> j = Json.obj("eventID", e.id, "activityID", e.activityID, "title", e.title,
				"description", e.description, "catName", e.catName, "startTime", e.startTime, "location", e.location,
				"lat", e.lat, "lng", e.lng, "cityID", e.cityID, "seriesNum", e.seriesNum, "joinNum", joinNum,
				"favNum", 0, "poster", e.poster, "shareUrl", e.shareUrl, "shareContent", e.title + " " + e.location,
				"distance", distance, "user", newUserJson(e.creator));
		if (e.activityID != 0) {
			j.put("activityInfo", activityJson(e, 0));
		}
		return j;
	}

	/** BigEventActivityInfo with each milestone's check-in for the viewer. */
	Map<String, Object> activityJson(Event e, int viewer) {
		List<Object> stones = new ArrayList<>();
		for (Milestone m : e.milestones) {
			stones.add(Json.obj("id", m.id, "number", m.number, "qRCode", m.qRCode,
					"checkin", m.checkins.contains(viewer) ? 1 : 0, "distanceNext", m.distanceNext, "address", m.address));
		}
		return Json.obj("activityID", e.activityID, "detailUrl", e.detailUrl, "checkinBgImg", e.checkinBgImg,
				"mileStones", stones);
	}

	/** EventDetail relative to the viewer. */
	Map<String, Object> eventDetailJson(Event e, int viewer) {
		Map<String, Object> j = eventItemJson(e, 0, 0);
		Member m = e.member(viewer);
		User creator = users.get(e.creator);
		j.put("contactName", creator == null ? "" : screenName(creator));
		j.put("contactPhone", e.contactPhone);
		j.put("confirm", e.confirm);
		j.put("isCreator", viewer == e.creator ? "1" : "0");
		j.put("join", m != null ? "1" : "0");
		j.put("memberState", m != null && "1".equals(m.state) ? "1" : "0");
		j.put("notice", e.notice);
		j.put("noticeTime", e.noticeTime);
		if (e.activityID != 0) {
			j.put("activityInfo", activityJson(e, viewer));
		}
		return j;
	}

	/** NewMember. */
	Map<String, Object> memberJson(Event e, Member m) {
		Map<String, Object> j = newUserJson(m.userID);
		j.put("mobile", m.mobile);
		j.put("isCheckin", e.checkins.contains(m.userID) ? 1 : 0);
		return j;
	}

	/** ReferTo: a copy of the replied-to post, made when the reply is written ("" createdTime = no reply). */
	Map<String, Object> referToJson(Post p) {
		return p == null ? Json.obj("postID", 0, "content", "", "createdTime", "", "pic", "", "user", newUserJson(0))
				: Json.obj("postID", p.id, "content", p.content, "createdTime", String.valueOf(p.created), "pic", p.pic,
						"user", newUserJson(p.userID));
	}

	Map<String, Object> postJson(Post p, int viewer) {
		return Json.obj("postID", p.id, "eventID", p.eventID, "content", p.content,
				"createdTime", String.valueOf(p.created), "pic", p.pic, "picWidth", p.picWidth, "picHeight", p.picHeight,
				"fav", p.favs.contains(viewer) ? "1" : "0", "favNum", p.favs.size(), "top", p.top ? "1" : "0",
				"user", newUserJson(p.userID), "referTo", p.referTo != null ? p.referTo : referToJson(null));
	}

	// ---- seed ----

	/**
	 * Reads the seed: {"accounts":[{nornenex, password (plain; compared as MD5),
	 * nickName, gender, cityID, email, mobile, face, weiboID, qQID}], "bigEvents":[{activityID,
	 * creator (account name), title, description, catName, cityID, location, lat, lng, startTime
	 * (absent = a week after start), poster, shareUrl, detailUrl, checkinBgImg, mileStones:[{number,
	 * qRCode, address, distanceNext}], posts:[{author, content, top}]}], "awards":[{to (account
	 * name), title, content, url}]}.
	 */
	@SuppressWarnings("unchecked")
	void load(File seed) throws Exception {
		Map<String, Object> s = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		Map<String, User> byName = new HashMap<>();
		for (Map<String, Object> o : Json.list(s, "accounts")) {
			User u = newUser();
			u.account = Json.str(o, "nornenex", "");
			u.passwordMd5 = md5(Json.str(o, "password", ""));
			u.nornenexID = (long) Json.num(o, "nornenexID", ++lastNornenexID);
			u.nickName = Json.str(o, "nickName", "");
			u.gender = Json.str(o, "gender", "unknown");
			u.cityID = (int) Json.num(o, "cityID", 0);
			u.location = cityName(u.cityID);
			u.email = Json.str(o, "email", "");
			u.mobile = Json.str(o, "mobile", "");
			u.face = Json.str(o, "face", "");
			u.weiboID = Json.str(o, "weiboID", "");
			u.qQID = Json.str(o, "qQID", "");
			byName.put(u.account, u);
		}
		for (Map<String, Object> o : Json.list(s, "bigEvents")) {
			Event e = newEvent(byName.get(Json.str(o, "creator", "")).id);
			e.activityID = (int) Json.num(o, "activityID", 0);
			e.title = Json.str(o, "title", "");
			e.description = Json.str(o, "description", "");
			e.catName = Json.str(o, "catName", "其他");
			e.cityID = (int) Json.num(o, "cityID", 0);
			e.location = Json.str(o, "location", "");
			e.lat = Json.num(o, "lat", 0);
			e.lng = Json.num(o, "lng", 0);
			e.startTime = (long) Json.num(o, "startTime", now() + 7 * 24 * 3600);
			e.poster = Json.str(o, "poster", "");
			e.shareUrl = Json.str(o, "shareUrl", e.shareUrl);
			e.detailUrl = Json.str(o, "detailUrl", "");
			e.checkinBgImg = Json.str(o, "checkinBgImg", "");
			for (Map<String, Object> mo : Json.list(o, "mileStones")) {
				Milestone m = new Milestone();
				m.id = ++lastMilestone;
				m.number = (int) Json.num(mo, "number", e.milestones.size() + 1);
				m.qRCode = Json.str(mo, "qRCode", "");
				m.address = Json.str(mo, "address", "");
				m.distanceNext = Json.num(mo, "distanceNext", 0);
				e.milestones.add(m);
			}
			for (Map<String, Object> po : Json.list(o, "posts")) {
				Post p = newPost(e, byName.get(Json.str(po, "author", "")), Json.str(po, "content", ""));
				p.top = "1".equals(Json.str(po, "top", "0"));
			}
		}
		for (Map<String, Object> o : Json.list(s, "awards")) {
			message("award", byName.get(Json.str(o, "to", "")).id, 0, 0, Json.str(o, "title", ""),
					Json.str(o, "content", ""), Json.str(o, "url", ""));
		}
	}
}
