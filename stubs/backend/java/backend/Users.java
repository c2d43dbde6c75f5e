/*
 * Part of the replacement backend for the app's server, which can't be had: the user endpoints
 * (device users, logins, registration, profile).
 */
package backend;

import static backend.BackendServer.fail;

import java.util.Map;

import backend.BackendServer.Api;
import backend.BackendServer.Params;
import backend.Store.User;

final class Users {

	static void register(Map<String, Api> r) {
		r.put("/user/create", Users::create);
		r.put("/user/show", (s, p) -> data(s, s.user(p.num("userID"))));
		r.put("/user/edit", Users::edit);
		r.put("/user/nornenex_bind2", Users::siteLogin);
		r.put("/user/weibo_qq_login", Users::otherLogin);
		r.put("/user/account_register", Users::register);
		r.put("/user/email_bind", Users::emailBind);
		r.put("/user/bind_device_user", (s, p) -> {
			s.devices.put(p.str("deviceID"), s.user(p.num("userID")).id);
			return Json.obj();
		});
		r.put("/user/unbind_device_user", (s, p) -> {
			s.devices.remove(p.str("deviceID"));
			return Json.obj();
		});
	}

	static Map<String, Object> data(Store s, User u) {
		return Json.obj("data", s.userJson(u));
	}

	/** The device's bound user, or a new anonymous one (nornenexID 0) bound to the device. */
	static Map<String, Object> create(Store s, Params p) {
		Integer bound = s.devices.get(p.str("deviceID"));
		if (bound != null && s.users.containsKey(bound)) {
			return data(s, s.users.get(bound));
		}
		User u = s.newUser();
		u.location = p.str("cityName").replaceAll("\\s", "");
		u.cityID = s.cities.getOrDefault(u.location, 0);
		if (p.has("deviceID")) {
			s.devices.put(p.str("deviceID"), u.id);
		}
		return data(s, u);
	}

	/** Replaces the profile fields sent, empty ones too; a cityID of 0 or less is ignored. */
	static Map<String, Object> edit(Store s, Params p) {
		User u = s.user(p.num("userID"));
		u.nickName = p.sent("nickName") ? p.str("nickName") : u.nickName;
		u.email = p.sent("email") ? p.str("email") : u.email;
		u.face = p.sent("face") ? p.str("face") : u.face;
		u.banner = p.sent("banner") ? p.str("banner") : u.banner;
		u.gender = p.sent("gender") ? p.str("gender") : u.gender;
		u.signature = p.sent("signature") ? p.str("signature") : u.signature;
		if (p.num("cityID") > 0) {
			u.cityID = p.num("cityID");
			u.location = s.cityName(u.cityID);
		}
		return data(s, u);
	}

	/** Site account login: account name (or email) and the MD5 of the password. */
	static Map<String, Object> siteLogin(Store s, Params p) {
		for (User u : s.users.values()) {
			if (u.nornenexID != 0 && !u.passwordMd5.isEmpty() && p.has("nornenex")
					&& (p.str("nornenex").equals(u.account) || p.str("nornenex").equalsIgnoreCase(u.email))) {
				if (u.passwordMd5.equalsIgnoreCase(p.str("password"))) {
					return data(s, u);
				}
				break;
			}
		}
		throw fail("201001", "用户名或密码错误");
	}

	static User byWeiboQQ(Store s, String id) {
		for (User u : s.users.values()) {
			if (!id.isEmpty() && (id.equals(u.weiboID) || id.equals(u.qQID))) {
				return u;
			}
		}
		return null;
	}

	static Map<String, Object> otherLogin(Store s, Params p) {
		User u = byWeiboQQ(s, p.str("weiboQQID"));
		if (u == null) {
			throw fail("201010", "该账号尚未注册");
		}
		return data(s, u);
	}

	/** First Weibo/QQ login: upgrades the given anonymous device user, or makes a new account user. */
	static Map<String, Object> register(Store s, Params p) {
		if (!p.has("weiboQQID")) {
			throw fail("101001", "缺少账号");
		}
		User u = byWeiboQQ(s, p.str("weiboQQID"));
		if (u != null) {
			return data(s, u);
		}
		u = s.users.get(p.num("userID"));
		if (u == null || u.nornenexID != 0) {
			u = s.newUser();
		}
		u.nornenexID = ++s.lastNornenexID;
		if (p.str("accountType").toLowerCase().contains("qq")) {
			u.qQID = p.str("weiboQQID");
		} else {
			u.weiboID = p.str("weiboQQID");
		}
		u.nickName = p.str("nickName");
		u.gender = p.has("gender") ? p.str("gender") : "unknown";
		u.face = p.str("face");
		return data(s, u);
	}

	/** Binds email + password to the user, or returns the user that already holds that email. */
	static Map<String, Object> emailBind(Store s, Params p) {
		User me = s.user(p.num("userID"));
		if (!p.has("email") || !p.has("password")) {
			throw fail("101001", "请填写邮箱和密码");
		}
		for (User u : s.users.values()) {
			if (p.str("email").equalsIgnoreCase(u.email) && !u.passwordMd5.isEmpty()) {
				if (!u.passwordMd5.equalsIgnoreCase(p.str("password"))) {
					throw fail("201001", "邮箱或密码错误");
				}
				return data(s, u);
			}
		}
		me.email = p.str("email");
		me.passwordMd5 = p.str("password").toLowerCase();
		return data(s, me);
	}
}
