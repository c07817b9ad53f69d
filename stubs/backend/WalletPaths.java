/*
 * Part of the replacement for the app's backend (see Backend): the wallet. The balance is the sum
 * of the user's movements (list "moves": paid payrolls and claimed red packets in, withdrawals out);
 * the statement, the red packets and claiming them, the withdrawal accounts (list "accounts"), the
 * withdrawal itself with its one-time seq, and the withdrawal password (set by SMS code, changed).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WalletPaths {

	/** The least one withdrawal may take, in yuan. */
	static final BigDecimal MIN = new BigDecimal("10");

	static void register(final Backend b) throws JSONException {
		for (JSONObject packet : b.each("redpackets")) {
			packet.put("enddate", Backend.date(packet.optInt("endday")));
		}
		b.userPath("account/walletinfo", req -> {
			BigDecimal fund = balance(b, req.user);
			int claimable = 0;
			for (JSONObject packet : packetsOf(b, req.user)) {
				claimable += "1".equals(packet.optString("status")) ? 1 : 0;
			}
			JSONObject info = new JSONObject().put("fund", yuan(fund)).put("freeze", "0.00")
					.put("remainmin", fund.compareTo(MIN) < 0 ? yuan(MIN) : "0")
					.put("remainmintips", fund.compareTo(MIN) < 0 ? "余额满" + MIN + "元才能提现，还差" + yuan(MIN.subtract(fund)) + "元" : "")
					.put("issetpaypw", req.user.optString("paypw").isEmpty() ? "0" : "1")
					.put("cashouttips", "提现申请提交后，审核通过即转入所选账号").put("redpacket", String.valueOf(claimable));
			JSONObject account = chosenAccount(b, req.user);
			return Backend.answer(0, "").put("walletinfo", info).put("account", account == null
					? new JSONObject().put("accountid", "").put("accounttype", "").put("accountno", "").put("bankname", "")
							.put("cityname", "").put("logo", "").put("username", "")
					: bank(account));
		});
		b.userPath("account/details", req -> {
			List<JSONObject> moves = movesOf(b, req.user);
			JSONArray details = new JSONArray();
			for (JSONObject move : Backend.page(moves, req, 15)) {
				details.put(new JSONObject().put("typedesc", move.optString("typedesc")).put("type", move.optString("type"))
						.put("money", move.optString("money")).put("remark", move.optString("remark"))
						.put("formattime", move.optString("date") + " " + move.optString("time", "12:00")));
			}
			return Backend.answer(0, "").put("details", details);
		});
		b.userPath("account/redpacket", req -> {
			JSONArray reds = new JSONArray();
			for (JSONObject packet : Backend.page(packetsOf(b, req.user), req, 15)) {
				reds.put(new JSONObject().put("redid", packet.getInt("redid")).put("money", packet.optString("money"))
						.put("type", packet.optString("type")).put("typeid", packet.optString("typeid"))
						.put("rule", packet.optString("rule")).put("status", packet.optString("status"))
						.put("endtime", String.valueOf(Backend.millis(packet.getString("enddate")) + 86399000L)));
			}
			return Backend.answer(0, "").put("reds", reds);
		});
		b.userPath("account/reciveredpacket", req -> {
			JSONObject packet = null;
			for (JSONObject mine : packetsOf(b, req.user)) {
				packet = mine.optInt("redid") == req.data.optInt("redid") ? mine : packet;
			}
			if (packet == null) {
				return Backend.answer(-1, "红包不存在").put("rule", "");
			}
			String sign = md5(req.user.optInt("userid") + "" + packet.optInt("redid") + req.str("deviceid") + "SIGN_SALT_PLACEHOLDER");
			if (!sign.equals(req.str("sign"))) {
				return Backend.answer(-4, "签名错误").put("rule", "");
			}
			if ("2".equals(packet.optString("status"))) {
				return Backend.answer(-2, "该红包已领取").put("rule", packet.optString("rule"));
			}
			if ("5".equals(packet.optString("status"))) {
				return Backend.answer(-3, "该红包已过期").put("rule", packet.optString("rule"));
			}
			if ("10".equals(packet.optString("typeid"))
					&& (req.user.optString("userbirthday").isEmpty() || req.user.optString("major").isEmpty())) {
				return Backend.answer(-5, "请先完善简历").put("rule", packet.optString("rule"));
			}
			packet.put("status", 2);
			move(b, req.user, "1", "红包收入", packet.optString("money"), packet.optString("type"));
			return Backend.answer(0, "领取成功，" + packet.optString("money") + "元已存入余额").put("rule", "");
		});
		b.userPath("account/prewithdraw", req -> {
			if (req.user.optString("paypw").isEmpty()) {
				return Backend.answer(-1, "您还没有设置提现密码");
			}
			req.user.put("seq", b.newToken());
			return Backend.answer(0, "").put("seq", req.user.getString("seq"));
		});
		b.userPath("account/baichuancashoutbank", req -> withdraw(b, req, "1", req.str("bankcardid")));
		b.userPath("account/baichuancashoutali", req -> withdraw(b, req, "2", req.str("aliaccountid")));
		b.userPath("account/accountlist", req -> {
			JSONArray accounts = new JSONArray();
			for (JSONObject account : b.each("accounts")) {
				if (account.optInt("userid") == req.user.optInt("userid")) {
					accounts.put(bank(account));
				}
			}
			return Backend.answer(0, "").put("accounts", accounts);
		});
		b.userPath("account/addaliacount", req -> {
			String no = req.str("aliaccount").trim();
			String name = req.str("username").trim();
			if (no.isEmpty() || no.contains(" ")) {
				return Backend.answer(-1, "请输入正确的支付宝账号");
			}
			if (name.length() < 2 || name.length() > 20) {
				return Backend.answer(-2, "请输入真实姓名");
			}
			if (accountOf(b, req.user, "2", "accountno", no) != null) {
				return Backend.answer(-3, "该支付宝账号已添加");
			}
			addAccount(b, req.user, "2", no, name).put("bankname", "支付宝");
			return Backend.answer(0, "添加成功");
		});
		b.userPath("account/addbank", req -> {
			JSONObject bank = null;
			JSONArray banks = b.state.getJSONObject("dictentry").getJSONArray("7");
			for (int i = 0; i < banks.length(); i++) {
				bank = banks.getJSONObject(i).optInt("value") == req.data.optInt("bankid") ? banks.getJSONObject(i) : bank;
			}
			JSONObject city = b.find("citys", "cityid", req.data.optInt("cityid"));
			String no = req.str("bankno");
			String name = req.str("truename");
			if (bank == null) {
				return Backend.answer(-1, "请选择银行");
			}
			if (city == null) {
				return Backend.answer(-2, "请选择开户城市");
			}
			if (!no.matches("\\d{16,20}")) {
				return Backend.answer(-3, "银行卡号不正确");
			}
			if (!name.matches("[\u4e00-\u9fa5·]{2,20}")) {
				return Backend.answer(-4, "请输入持卡人的真实姓名");
			}
			if (accountOf(b, req.user, "1", "accountno", no) != null) {
				return Backend.answer(-5, "该银行卡已添加");
			}
			addAccount(b, req.user, "1", no, name).put("bankid", bank.getInt("value")).put("bankname", bank.getString("name"))
					.put("cityid", city.getInt("cityid")).put("cityname", city.getString("cityname"));
			return Backend.answer(0, "添加成功");
		});
		b.userPath("account/delbank", req -> delete(b, req.user, "1", req.str("userbankid")));
		b.userPath("account/delaliacount", req -> delete(b, req.user, "2", req.str("aliaccountid")));
		b.userPath("account/findpw", req -> {
			if (!req.user.optString("phone").equals(req.str("phone"))) {
				return Backend.answer(-1, "手机号与当前账号不符");
			}
			String problem = newPassword(req.str("pw"), req.str("repw"));
			if (problem != null) {
				return Backend.answer(-2, problem);
			}
			if (!b.useCode(req.str("phone"), 3, req.str("code"))) {
				return Backend.answer(-3, "验证码错误");
			}
			req.user.put("paypw", req.str("pw"));
			return Backend.answer(0, "提现密码设置成功");
		});
		b.userPath("account/changepw", req -> {
			if (req.user.optString("paypw").isEmpty()) {
				return Backend.answer(-1, "您还没有设置提现密码");
			}
			if (!req.user.optString("paypw").equals(req.str("oldpw"))) {
				return Backend.answer(-2, "原提现密码错误");
			}
			String problem = newPassword(req.str("npw"), req.str("repw"));
			if (problem != null) {
				return Backend.answer(-3, problem);
			}
			req.user.put("paypw", req.str("npw"));
			return Backend.answer(0, "提现密码修改成功");
		});
	}

	/** One withdrawal to the user's account of this type: the seq once, the password, the amount. */
	static JSONObject withdraw(Backend b, Backend.Req req, String type, String accountid) throws JSONException {
		String seq = req.user.optString("seq");
		req.user.remove("seq");
		if (seq.isEmpty() || !seq.equals(req.str("seq"))) {
			return Backend.answer(-3, "提现请求已失效，请重新提交");
		}
		if (req.user.optString("paypw").isEmpty()) {
			return Backend.answer(-1, "您还没有设置提现密码");
		}
		if (!req.user.optString("paypw").equals(req.str("pw"))) {
			return Backend.answer(-10, "提现密码错误");
		}
		JSONObject account = accountOf(b, req.user, type, "accountid", accountid);
		if (account == null) {
			return Backend.answer(-2, "提现账号不存在");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(req.str("money"));
		} catch (NumberFormatException e) {
			return Backend.answer(-4, "提现金额有误");
		}
		if (money.scale() > 2 || money.signum() <= 0) {
			return Backend.answer(-4, "提现金额有误");
		}
		if (money.compareTo(MIN) < 0) {
			return Backend.answer(-5, "单笔提现金额不能少于" + MIN + "元");
		}
		if (money.compareTo(balance(b, req.user)) > 0) {
			return Backend.answer(-6, "提现金额超过账户余额");
		}
		String no = account.optString("accountno");
		String to = "1".equals(type) ? account.optString("bankname") + "(尾号" + no.substring(no.length() - 4) + ")"
				: "支付宝(" + no.substring(0, Math.min(4, no.length())) + "******)";
		move(b, req.user, "2", "提现", yuan(money), "提现至" + to).put("accountid", account.getInt("accountid"));
		return Backend.answer(0, "提现申请已提交，请等待审核");
	}

	/** Removes the user's account of this type, and answers as delbank and delaliacount do. */
	static JSONObject delete(Backend b, JSONObject user, String type, String accountid) throws JSONException {
		JSONArray accounts = b.state.optJSONArray("accounts");
		JSONObject account = accountOf(b, user, type, "accountid", accountid);
		for (int i = 0; account != null && i < accounts.length(); i++) {
			if (accounts.get(i) == account) {
				accounts.remove(i);
				return Backend.answer(0, "删除成功");
			}
		}
		return Backend.answer(-1, "账号不存在");
	}

	/** Why a new withdrawal password and its confirmation cannot be taken, or null. */
	static String newPassword(String pw, String repw) {
		if (!pw.matches("\\d{6}")) {
			return "提现密码须为6位数字";
		}
		return pw.equals(repw) ? null : "两次密码不一致";
	}

	/** The user's account of this type whose key has this value, or null. */
	static JSONObject accountOf(Backend b, JSONObject user, String type, String key, String value) {
		for (JSONObject account : b.each("accounts")) {
			if (account.optInt("userid") == user.optInt("userid") && type.equals(account.optString("accounttype"))
					&& account.optString(key).equals(value)) {
				return account;
			}
		}
		return null;
	}

	static JSONObject addAccount(Backend b, JSONObject user, String type, String no, String name) throws JSONException {
		int id = 7000;
		for (JSONObject account : b.each("accounts")) {
			id = Math.max(id, account.optInt("accountid"));
		}
		return b.add("accounts", new JSONObject().put("accountid", id + 1).put("userid", user.getInt("userid"))
				.put("accounttype", type).put("accountno", no).put("username", name).put("bankname", "")
				.put("cityname", "").put("logo", ""));
	}

	/** The account a withdrawal goes to: the one of the last withdrawal, else the newest one, or null. */
	static JSONObject chosenAccount(Backend b, JSONObject user) {
		for (JSONObject move : movesOf(b, user)) {
			JSONObject account = b.find("accounts", "accountid", move.optInt("accountid", -1));
			if (account != null && account.optInt("userid") == user.optInt("userid")) {
				return account;
			}
		}
		JSONObject newest = null;
		for (JSONObject account : b.each("accounts")) {
			newest = account.optInt("userid") == user.optInt("userid") ? account : newest;
		}
		return newest;
	}

	/** An account as the app's Banks reads it. */
	static JSONObject bank(JSONObject account) throws JSONException {
		return new JSONObject().put("accountid", String.valueOf(account.getInt("accountid")))
				.put("accounttype", account.optString("accounttype")).put("accountno", account.optString("accountno"))
				.put("bankname", account.optString("bankname")).put("cityname", account.optString("cityname"))
				.put("logo", account.optString("logo")).put("username", account.optString("username"));
	}

	/** Adds a movement of today, now. */
	static JSONObject move(Backend b, JSONObject user, String type, String typedesc, String money, String remark)
			throws JSONException {
		return b.add("moves", new JSONObject().put("userid", user.getInt("userid")).put("type", type).put("typedesc", typedesc)
				.put("money", money).put("remark", remark).put("date", Backend.today())
				.put("time", new SimpleDateFormat("HH:mm").format(new Date())));
	}

	/** The user's movements, newest first (by date and time, then the later added first). */
	static List<JSONObject> movesOf(Backend b, JSONObject user) {
		List<JSONObject> moves = new ArrayList<>();
		for (JSONObject move : b.each("moves")) {
			if (move.optInt("userid") == user.optInt("userid")) {
				moves.add(0, move);
			}
		}
		moves.sort((x, y) -> (y.optString("date") + y.optString("time", "12:00"))
				.compareTo(x.optString("date") + x.optString("time", "12:00")));
		return moves;
	}

	/** The balance: income less expense over the user's movements. */
	static BigDecimal balance(Backend b, JSONObject user) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject move : movesOf(b, user)) {
			BigDecimal money = new BigDecimal(move.optString("money", "0"));
			sum = "2".equals(move.optString("type")) ? sum.subtract(money) : sum.add(money);
		}
		return sum;
	}

	/** The user's red packets, newest first; a claimable one past its end day becomes expired. */
	static List<JSONObject> packetsOf(Backend b, JSONObject user) throws JSONException {
		List<JSONObject> packets = new ArrayList<>();
		for (JSONObject packet : b.each("redpackets")) {
			if (packet.optInt("userid") == user.optInt("userid")) {
				if (!packet.has("enddate")) {
					packet.put("enddate", Backend.date(packet.optInt("endday")));
				}
				if ("1".equals(packet.optString("status")) && packet.getString("enddate").compareTo(Backend.today()) < 0) {
					packet.put("status", 5);
				}
				packets.add(0, packet);
			}
		}
		return packets;
	}

	/** One page (1-based page and size of the request) of a list. */
	static String yuan(BigDecimal money) {
		return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", x & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
