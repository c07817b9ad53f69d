/*
 * Part of the replacement for the app's backend (see Backend): one job's detail, with its business
 * and what this user may do there; its work dates, applying for some of them (new "resumes"
 * objects from resumeid 4000 on), cancelling an application, refusing or ending a signing; turning
 * on the user's insurance; following a business; counting calls to it; reporting a job.
 *
 * Fields of the user read here: username, usersex (or sex), userbirthday (set by user/update),
 * verifystatus (real name: "1" verified, "2" under review, "0"/"-1"/none not verified), isopeninsure
 * ("1" on, "2" on once the real name is verified), follows (corpids).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this stub's handlers for one job's detail and its work dates, applying and
 * withdrawing, insurance, following businesses, phone inquiries and reports. Each application is
 * an object in the shared "resumes" list. Only statuses 1 to 3 count as active, through on().
 * regcount, hasDate and booked count the active bookings for each date, and those counts decide
 * whether an apply is accepted and whether the job shows as full. job/unapply sets the resume and
 * each of its days to -1, -5 or -4, which takes it out of all those counts.
 */
class JobPaths {

	static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	static void register(final Backend b) {
		b.paths.put("job/detail", req -> {
			JSONObject job = b.find("jobs", "jobid", req.str("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
			JSONObject mine = req.user == null ? null : application(b, req.user, job.optInt("jobid"));
			String applystatus = mine == null ? "0" : mine.optString("status");
			String resumeid = mine == null ? "" : mine.optString("resumeid");
			return Backend.answer(0, "").put("jobdetail", detail(b, job, corp, applystatus, resumeid))
					.put("corpinfo", corpinfo(b, corp, req.user))
					.put("userinfo", userinfo(req.user, job, applystatus, resumeid))
					.put("kefuphone", b.state.optString("kefuphone"));
		});
		b.paths.put("job/getworkdate", req -> {
			JSONObject job = b.find("jobs", "jobid", req.str("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			JSONArray workdates = new JSONArray();
			for (String date : dates(job)) {
				if (date.compareTo(Backend.today()) >= 0) {
					workdates.put(new JSONObject().put("date", String.valueOf(Backend.millis(date))).put("datetext", date)
							.put("istoday", date.equals(Backend.today()) ? "1" : "0")
							.put("hasreg", req.user != null && hasDate(b, req.user, job.optInt("jobid"), date) ? "1" : "0")
							.put("regcount", String.valueOf(regcount(b, job, date)))
							.put("needcount", job.optString("needcount")));
				}
			}
			if (workdates.length() == 0) {
				return Backend.answer(-2, "该职位的工作日期已过，不能再报名");
			}
			return Backend.answer(0, "").put("allworkday", job.optString("allworkday", "0")).put("workdates", workdates);
		});
		b.userPath("job/apply", req -> {
			JSONObject job = b.find("jobs", "jobid", req.str("jobid"));
			if (job == null) {
				return applyAnswer(-1, "该职位不存在");
			}
			if (!"0".equals(job.optString("status"))) {
				return applyAnswer(-2, "该职位已停止招聘");
			}
			if (!missing(req.user).isEmpty()) {
				return applyAnswer(-4, "请先完善简历中的" + missing(req.user) + "后再报名");
			}
			int jobid = job.optInt("jobid");
			if (application(b, req.user, jobid) != null) {
				return applyAnswer(-3, "您已报名该职位，请勿重复报名");
			}
			JSONArray days = req.data.optJSONArray("days");
			if (days == null || days.length() == 0) {
				return applyAnswer(-5, "请选择报名日期");
			}
			List<String> chosen = new ArrayList<>();
			for (int i = 0; i < days.length(); i++) {
				String date = days.optString(i);
				if (!dates(job).contains(date)) {
					return applyAnswer(-6, date + "不是该职位的工作日期");
				}
				if (date.compareTo(Backend.today()) < 0) {
					return applyAnswer(-7, date + "已过，不能报名");
				}
				if (regcount(b, job, date) >= job.optInt("needcount")) {
					return applyAnswer(-8, date + "报名人数已满，请选择其他日期");
				}
				if (!chosen.contains(date)) {
					chosen.add(date);
				}
			}
			int resumeid = 3999;
			for (JSONObject resume : b.each("resumes")) {
				resumeid = Math.max(resumeid, resume.optInt("resumeid"));
			}
			resumeid++;
			JSONArray resumedates = new JSONArray();
			JSONArray applydates = new JSONArray();
			JSONArray overlapdates = new JSONArray();
			for (int i = 0; i < chosen.size(); i++) {
				String date = chosen.get(i);
				resumedates.put(new JSONObject().put("resumedateid", resumeid * 10 + i).put("date", date).put("status", 1));
				applydates.put(String.valueOf(Backend.millis(date)));
				if (hasDate(b, req.user, 0, date)) {
					overlapdates.put(String.valueOf(Backend.millis(date)));
				}
			}
			b.add("resumes", new JSONObject().put("resumeid", resumeid).put("userid", req.user.getInt("userid"))
					.put("jobid", jobid).put("status", 1).put("createday", 0).put("resumedates", resumedates));
			return Backend.answer(0, "报名成功").put("resumeid", String.valueOf(resumeid))
					.put("jobname", job.optString("title")).put("applydates", applydates).put("overlapdates", overlapdates);
		});
		b.userPath("job/unapply", req -> {
			JSONObject resume = b.find("resumes", "resumeid", req.str("resumeid"));
			if (resume == null || resume.optInt("userid") != req.user.getInt("userid")) {
				return Backend.answer(-1, "报名记录不存在");
			}
			int status = resume.optInt("status");
			int to;
			switch (req.str("otype")) {
			case "1":
				if (status != 1 && status != 2) {
					return Backend.answer(-2, "当前状态不能取消报名");
				}
				to = -1;
				break;
			case "2":
				if (status != 2) {
					return Backend.answer(-2, "当前状态不能拒绝签约");
				}
				to = -5;
				break;
			case "3":
				if (status != 3) {
					return Backend.answer(-2, "当前状态不能解约");
				}
				for (JSONObject day : each(resume.optJSONArray("resumedates"))) {
					if (day.optString("date").compareTo(Backend.today()) <= 0) {
						return Backend.answer(-3, "工作已经开始，不能解约，请联系商家");
					}
				}
				to = -4;
				break;
			default:
				return Backend.answer(-4, "操作类型错误");
			}
			resume.put("status", to);
			for (JSONObject day : each(resume.optJSONArray("resumedates"))) {
				day.put("status", to);
			}
			return Backend.answer(0, "操作成功");
		});
		b.userPath("user/openinsure", req -> {
			String insure = req.user.optString("isopeninsure");
			if ("1".equals(insure) || "2".equals(insure)) {
				return Backend.answer(-1, "您已开通兼职保险");
			}
			if (verified(req.user)) {
				req.user.put("isopeninsure", "1");
				return Backend.answer(0, "开通成功");
			}
			req.user.put("isopeninsure", "2");
			return Backend.answer(0, "开通成功，实名认证后生效");
		});
		b.userPath("user/followcorp", req -> {
			if (b.find("corps", "corpid", req.str("corpid")) == null) {
				return Backend.answer(-1, "该商家不存在");
			}
			if (Backend.follows(req.user, req.data.optInt("corpid"))) {
				return Backend.answer(-2, "您已关注该商家");
			}
			Backend.setListed(req.user, "follows", req.data.optInt("corpid"), true);
			return Backend.answer(0, "关注成功");
		});
		b.userPath("user/unfollowcorp", req -> {
			if (!Backend.follows(req.user, req.data.optInt("corpid"))) {
				return Backend.answer(-2, "您还没有关注该商家");
			}
			Backend.setListed(req.user, "follows", req.data.optInt("corpid"), false);
			return Backend.answer(0, "已取消关注");
		});
		b.paths.put("job/telInquiry", req -> {
			JSONObject job = b.find("jobs", "jobid", req.str("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			job.put("telinquiry", job.optInt("telinquiry") + 1);
			return Backend.answer(0, "");
		});
		b.userPath("system/report", req -> {
			if (b.find("jobs", "jobid", req.str("jobid")) == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			if (req.str("reason").isEmpty()) {
				return Backend.answer(-2, "请选择举报原因");
			}
			for (JSONObject report : b.each("reports")) {
				if (report.optInt("userid") == req.user.getInt("userid") && report.optString("jobid").equals(req.str("jobid"))) {
					return Backend.answer(-3, "您已举报过该职位，我们会尽快处理");
				}
			}
			b.add("reports", new JSONObject().put("userid", req.user.getInt("userid")).put("jobid", req.data.optInt("jobid"))
					.put("reason", req.str("reason")).put("content", req.str("content")).put("date", Backend.today()));
			return Backend.answer(0, "举报成功");
		});
	}

	/** The jobdetail both detail screens read (JobDetailModel and JobDetailModel2). */
	static JSONObject detail(Backend b, JSONObject job, JSONObject corp, String applystatus, String resumeid)
			throws JSONException {
		JSONObject city = b.find("citys", "cityid", job.optInt("cityid"));
		JSONObject district = b.find("districts", "districtid", job.optInt("districtid"));
		List<String> dates = dates(job);
		JSONArray weeks = new JSONArray();
		for (String date : dates) {
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(Backend.millis(date));
			weeks.put(WEEKS[day.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		boolean open = false;
		boolean full = true;
		for (String date : dates) {
			if (date.compareTo(Backend.today()) >= 0) {
				open = true;
				full &= regcount(b, job, date) >= job.optInt("needcount");
			}
		}
		int confirmcount = 0;
		for (JSONObject resume : b.each("resumes")) {
			if (resume.optInt("jobid") == job.optInt("jobid") && resume.optInt("status") == 3) {
				confirmcount++;
			}
		}
		float stars = 0;
		int evaluenum = 0;
		for (JSONObject comment : b.each("comments")) {
			if ("user".equals(comment.optString("by")) && comment.optInt("jobid") == job.optInt("jobid")) {
				stars += (float) comment.optDouble("starlevel", 0);
				evaluenum++;
			}
		}
		JSONObject detail = new JSONObject().put("jobid", job.optString("jobid")).put("title", job.optString("title"))
				.put("icon", job.optString("icon")).put("cityname", city == null ? "" : city.optString("cityname"))
				.put("area", district == null ? "" : district.optString("districtname")).put("address", job.optString("address"))
				.put("la", job.optString("la")).put("lo", job.optString("lo")).put("salary", job.optString("salary"))
				.put("settletype", job.optString("settletype")).put("settlecircle", job.optString("settlecircle"))
				.put("needcount", job.optString("needcount")).put("confirmcount", String.valueOf(confirmcount))
				.put("starttime", job.optString("starttime")).put("endtime", job.optString("endtime"))
				.put("workdays", new JSONArray(dates)).put("weeks", weeks).put("mergeworkdays", merged(dates))
				.put("worktimes", new JSONArray().put(new JSONObject().put("start", job.optString("starttime"))
						.put("end", job.optString("endtime"))))
				.put("require", job.optString("require")).put("insure", job.optString("insure"))
				.put("status", job.optString("status")).put("isfull", open && full ? "1" : "0")
				.put("tags", job.optJSONArray("tags") == null ? new JSONArray() : job.getJSONArray("tags"))
				.put("phone", corp == null ? "" : corp.optString("phone"))
				.put("starlevel", String.format(Locale.ROOT, "%.1f", evaluenum == 0 ? 0 : stars / evaluenum))
				.put("evaluenum", String.valueOf(evaluenum)).put("corpid", job.optString("corpid"))
				.put("corpname", corp == null ? "" : corp.optString("corpname"))
				.put("corpstarlevel", corp == null ? "0" : corp.optString("corpstarlevel", "0"))
				.put("applystatus", applystatus).put("resumeid", resumeid);
		for (String key : new String[] { "condition", "gathertime", "gatherplace", "interview", "taskinfo", "eatinfo",
				"hostelinfo", "resulthope", "train", "otherrequire", "workload", "workloadunit" }) {
			detail.put(key, job.optString(key));
		}
		return detail;
	}

	static JSONObject corpinfo(Backend b, JSONObject corp, JSONObject user) throws JSONException {
		int jobnum = 0;
		for (JSONObject job : b.each("jobs")) {
			if (corp != null && job.optInt("corpid") == corp.optInt("corpid") && "0".equals(job.optString("status"))) {
				jobnum++;
			}
		}
		String corpid = corp == null ? "" : corp.optString("corpid");
		return new JSONObject().put("corpid", corpid).put("corpname", corp == null ? "" : corp.optString("corpname"))
				.put("corpstarlevel", corp == null ? "0" : corp.optString("corpstarlevel", "0"))
				.put("corpjobnum", String.valueOf(jobnum)).put("hasattention", corp != null && Backend.follows(user, corp.optInt("corpid")) ? "1" : "0");
	}

	/** What this user must do before applying for this job, and his application to it. */
	static JSONObject userinfo(JSONObject user, JSONObject job, String applystatus, String resumeid) throws JSONException {
		boolean insure = "1".equals(job.optString("insure"));
		String lack = user == null ? "" : missing(user);
		String opened = user == null ? "" : user.optString("isopeninsure");
		return new JSONObject().put("resumeprompt", lack.isEmpty() ? "0" : "1")
				.put("resumepromptdesc", lack.isEmpty() ? "" : "您的简历还缺少" + lack + "，请先完善简历再报名")
				.put("verifyprompt", user != null && insure && !verified(user) && !"2".equals(user.optString("verifystatus")) ? "1" : "0")
				.put("openinsureprompt", user != null && insure && !"1".equals(opened) && !"2".equals(opened) ? "1" : "0")
				.put("applystatus", applystatus).put("applystatustext", STATUS_TEXT[Integer.parseInt(applystatus)])
				.put("resumeid", resumeid);
	}

	static final String[] STATUS_TEXT = { "未报名", "已报名", "待签约", "已签约" };

	/** The parts of the resume applying needs that the user has not filled in yet, joined by 、. */
	static String missing(JSONObject user) {
		List<String> lack = new ArrayList<>();
		if (user.optString("username").isEmpty()) {
			lack.add("姓名");
		}
		if (user.optString("usersex", user.optString("sex")).isEmpty()) {
			lack.add("性别");
		}
		if (user.optString("userbirthday").isEmpty()) {
			lack.add("出生日期");
		}
		return String.join("、", lack);
	}

	static boolean verified(JSONObject user) {
		return "1".equals(user.optString("verifystatus"));
	}

	/** The user's application to this job that is still on (applied, invited or signed), or null. */
	static JSONObject application(Backend b, JSONObject user, int jobid) {
		JSONObject found = null;
		for (JSONObject resume : b.each("resumes")) {
			if (resume.optInt("userid") == user.optInt("userid") && resume.optInt("jobid") == jobid && on(resume)) {
				found = resume;
			}
		}
		return found;
	}

	static boolean on(JSONObject resume) {
		int status = resume.optInt("status");
		return status >= 1 && status <= 3;
	}

	/** Whether the user has an application on (to this job, or to any with jobid 0) for this date. */
	static boolean hasDate(Backend b, JSONObject user, int jobid, String date) {
		for (JSONObject resume : b.each("resumes")) {
			if (resume.optInt("userid") == user.optInt("userid") && (jobid == 0 || resume.optInt("jobid") == jobid)
					&& on(resume) && booked(resume, date)) {
				return true;
			}
		}
		return false;
	}

	/** How many applications that are on hold this date of the job. */
	static int regcount(Backend b, JSONObject job, String date) {
		int count = 0;
		for (JSONObject resume : b.each("resumes")) {
			if (resume.optInt("jobid") == job.optInt("jobid") && on(resume) && booked(resume, date)) {
				count++;
			}
		}
		return count;
	}

	static boolean booked(JSONObject resume, String date) {
		for (JSONObject day : each(resume.optJSONArray("resumedates"))) {
			if (date.equals(day.optString("date")) && day.optInt("status") > 0) {
				return true;
			}
		}
		return false;
	}

	/** The job's work dates, yyyy-MM-dd, in order. */
	static List<String> dates(JSONObject job) {
		List<String> dates = new ArrayList<>();
		JSONArray array = job.optJSONArray("dates");
		for (int i = 0; array != null && i < array.length(); i++) {
			dates.add(array.optString(i));
		}
		dates.sort(null);
		return dates;
	}

	/** Runs of following days as "MM.dd-MM.dd", single days as "MM.dd". */
	static JSONArray merged(List<String> dates) {
		JSONArray merged = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("MM.dd");
		for (int i = 0; i < dates.size();) {
			int j = i;
			while (j + 1 < dates.size() && Backend.millis(dates.get(j + 1)) - Backend.millis(dates.get(j)) < 26 * 3600 * 1000L) {
				j++;
			}
			String first = format.format(Backend.millis(dates.get(i)));
			merged.put(j == i ? first : first + "-" + format.format(Backend.millis(dates.get(j))));
			i = j + 1;
		}
		return merged;
	}

	static JSONObject applyAnswer(int status, String msg) throws JSONException {
		return Backend.answer(status, msg).put("resumeid", "");
	}

	static List<JSONObject> each(JSONArray array) {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.optJSONObject(i));
		}
		return items;
	}
}
