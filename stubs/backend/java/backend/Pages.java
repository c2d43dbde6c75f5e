/*
 * Part of the replacement backend for the app's server, which can't be had: the two web pages the
 * app opens in its web views, as small plain HTML from the store: a big event's page (at its
 * detailUrl, /mobile/activity/intro/{n}) and an award's take page (at its message's url,
 * /mobile/award/{n}).
 */
package backend;

import backend.BackendServer.Params;
import backend.Store.Event;
import backend.Store.Message;
import backend.Store.Milestone;

final class Pages {

	/** The page of the big event or award message whose address has this path, or null (no page). */
	static String page(Store s, String path, Params p) {
		if (path.startsWith("/mobile/activity/intro/")) {
			for (Event e : s.events.values()) {
				if (!e.cancelled && e.detailUrl.endsWith(path)) {
					return bigEvent(e);
				}
			}
		} else if (path.startsWith("/mobile/award/")) {
			for (Message m : s.messages.values()) {
				if ("award".equals(m.type) && m.url.endsWith(path)) {
					return award(s, m, p);
				}
			}
		}
		return null;
	}

	/** Title, description and milestones (number, address, km to the next). */
	static String bigEvent(Event e) {
		StringBuilder b = new StringBuilder("<h1>" + esc(e.title) + "</h1><p>" + esc(e.description) + "</p><ol>");
		for (Milestone m : e.milestones) {
			b.append("<li>第" + m.number + "站 " + esc(m.address) + " 距下一站 " + Json.write(m.distanceNext) + "KM</li>");
		}
		return html(e.title, b + "</ol>");
	}

	/**
	 * Title, content and, for the message's addressee (the app loads the url alone, so whoever has it),
	 * a take link; following it (?take=1) marks the award taken.
	 */
	static String award(Store s, Message m, Params p) {
		m.taken |= p.has("take");
		return html(m.title, "<h1>" + esc(m.title) + "</h1><p>" + esc(m.content) + "</p><p>领奖人："
				+ esc(s.screenName(s.user(m.userID))) + "</p><p>" + (m.taken ? "已领取" : "<a href=\"?take=1\">领取奖品</a>") + "</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
