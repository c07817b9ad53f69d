/*
 * Part of the replacement for the app's backend (see Backend): the user's notices (the seed's list
 * "msgs": listing them page by page, marking one read, the unread count), the companies the user
 * follows (the user's "follows" corpids, shown with their names, stars and open jobs) and the
 * invite-friends campaign (the seed's "laxin", with the user's own link and "invites" summed up).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticePaths {

	static void register(final Backend b) {
		b.userPath("user/msg", req -> {
			List<JSONObject> msgs = msgsOf(b, req.user);
			msgs.sort((x, y) -> Long.compare(time(y), time(x)));
			JSONArray list = new JSONArray();
			for (JSONObject msg : Backend.page(msgs, req, 10)) {
				list.put(new JSONObject().put("id", msg.optString("msgid")).put("busstype", msg.optString("type"))
						.put("bussid", msg.optString("bussid")).put("content", msg.optString("content"))
						.put("time", String.valueOf(time(msg))).put("isread", msg.optInt("isread")));
			}
			return Backend.answer(0, "").put("list", list).put("unreadcount", unread(b, req.user));
		});
		b.userPath("user/readmsg", req -> {
			for (JSONObject msg : msgsOf(b, req.user)) {
				if (msg.optString("msgid").equals(req.str("id"))) {
					msg.put("isread", 1);
					return Backend.answer(0, "");
				}
			}
			return Backend.answer(-1, "消息不存在");
		});
		b.userPath("user/getunreadmsgcount", req -> Backend.answer(0, "").put("msgnum", unread(b, req.user)));
		b.userPath("user/myattentions", req -> {
			List<JSONObject> corps = new ArrayList<>();
			JSONArray follows = req.user.optJSONArray("follows");
			for (int i = follows == null ? -1 : follows.length() - 1; i >= 0; i--) {
				JSONObject corp = b.find("corps", "corpid", follows.getInt(i));
				if (corp != null) {
					corps.add(corp);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject corp : Backend.page(corps, req, 10)) {
				int jobcount = 0;
				for (JSONObject job : b.each("jobs")) {
					if (job.optInt("corpid") == corp.getInt("corpid") && "0".equals(job.optString("status"))) {
						jobcount++;
					}
				}
				list.put(new JSONObject().put("corpid", corp.optString("corpid")).put("corpname", corp.optString("corpname"))
						.put("imgurl", corp.optString("imgurl")).put("starlevel", corp.optString("corpstarlevel", "0"))
						.put("jobcount", String.valueOf(jobcount)));
			}
			return Backend.answer(0, "").put("list", list);
		});
		b.userPath("activity/laxin", req -> {
			JSONObject campaign = b.state.optJSONObject("laxin");
			if (campaign == null) {
				return Backend.answer(-1, "暂无邀请活动");
			}
			if (Backend.date(campaign.optInt("endday")).compareTo(Backend.today()) < 0) {
				return Backend.answer(-2, "邀请活动已结束");
			}
			JSONObject laxin = new JSONObject(campaign.toString());
			BigDecimal total = BigDecimal.ZERO.setScale(2);
			JSONArray invites = req.user.optJSONArray("invites");
			for (int i = 0; invites != null && i < invites.length(); i++) {
				total = total.add(new BigDecimal(invites.getJSONObject(i).optString("fee", "0")));
			}
			laxin.put("shareurl", campaign.optString("shareurl") + "?inviter=" + req.user.getInt("userid"));
			laxin.put("totalfee", total.toPlainString()).put("invitecount", String.valueOf(invites == null ? 0 : invites.length()));
			return Backend.answer(0, "").put("laxin", laxin);
		});
	}

	static List<JSONObject> msgsOf(Backend b, JSONObject user) {
		List<JSONObject> msgs = new ArrayList<>();
		for (JSONObject msg : b.each("msgs")) {
			if (msg.optInt("userid") == user.optInt("userid")) {
				msgs.add(msg);
			}
		}
		return msgs;
	}

	static int unread(Backend b, JSONObject user) {
		int count = 0;
		for (JSONObject msg : msgsOf(b, user)) {
			count += msg.optInt("isread") == 0 ? 1 : 0;
		}
		return count;
	}

	/** When a notice was sent, in epoch ms: its date and its "time" of day (HH:mm). */
	static long time(JSONObject msg) {
		String[] hm = msg.optString("time", "00:00").split(":");
		return Backend.millis(msg.optString("date")) + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L;
	}

	/** The request's page (1-based) of the items, size items a page (10 when not sent). */
}
