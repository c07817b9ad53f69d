/*
 * Part of the replacement for the app's backend (see Backend): the start and account paths, with
 * the SMS codes, login, registration, passwords, the bound phone, the app version, feedback, push
 * tags, the IM token, the user's own fields (user/update) and short links.
 */
package backend;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserPaths {

	/** Fields of a user that user/update leaves alone. */
	static final List<String> OWN = Arrays.asList("userid", "phone", "pw", "paypw", "token", "deviceid", "imtoken",
			"date", "img", "verifystatus", "denyreason", "truename", "idcard", "idcardfaceurl", "idcardbackurl", "verifyday", "isopeninsure");

	static void register(final Backend b) {
		b.paths.put("user/phonecode", req -> {
			String phone = req.str("phone");
			int btype = req.data.optInt("btype");
			if (!phone.matches("1\\d{10}")) {
				return checkPhone(-1, "请输入正确手机号");
			}
			boolean registered = b.find("users", "phone", phone) != null;
			if (btype == 1 && registered) {
				return checkPhone(-2, "该手机号已注册");
			}
			if ((btype == 4 || btype == 5) && !registered) {
				return checkPhone(-3, "该手机号未注册");
			}
			b.sendCode(phone, btype);
			return checkPhone(0, "验证码已发送");
		});
		b.paths.put("user/reg", req -> {
			String phone = req.str("phone");
			if (b.find("users", "phone", phone) != null) {
				return Backend.answer(-2, "用户已存在");
			}
			if (!b.useCode(phone, 1, req.str("code"))) {
				return Backend.answer(-1, "验证码错误");
			}
			b.addUser(phone, req.str("pw"), req.str("username")).put("cityid", req.data.optInt("cityid"));
			return Backend.answer(0, "注册成功");
		});
		b.userPath("user/regupdate", req -> {
			if (req.str("name").isEmpty() || req.str("sex").isEmpty()) {
				return Backend.answer(1, "填写信息不完善");
			}
			req.user.put("username", req.str("name")).put("sex", req.str("sex"));
			return Backend.answer(0, "提交成功");
		});
		b.paths.put("user/login", req -> {
			JSONObject user = byPassword(b, req);
			if (user == null) {
				return Backend.answer(-1, "手机号或密码错误");
			}
			String device = user.optString("deviceid");
			if (!device.isEmpty() && !device.equals(req.str("deviceid"))) {
				return Backend.answer(-50, "您在新设备上登录，请验证手机号").put("phone", user.optString("phone"));
			}
			return login(b, user, req.str("deviceid"));
		});
		b.paths.put("user/verifyphone", req -> {
			JSONObject user = byPassword(b, req);
			if (user == null) {
				return Backend.answer(-1, "手机号或密码错误");
			}
			if (!b.useCode(user.optString("phone"), 5, req.str("code"))) {
				return Backend.answer(-10, "验证码错误");
			}
			return login(b, user, req.str("deviceid"));
		});
		b.paths.put("user/fastlogin", req -> {
			JSONObject user = b.find("users", "phone", req.str("phone"));
			if (user == null) {
				return Backend.answer(-1, "该手机号未注册");
			}
			if (!b.useCode(req.str("phone"), 4, req.str("code"))) {
				return Backend.answer(-2, "验证码错误");
			}
			return login(b, user, req.str("deviceid"));
		});
		b.paths.put("user/getuserinfo", req -> {
			JSONObject user = b.userOf(req.str("userid"), req.str("token"));
			return user == null ? Backend.answer(501, "登录已失效，请重新登录") : userAnswer(user);
		});
		b.paths.put("user/resetpw", req -> {
			JSONObject user = b.find("users", "phone", req.str("phone"));
			if (user == null) {
				return Backend.answer(-1, "手机号不存在");
			}
			if (!b.useCode(req.str("phone"), 3, req.str("code"))) {
				return Backend.answer(-2, "验证码不正确");
			}
			if (!req.str("newpw").equals(req.str("pwconfirm"))) {
				return Backend.answer(-3, "两次密码不一致");
			}
			user.put("pw", req.str("newpw")).put("token", "");
			return Backend.answer(0, "密码修改成功");
		});
		b.userPath("user/changepw", req -> {
			if (!req.user.optString("pw").equals(req.str("oldpw"))) {
				return Backend.answer(-1, "原密码错误");
			}
			if (req.str("newpw").isEmpty() || !req.str("newpw").equals(req.str("pwconfirm"))) {
				return Backend.answer(-2, "两次密码不一致");
			}
			req.user.put("pw", req.str("newpw")).put("token", "");
			return Backend.answer(0, "修改成功，请重新登录");
		});
		b.userPath("user/changeregphone", req -> {
			String phone = req.str("newphone");
			if (!req.user.optString("paypw").equals(req.str("cashpw"))) {
				return Backend.answer(-1, "提现密码错误");
			}
			if (b.find("users", "phone", phone) != null) {
				return Backend.answer(-2, "该手机号已注册");
			}
			if (!b.useCode(phone, 2, req.str("code"))) {
				return Backend.answer(-3, "验证码错误");
			}
			req.user.put("phone", phone);
			return Backend.answer(0, "操作成功");
		});
		b.userPath("account/checkpaypwisset", req -> {
			boolean isset = !req.user.optString("paypw").isEmpty();
			return Backend.answer(0, "").put("isset", isset ? "1" : "0").put("tips", isset ? "" : "您还没有设置提现密码");
		});
		b.userPath("account/checkpaypw", req -> {
			if (req.user.optString("paypw").isEmpty()) {
				return Backend.answer(-1, "您还没有设置提现密码");
			}
			return req.user.optString("paypw").equals(req.str("paypw")) ? Backend.answer(0, "")
					: Backend.answer(-2, "提现密码错误");
		});
		b.paths.put("system/cappversion", req -> {
			JSONObject version = new JSONObject(b.state.getJSONObject("appversion").toString());
			return Backend.answer(0, "").put("detail", version.put("url", b.base + version.getString("url")));
		});
		b.paths.put("system/bf", req -> {
			if (req.str("content").trim().isEmpty()) {
				return Backend.answer(-1, "请输入意见内容");
			}
			b.add("feedback", new JSONObject().put("userid", req.user == null ? 0 : req.user.optInt("userid"))
					.put("content", req.str("content")));
			return Backend.answer(0, "感谢您的宝贵意见");
		});
		b.paths.put("jpush/tags", req -> {
			JSONArray tags = new JSONArray();
			if (req.data.has("la")) {
				JSONObject city = nearestCity(b, req.data.optDouble("la"), req.data.optDouble("lo"));
				if (city != null) {
					tags.put(new JSONObject().put("tagname", city.optString("cityname")).put("tagvalue", "city_" + city.optInt("cityid")));
				}
			}
			if (req.user != null && !req.user.optString("sex").isEmpty()) {
				tags.put(new JSONObject().put("tagname", req.user.optString("sex")).put("tagvalue",
						"男".equals(req.user.optString("sex")) ? "boy" : "girl"));
			}
			return Backend.answer(0, "").put("tags", tags);
		});
		b.userPath("user/update", req -> {
			for (Iterator<String> keys = req.data.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!OWN.contains(key)) {
					req.user.put("usersex".equals(key) ? "sex" : key, req.data.get(key));
				}
			}
			return Backend.answer(0, "修改成功");
		});
		b.paths.put("system/shorturl", req -> req.str("url").isEmpty() ? Backend.answer(-1, "链接为空")
				: Backend.answer(0, "").put("shorturl", b.shortUrl(req.str("url"))));
		b.userPath("jpush/clearjpushalias", req -> Backend.answer(0, ""));
		b.userPath("im/getToken", req -> {
			req.user.put("imtoken", "im" + b.newToken());
			return Backend.answer(0, "").put("token", req.user.getString("imtoken"));
		});
	}

	/** The user whose phone and password are the request's uname and pw, or null. */
	static JSONObject byPassword(Backend b, Backend.Req req) {
		JSONObject user = b.find("users", "phone", req.str("uname"));
		return user != null && user.optString("pw").equals(req.str("pw")) ? user : null;
	}

	/** Logs the user in on this device: a new token, and the User the app reads. */
	static JSONObject login(Backend b, JSONObject user, String deviceid) throws JSONException {
		user.put("token", b.newToken()).put("deviceid", deviceid);
		return userAnswer(user);
	}

	static JSONObject userAnswer(JSONObject user) throws JSONException {
		return Backend.answer(0, "登录成功").put("userid", user.getInt("userid")).put("token", user.optString("token"))
				.put("phone", user.optString("phone")).put("name", user.optString("username"))
				.put("username", user.optString("username")).put("sex", user.optString("sex"))
				.put("img", user.optString("img"));
	}

	static JSONObject checkPhone(int status, String msg) throws JSONException {
		return Backend.answer(status, msg).put("needimgcode", "0").put("refreshimgcode", "0").put("imgcodeurl", "")
				.put("imgkey", "");
	}

	/** The seed city nearest to a position. */
	static JSONObject nearestCity(Backend b, double la, double lo) {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject city : b.each("citys")) {
			double d = Math.pow(city.optDouble("latitude") - la, 2) + Math.pow(city.optDouble("longitude") - lo, 2);
			if (d < best) {
				best = d;
				nearest = city;
			}
		}
		return nearest;
	}
}
