/*
 * Part of the replacement for the app's backend (see Backend): businesses and what students say to
 * them, from the seed's and the requests' lists: questions about jobs and the employers' answers
 * (consultations), reviews both ways (comments: by "user" a student rates a finished job, by "corp"
 * an employer rates a student), the employers' reminders to come to work (reminds), a business's
 * profile and open jobs, the jobs of the businesses a user follows, and the IM users' names.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this stub's request handlers on the backend's path table. The handlers read and change
 * the backend's shared lists (consultations, comments, reminds, corps, jobs, users), and the
 * handlers added through userPath also read req.user. Consultation and comment lists come out one
 * page of at most ten at a time, newest first: the order uses a stored "time", or else a moment
 * derived from the "date". A submitted review also recomputes its business's corpstarlevel from
 * every review users have written about that business.
 */
class CorpPaths {

	static void register(final Backend b) {
		b.paths.put("job/consultation", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : b.each("consultations")) {
				if (c.optInt("jobid") == req.data.optInt("jobid")) {
					list.add(c);
				}
			}
			return consultations(b, req, list);
		});
		b.userPath("job/submitconsultation", req -> {
			String content = req.str("content").trim();
			JSONObject job = b.find("jobs", "jobid", req.data.optInt("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			if (content.length() < 2 || content.length() > 70) {
				return Backend.answer(-2, "请输入2-70个字");
			}
			int id = 7100;
			for (JSONObject c : b.each("consultations")) {
				id = Math.max(id, c.optInt("consultid") + 1);
			}
			String phone = req.user.optString("phone");
			b.add("consultations", new JSONObject().put("consultid", id).put("userid", req.user.getInt("userid"))
					.put("username", req.user.optString("username")).put("userimg", req.user.optString("img"))
					.put("userphone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone)
					.put("jobid", job.getInt("jobid")).put("content", content).put("date", Backend.today())
					.put("time", System.currentTimeMillis()));
			return Backend.answer(0, "提交成功，请等待商家回复");
		});
		b.userPath("user/consultation", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : b.each("consultations")) {
				if (c.optInt("userid") == req.user.getInt("userid")) {
					list.add(c);
				}
			}
			return consultations(b, req, list);
		});
		b.paths.put("comment/querybyjob", req -> {
			if (b.find("jobs", "jobid", req.data.optInt("jobid")) == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			return comments(b, req, "user", "jobid", req.data.optInt("jobid"));
		});
		b.paths.put("comment/querybycorp", req -> {
			if (b.find("corps", "corpid", req.data.optInt("corpid")) == null) {
				return Backend.answer(-1, "该商家不存在");
			}
			return comments(b, req, "user", "corpid", req.data.optInt("corpid"));
		});
		b.userPath("comment/querybyuser", req -> {
			JSONObject answer = comments(b, req, "corp", "userid", req.user.getInt("userid"));
			List<JSONObject> all = byWhom(b, "corp", "userid", req.user.getInt("userid"));
			return answer.put("avgstarlevel", average(all, "0")).put("count", String.valueOf(all.size()));
		});
		b.userPath("comment/submit", req -> {
			JSONObject resume = b.find("resumes", "resumeid", req.data.optInt("jobresumeid"));
			if (resume == null || resume.optInt("userid") != req.user.getInt("userid")) {
				return Backend.answer(-1, "该工作不存在");
			}
			if (resume.optInt("status") != 3 || !finished(resume)) {
				return Backend.answer(-2, "工作完成后才能评价");
			}
			if (!byWhom(b, "user", "resumeid", resume.getInt("resumeid")).isEmpty()) {
				return Backend.answer(-3, "您已评价过该工作");
			}
			double star = req.data.optDouble("starlevel", 0);
			if (star < 1 || star > 5) {
				return Backend.answer(-4, "请选择星级");
			}
			String content = req.str("content").trim();
			if (content.isEmpty() || content.length() > 200) {
				return Backend.answer(-5, "请输入200字以内的评价内容");
			}
			JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
			int id = 7000;
			for (JSONObject c : b.each("comments")) {
				id = Math.max(id, c.optInt("commentid") + 1);
			}
			b.add("comments", new JSONObject().put("commentid", id).put("by", "user").put("userid", req.user.getInt("userid"))
					.put("corpid", job.getInt("corpid")).put("jobid", job.getInt("jobid")).put("resumeid", resume.getInt("resumeid"))
					.put("payrollno", req.str("payrollno")).put("starlevel", star % 1 == 0 ? String.valueOf((int) star) : String.valueOf(star))
					.put("content", content).put("date", Backend.today()).put("time", System.currentTimeMillis()));
			JSONObject corp = b.find("corps", "corpid", job.getInt("corpid"));
			corp.put("corpstarlevel", average(byWhom(b, "user", "corpid", corp.getInt("corpid")), corp.optString("corpstarlevel")));
			return Backend.answer(0, "评价成功");
		});
		b.userPath("job/remind", req -> {
			JSONObject remind = remind(b, req);
			if (remind == null) {
				return Backend.answer(-1, "没有到岗提醒");
			}
			int status = remind.optInt("status");
			return Backend.answer(0, "").put("content", remind.optString("content")).put("remindstatus", String.valueOf(status))
					.put("remindstatustext", status == 1 ? "能到岗" : status == -1 ? "不能到岗" : "");
		});
		b.userPath("job/replyremind", req -> {
			JSONObject remind = remind(b, req);
			if (remind == null) {
				return Backend.answer(-1, "没有到岗提醒");
			}
			int status = req.data.optInt("status");
			if (status != 1 && status != -1) {
				return Backend.answer(-2, "请选择能否到岗");
			}
			if (remind.optInt("status") != 0) {
				return Backend.answer(-3, "您已回复过该提醒");
			}
			remind.put("status", status).put("replydate", Backend.today());
			return Backend.answer(0, "回复成功");
		});
		b.paths.put("corp/detail", req -> {
			JSONObject corp = b.find("corps", "corpid", req.data.optInt("corpid"));
			if (corp == null) {
				return Backend.answer(-1, "该商家不存在");
			}
			int corpid = corp.getInt("corpid");
			int jobs = 0;
			int employed = corp.optInt("employcount");
			for (JSONObject job : b.each("jobs")) {
				if (job.optInt("corpid") == corpid && "0".equals(job.optString("status"))) {
					jobs++;
				}
			}
			for (JSONObject resume : b.each("resumes")) {
				JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
				if (resume.optInt("status") == 3 && job != null && job.optInt("corpid") == corpid) {
					employed++;
				}
			}
			boolean follows = Backend.follows(req.user, corpid);
			return Backend.answer(0, "").put("corp", new JSONObject().put("corpid", String.valueOf(corpid))
					.put("corpname", corp.optString("corpname")).put("img", corp.optString("img"))
					.put("starlevel", corp.optString("corpstarlevel", "0")).put("employcount", String.valueOf(employed))
					.put("jobcount", String.valueOf(jobs)).put("commentcount", String.valueOf(byWhom(b, "user", "corpid", corpid).size()))
					.put("description", corp.optString("description")).put("authstatus", "1").put("corptype", "1")
					.put("isattention", follows ? "1" : "0"));
		});
		b.paths.put("job/queryByCorp_v120", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject job : b.each("jobs")) {
				if (job.optInt("corpid") == req.data.optInt("corpid") && "0".equals(job.optString("status"))) {
					list.add(job);
				}
			}
			list.sort(Comparator.comparingInt((JSONObject job) -> job.optInt("createday")).reversed());
			JSONArray jobs = new JSONArray();
			for (JSONObject job : Backend.page(list, req, 10)) {
				JSONArray dates = job.optJSONArray("dates");
				jobs.put(new JSONObject().put("id", String.valueOf(job.getInt("jobid"))).put("title", job.optString("title"))
						.put("activityicon", "").put("salary", job.optString("salary")).put("settletype", job.optString("settletype"))
						.put("settlecircle", job.optString("settlecircle"))
						.put("begindate", String.valueOf(Backend.millis(dates.getString(0))))
						.put("enddate", String.valueOf(Backend.millis(dates.getString(dates.length() - 1))))
						.put("labels", job.optJSONArray("tags") == null ? new JSONArray() : job.getJSONArray("tags"))
						.put("titlelabels", new JSONArray().put("").put("")).put("hongbao", job.optString("hongbao", "0"))
						.put("insure", job.optString("insure", "0")).put("pageview", String.valueOf(job.optInt("pageview")))
						.put("distance", distance(req, job)));
			}
			return Backend.answer(0, "").put("jobs", jobs);
		});
		b.userPath("job/myattention", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject job : b.each("jobs")) {
				if (Backend.follows(req.user, job.optInt("corpid")) && "0".equals(job.optString("status"))) {
					list.add(job);
				}
			}
			list.sort(Comparator.comparingInt((JSONObject job) -> job.optInt("createday")).reversed());
			JSONArray jobs = new JSONArray();
			for (JSONObject job : Backend.page(list, req, 10)) {
				JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
				JSONObject district = b.find("districts", "districtid", job.optInt("districtid"));
				JSONArray days = new JSONArray();
				JSONArray dates = job.optJSONArray("dates");
				for (int i = 0; dates != null && i < dates.length(); i++) {
					days.put(dates.getString(i).substring(5).replace('-', '.'));
				}
				jobs.put(new JSONObject().put("corpid", String.valueOf(job.optInt("corpid"))).put("corpname", corp.optString("corpname"))
						.put("title", job.optString("title")).put("salary", job.optString("salary"))
						.put("settletype", job.optString("settletype")).put("settlecircle", job.optString("settlecircle"))
						.put("shortworkdays", days).put("publishtime", Backend.date(job.optInt("createday")))
						.put("district", district == null ? "" : district.optString("districtname")));
			}
			return Backend.answer(0, "").put("jobs", jobs);
		});
		b.userPath("im/getUserInfo", req -> {
			JSONArray infos = new JSONArray();
			for (String id : req.query.getOrDefault("ids", "").split(",")) {
				JSONObject who = id.startsWith("c") ? b.find("corps", "corpid", id.substring(1))
						: id.startsWith("u") ? b.find("users", "userid", id.substring(1)) : null;
				if (who != null) {
					infos.put(new JSONObject().put("userid", id).put("username", who.optString(id.startsWith("c") ? "corpname" : "username"))
							.put("userico", who.optString("img")));
				}
			}
			return Backend.answer(0, "").put("userinfos", infos);
		});
	}

	/** When something was made: its "time" (epoch ms), or ten in the morning of its "date" (its midnight while ten is still ahead). */
	static long time(JSONObject item) {
		long day = Backend.millis(item.optString("date"));
		return item.has("time") ? item.optLong("time") : day + 10 * 3600000L > System.currentTimeMillis() ? day : day + 10 * 3600000L;
	}

	static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort(Comparator.comparingLong(CorpPaths::time).reversed());
		return list;
	}

	static JSONObject consultations(Backend b, Backend.Req req, List<JSONObject> list) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject c : Backend.page(newestFirst(list), req, 10)) {
			JSONObject job = b.find("jobs", "jobid", c.optInt("jobid"));
			JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
			JSONObject item = new JSONObject().put("question", new JSONObject().put("username", c.optString("username"))
					.put("userphone", c.optString("userphone")).put("qcontent", c.optString("content"))
					.put("qtime", String.valueOf(time(c))).put("userheadimg", c.optString("userimg").isEmpty() ? null : c.optString("userimg")))
					.put("jobinfo", new JSONObject().put("jobid", String.valueOf(job.getInt("jobid"))).put("jobname", job.optString("title"))
							.put("salary", job.optString("salary")).put("settletype", job.optString("settletype")));
			JSONObject a = c.optJSONObject("answer");
			if (a != null) {
				item.put("answer", new JSONObject().put("corpname", corp.optString("corpname")).put("acontent", a.optString("content"))
						.put("atime", String.valueOf(time(a))).put("corplogo", corp.optString("img").isEmpty() ? null : corp.optString("img")));
			}
			answer.put(item);
		}
		return Backend.answer(0, "").put("communicationlist", answer);
	}

	/** The comments by "user" or "corp" whose key has this value. */
	static List<JSONObject> byWhom(Backend b, String by, String key, int value) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : b.each("comments")) {
			if (by.equals(c.optString("by")) && c.optInt(key) == value) {
				list.add(c);
			}
		}
		return list;
	}

	/** One page of comments, newest first, with the job's title and who wrote each. */
	static JSONObject comments(Backend b, Backend.Req req, String by, String key, int value) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject c : Backend.page(newestFirst(byWhom(b, by, key, value)), req, 10)) {
			JSONObject job = b.find("jobs", "jobid", c.optInt("jobid"));
			JSONObject author = "corp".equals(by) ? b.find("corps", "corpid", c.optInt("corpid")) : b.find("users", "userid", c.optInt("userid"));
			String name = author == null ? c.optString("name") : author.optString("corp".equals(by) ? "corpname" : "username");
			answer.put(new JSONObject().put("jobtitle", job == null ? "" : job.optString("title")).put("name", name)
					.put("starlevel", c.optString("starlevel")).put("content", c.optString("content"))
					.put("createtime", String.valueOf(time(c))));
		}
		return Backend.answer(0, "").put("comments", answer);
	}

	/** The average star level of comments to one decimal, or the given value when there are none. */
	static String average(List<JSONObject> comments, String none) {
		double sum = 0;
		for (JSONObject c : comments) {
			sum += c.optDouble("starlevel", 0);
		}
		return comments.isEmpty() ? none : String.format(Locale.ROOT, "%.1f", sum / comments.size());
	}

	/** Whether all work days of an application are over. */
	static boolean finished(JSONObject resume) {
		JSONArray dates = resume.optJSONArray("resumedates");
		for (int i = 0; dates != null && i < dates.length(); i++) {
			if (dates.optJSONObject(i).optString("date").compareTo(Backend.today()) >= 0) {
				return false;
			}
		}
		return dates != null && dates.length() > 0;
	}

	/** The reminder for the request's resumeid, if that application is the user's. */
	static JSONObject remind(Backend b, Backend.Req req) {
		JSONObject remind = b.find("reminds", "resumeid", req.data.optInt("resumeid"));
		return remind != null && remind.optInt("userid") == req.user.optInt("userid") ? remind : null;
	}

	/** The distance from the request's la, lo to the job, as "1.2km", or "" without a position. */
	static String distance(Backend.Req req, JSONObject job) {
		double la = req.data.optDouble("la"), lo = req.data.optDouble("lo");
		if (Double.isNaN(la) || Double.isNaN(lo)) {
			return "";
		}
		return String.format(Locale.ROOT, "%.1fkm", Backend.km(la, lo, job.optDouble("la"), job.optDouble("lo")));
	}
}
