/*
 * Part of the replacement for the app's backend (see Backend): the student's work after applying.
 * The work tab's lists by stage (waiting to sign, to work, to be paid, to be rated, all), the 30-day
 * strip, breaking a contract on chosen days, one application's work days with their records, roll
 * calls by code, clock-ins, QR check-ins, payrolls with their red packet share, and the older lists
 * (job/querybyuser with job/sign, user/mypayroll). Roll calls and payrolls come from the seed (the
 * employer's side makes them); clock-ins, roll-call replies and check-ins are the list "clockins"
 * (type 1 clock in, 2 roll call, 3 QR check-in, 4 clock out). A clock-in's photo is kept as its OSS
 * object key ("imgurl") and handed back as the object store's address of that key (MePaths.url).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkPaths {

	/** Within this many metres of the site a place counts as the site. */
	static final int NEAR = 500;

	static void register(final Backend b) {
		b.userPath("job/mywaitsign", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				int status = resume.optInt("status");
				if (status == 1 || status == 2) {
					rows.add(row(b, resume, dates(resume, status)));
				}
			}
			return list(req, rows);
		});
		b.userPath("job/mywaitwork", req -> {
			String workdate = req.str("workdate");
			List<JSONObject> resumes = resumesOf(b, req.user);
			resumes.sort((x, y) -> String.valueOf(coming(x)).compareTo(String.valueOf(coming(y))));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumes) {
				List<String> coming = coming(resume);
				if (resume.optInt("status") == 3 && !coming.isEmpty() && (workdate.isEmpty() || coming.contains(workdate))) {
					JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
					String day = workdate.isEmpty() ? coming.get(0) : workdate;
					rows.add(row(b, resume, coming).put("gathertime", format("M月d日", day) + " " + job.optString("starttime"))
							.put("gatherplace", job.optString("address")));
				}
			}
			return list(req, rows);
		});
		b.userPath("job/getresumedatebyrecent", req -> {
			List<String> working = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				if (resume.optInt("status") == 3) {
					working.addAll(coming(resume));
				}
			}
			JSONArray dates = new JSONArray();
			for (int i = 0; i < 30; i++) {
				String date = Backend.date(i);
				boolean work = working.contains(date);
				dates.put(new JSONObject().put("date", String.valueOf(Backend.millis(date))).put("status", work ? "1" : "0")
						.put("statustext", work ? "有工作" : "").put("istoday", i == 0 ? "1" : "0"));
			}
			return Backend.answer(0, "").put("dates", dates);
		});
		b.userPath("job/waitpayjoblist", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				List<String> worked = worked(resume);
				JSONObject payroll = b.find("payrolls", "resumeid", resume.optInt("resumeid"));
				if (resume.optInt("status") == 3 && !worked.isEmpty() && (payroll == null || !"1".equals(payroll.optString("haspay")))) {
					rows.add(row(b, resume, worked).put("payrollno", payroll == null ? "" : payroll.optString("payrollno")));
				}
			}
			return list(req, rows);
		});
		b.userPath("comment/waitevaluatelist", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				JSONObject payroll = b.find("payrolls", "resumeid", resume.optInt("resumeid"));
				if (payroll != null && "1".equals(payroll.optString("haspay")) && !rated(b, resume)) {
					rows.add(row(b, resume, worked(resume)).put("payrollno", payroll.optString("payrollno")).put("paysalary",
							payroll.optString("money")).put("workdaysalarytext", "工作" + worked(resume).size() + "天，已支付"
									+ payroll.optString("money") + "元"));
				}
			}
			return list(req, rows);
		});
		b.userPath("job/myalljob", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				int status = resume.optInt("status");
				rows.add(row(b, resume, dates(resume, status)).put("showunapplybtn", status == 1 || status == 2 ? "1" : "2")
						.put("showbreaksignbtn", status == 3 && !coming(resume).isEmpty() ? "1" : "2")
						.put("showreapplybtn", status < 0 ? "1" : "2"));
			}
			return list(req, rows);
		});
		b.userPath("job/getresumedatebyresume", req -> {
			JSONObject resume = own(b, req);
			if (resume == null || resume.optInt("status") != 3) {
				return Backend.answer(-2, "该工作不能解约");
			}
			JSONArray dates = new JSONArray();
			for (JSONObject day : days(resume)) {
				int status = day.optInt("status");
				boolean open = status == 3 && day.optString("date").compareTo(Backend.today()) >= 0;
				dates.put(new JSONObject().put("resumedateid", day.optString("resumedateid"))
						.put("date", String.valueOf(Backend.millis(day.optString("date")))).put("ischoice", false)
						.put("status", open ? "1" : "2").put("statustext", open ? "可解约" : status == 3 ? "已工作" : "已解约"));
			}
			return Backend.answer(0, "").put("dates", dates);
		});
		b.userPath("job/breaksign", req -> {
			JSONObject resume = own(b, req);
			if (resume == null || resume.optInt("status") != 3) {
				return Backend.answer(-2, "该工作不能解约");
			}
			JSONArray ids = req.data.optJSONArray("resumedateids");
			if (ids == null || ids.length() == 0) {
				return Backend.answer(-3, "请选择解约日期");
			}
			JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
			List<JSONObject> chosen = new ArrayList<>();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject day = null;
				for (JSONObject d : days(resume)) {
					if (d.optString("resumedateid").equals(ids.optString(i))) {
						day = d;
					}
				}
				if (day == null || day.optInt("status") != 3 || day.optString("date").compareTo(Backend.today()) < 0) {
					return Backend.answer(-3, "所选日期不能解约");
				}
				if (start(day.optString("date"), job) - System.currentTimeMillis() < 24L * 3600 * 1000) {
					return Backend.answer(-1, "您解约的日期马上就要开始工作了，请联系商家确认是否可以解约");
				}
				chosen.add(day);
			}
			for (JSONObject day : chosen) {
				day.put("status", -4);
			}
			if (dates(resume, 3).isEmpty()) {
				resume.put("status", -4);
			}
			return Backend.answer(0, "解约成功");
		});
		b.userPath("user/myjobdetail", req -> {
			JSONObject resume = own(b, req);
			if (resume == null) {
				return Backend.answer(-1, "该工作不存在");
			}
			JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
			JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
			List<String> coming = coming(resume);
			JSONArray insuredates = new JSONArray();
			if (!"1".equals(job.optString("insure"))) {
				for (String date : dates(resume, resume.optInt("status"))) {
					insuredates.put(new JSONObject().put("begin", String.valueOf(Backend.millis(date))).put("end", String.valueOf(Backend.millis(date))));
				}
			}
			JSONObject jobinfo = new JSONObject().put("jobid", job.optString("jobid")).put("jobname", job.optString("title"))
					.put("salary", job.optString("salary")).put("settletype", job.optString("settletype"))
					.put("phone", corp == null ? "" : corp.optString("phone")).put("corpname", corp == null ? "" : corp.optString("corpname"))
					.put("gathertime", coming.isEmpty() ? "" : format("M月d日", coming.get(0)) + " " + job.optString("starttime"))
					.put("gatherplace", job.optString("address")).put("jobtype", "1").put("insuredates", insuredates);
			JSONObject resumeinfo = new JSONObject().put("resumeid", resume.optString("resumeid")).put("status", resume.optInt("status"))
					.put("statusdesc", statusDesc(b, resume)).put("reason", "");
			JSONArray workinfos = new JSONArray();
			for (JSONObject day : days(resume)) {
				String date = day.optString("date");
				JSONArray records = new JSONArray();
				int clocks = 0;
				for (JSONObject record : b.each("clockins")) {
					if (record.optString("resumedateid").equals(day.optString("resumedateid"))) {
						records.put(new JSONObject().put("type", record.optString("type")).put("typedesc", record.optString("typedesc"))
								.put("isdelete", 0).put("deletereason", "").put("imgurl", MePaths.url(b, record.optString("imgurl")))
								.put("address", record.optString("address")).put("distance", record.optString("distance"))
								.put("date", String.valueOf(time(record))).put("formatdate", record.optString("clock")));
						clocks += record.optInt("type") == 1 || record.optInt("type") == 4 ? 1 : 0;
					}
				}
				String[] state = dayState(day.optInt("status"), date, clocks);
				workinfos.put(new JSONObject().put("resumedateid", day.optString("resumedateid")).put("date", String.valueOf(Backend.millis(date)))
						.put("formatdate", format("M月d日", date)).put("status", state[0]).put("statusdesc", state[1])
						.put("countdown", date.compareTo(Backend.today()) > 0 ? String.valueOf(start(date, job) - System.currentTimeMillis()) : "0")
						.put("rollcalllist", records));
			}
			return Backend.answer(0, "").put("jobinfo", jobinfo).put("resumeinfo", resumeinfo).put("workinfos", workinfos);
		});
		b.userPath("rollcall/querybycode", req -> {
			List<JSONObject> open = new ArrayList<>();
			for (JSONObject rollcall : b.each("rollcalls")) {
				if (rollcall.optString("code").equals(req.str("code")) && open(rollcall)) {
					open.add(rollcall);
				}
			}
			if (open.isEmpty()) {
				return b.find("rollcalls", "code", req.str("code")) == null ? Backend.answer(-1, "点名码错误，请核对后重新输入")
						: Backend.answer(-3, "本次点名已结束");
			}
			for (JSONObject rollcall : open) {
				JSONObject day = signedDay(b, req.user, rollcall.optInt("jobid"), rollcall.optString("date"));
				if (day != null) {
					if (replied(b, rollcall, req.user)) {
						return Backend.answer(-4, "您已完成本次点名");
					}
					JSONObject info = jobInfo(b, rollcall.optInt("jobid"), new JSONObject()).put("type", "2").put("typedesc", "现场点名")
							.put("recordid", rollcall.optString("rollcallid") + "-" + day.optString("resumedateid"))
							.put("corpaddress", rollcall.optString("address")).put("begintime", String.valueOf(start(rollcall.optString("date"), rollcall)))
							.put("lastedtimestamp", String.valueOf(end(rollcall) - System.currentTimeMillis())).put("useraddress", "");
					if (req.data.has("la")) {
						double metres = distance(req.data.optDouble("la"), req.data.optDouble("lo"), rollcall);
						info.put("distance", metres(metres)).put("isexception", metres > NEAR ? "1" : "0")
								.put("exceptiondesc", metres > NEAR ? "距点名地点较远" : "距点名地点");
					}
					return Backend.answer(0, "").put("infodto", info);
				}
			}
			return Backend.answer(-2, "您不在本次点名的名单中");
		});
		b.userPath("rollcall/submitreply", req -> {
			String[] ids = req.str("recordid").split("-");
			JSONObject rollcall = b.find("rollcalls", "rollcallid", ids[0]);
			JSONObject day = rollcall == null || ids.length < 2 ? null
					: signedDay(b, req.user, rollcall.optInt("jobid"), rollcall.optString("date"));
			if (day == null || !day.optString("resumedateid").equals(ids[1])) {
				return Backend.answer(-1, "点名记录不存在");
			}
			if (!open(rollcall)) {
				return Backend.answer(-3, "本次点名已结束");
			}
			if (replied(b, rollcall, req.user)) {
				return Backend.answer(-4, "您已完成本次点名");
			}
			if (req.user.optString("username").trim().isEmpty()) {
				return Backend.answer(-6, "请先填写您的真实姓名");
			}
			JSONObject record = record(b, req, day, 2, "现场点名", rollcall).put("rollcallid", rollcall.optInt("rollcallid"));
			JSONObject info = jobInfo(b, rollcall.optInt("jobid"), new JSONObject()).put("type", "2").put("typedesc", "现场点名")
					.put("corpaddress", rollcall.optString("address")).put("begintime", String.valueOf(time(record)))
					.put("confirmtime", String.valueOf(time(record))).put("distance", record.optString("distance"))
					.put("useraddress", record.optString("address")).put("overlapdates", "").put("resumeid", resumeOf(b, day).optString("resumeid"));
			return Backend.answer(0, "点名成功").put("infodto", info);
		});
		b.userPath("job/clockininfo", req -> {
			JSONObject resume = own(b, req);
			if (resume == null) {
				return Backend.answer(-1, "该工作不存在");
			}
			return Backend.answer(0, "").put("info", jobInfo(b, resume.optInt("jobid"), new JSONObject()).put("resumeid", resume.optString("resumeid")));
		});
		b.userPath("job/submitclockin", req -> {
			JSONObject resume = own(b, req);
			if (resume == null || resume.optInt("status") != 3) {
				return Backend.answer(-1, "该工作不存在");
			}
			JSONObject day = signedDay(b, req.user, resume.optInt("jobid"), Backend.today());
			if (day == null) {
				return Backend.answer(-2, "今天没有您的工作，无法打卡");
			}
			int clocks = 0;
			for (JSONObject record : b.each("clockins")) {
				if (record.optString("resumedateid").equals(day.optString("resumedateid")) && (record.optInt("type") == 1 || record.optInt("type") == 4)) {
					clocks++;
				}
			}
			if (clocks >= 2) {
				return Backend.answer(-3, "今天的上下班打卡已完成");
			}
			JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
			JSONObject record = record(b, req, day, clocks == 0 ? 1 : 4, clocks == 0 ? "上班打卡" : "下班打卡", job)
					.put("imgurl", req.str("imgurl"));
			return Backend.answer(0, "打卡成功").put("info", jobInfo(b, resume.optInt("jobid"), new JSONObject())
					.put("resumeid", resume.optString("resumeid")).put("useraddress", record.optString("address"))
					.put("distance", record.optString("distance")).put("confirmtime", String.valueOf(time(record))).put("imgurl", MePaths.url(b, req.str("imgurl"))));
		});
		b.userPath("job/checkininfo", req -> {
			JSONObject job = b.find("jobs", "jobid", req.data.optInt("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			if (req.user.optString("username").trim().isEmpty()) {
				return Backend.answer(-4, "请先完善您的简历");
			}
			if (!worksToday(job)) {
				return Backend.answer(-2, "该职位今天没有工作安排");
			}
			boolean signed = signedDay(b, req.user, job.optInt("jobid"), Backend.today()) != null;
			return Backend.answer(0, "").put("detail", new JSONObject().put("title", job.optString("title"))
					.put("time", String.valueOf(start(Backend.today(), job))).put("hasresume", signed ? "1" : "0"));
		});
		b.userPath("job/checkin", req -> {
			JSONObject job = b.find("jobs", "jobid", req.data.optInt("jobid"));
			if (job == null) {
				return Backend.answer(-1, "该职位不存在");
			}
			if (!worksToday(job)) {
				return Backend.answer(-5, "该职位今天没有工作安排");
			}
			JSONObject day = signedDay(b, req.user, job.optInt("jobid"), Backend.today());
			if (day == null) {
				day = signOnSite(b, req.user, job);
			}
			for (JSONObject record : b.each("clockins")) {
				if (record.optString("resumedateid").equals(day.optString("resumedateid")) && record.optInt("type") == 3) {
					return Backend.answer(-3, "您今天已经签到过了");
				}
			}
			JSONObject record = record(b, req, day, 3, "扫码签到", job);
			if (!req.str("address").isEmpty() && !"null".equals(req.str("address"))) {
				record.put("address", req.str("address"));
			}
			return Backend.answer(0, "签到成功").put("resume", resumeOf(b, day).optString("resumeid"));
		});
		b.userPath("user/payrollofuser", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject payroll : payrollsOf(b, req.user)) {
				if (req.str("haspay").isEmpty() || req.str("haspay").equals(payroll.optString("haspay"))) {
					rows.add(payrollRow(b, payroll));
				}
			}
			return Backend.answer(0, "").put("payrolls", new JSONArray(Backend.page(rows, req, 10)));
		});
		b.userPath("activity/splitred", req -> {
			JSONObject payroll = b.find("payrolls", "payrollno", req.str("payrollid"));
			if (payroll == null || payroll.optInt("userid") != req.user.optInt("userid")) {
				return Backend.answer(-1, "工资单不存在");
			}
			if (!"1".equals(payroll.optString("haspay"))) {
				return Backend.answer(-2, "工资单还未支付，暂不能分享红包");
			}
			if (payroll.optString("redmoney").isEmpty()) {
				return Backend.answer(-3, "该工资单没有红包");
			}
			if (!payroll.has("redid")) {
				int redid = 8500;
				for (JSONObject red : b.each("redpackets")) {
					redid = Math.max(redid, red.optInt("redid"));
				}
				payroll.put("redid", redid + 1);
				b.add("redpackets", new JSONObject().put("redid", redid + 1).put("userid", req.user.optInt("userid"))
						.put("money", payroll.optString("redmoney")).put("type", "工资分享红包").put("typeid", "4")
						.put("rule", "分享工资单后获得，7天内有效").put("endday", 7).put("date", Backend.date(7)).put("status", 1));
			}
			JSONObject job = b.find("jobs", "jobid", payroll.optInt("jobid"));
			return Backend.answer(0, "").put("sharesplitred", new JSONObject()
					.put("shareurl", "http://www.tanlu.cc/share/redpacket?redid=" + payroll.optInt("redid"))
					.put("sharetitle", "我在探路兼职领到了工资，送你一个红包")
					.put("sharesummary", "我做了「" + job.optString("title") + "」，工资已到账，快来抢红包！").put("shareimgurl", ""));
		});
		b.userPath("job/querybyuser", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject resume : resumesOf(b, req.user)) {
				JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
				JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
				JSONArray dates = new JSONArray();
				for (String date : dates(resume, resume.optInt("status"))) {
					dates.put(format("MM.dd", date));
				}
				boolean remind = false;
				for (JSONObject r : b.each("reminds")) {
					remind |= r.optInt("resumeid") == resume.optInt("resumeid");
				}
				rows.add(new JSONObject().put("resumeid", resume.optString("resumeid")).put("id", job.optString("jobid"))
						.put("title", job.optString("title")).put("salary", job.optString("salary"))
						.put("settletype", job.optString("settletype")).put("icon", job.optString("icon"))
						.put("resumedates", dates).put("applystatus", resume.optString("status")).put("hasremind", remind ? 1 : 0)
						.put("hascomment", rated(b, resume) ? "1" : worked(resume).isEmpty() ? "2" : "0")
						.put("phone", corp == null ? "" : corp.optString("phone")));
			}
			return Backend.answer(0, "").put("jobs", new JSONArray(Backend.page(rows, req, 10)));
		});
		b.userPath("job/sign", req -> {
			JSONObject resume = own(b, req);
			if (resume == null || resume.optInt("status") != 2) {
				return Backend.answer(-1, "当前状态不能签约");
			}
			resume.put("status", 3);
			for (JSONObject day : days(resume)) {
				if (day.optInt("status") == 2) {
					day.put("status", 3);
				}
			}
			return Backend.answer(0, "签约成功");
		});
		b.userPath("user/mypayroll", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject payroll : payrollsOf(b, req.user)) {
				JSONObject job = b.find("jobs", "jobid", payroll.optInt("jobid"));
				JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
				int checkins = 0;
				for (JSONObject record : b.each("clockins")) {
					checkins += record.optInt("resumeid") == payroll.optInt("resumeid") && record.optInt("type") != 4 ? 1 : 0;
				}
				JSONObject row = new JSONObject().put("haspaid", payroll.optInt("haspay")).put("jobid", job.optString("jobid"))
						.put("jobname", job.optString("title")).put("corpid", job.optString("corpid"))
						.put("corpname", corp == null ? "" : corp.optString("corpname")).put("salary", payroll.optString("money"))
						.put("workday", String.valueOf(Backend.millis(payroll.getJSONArray("dates").getString(0))))
						.put("checkinnum", String.valueOf(checkins));
				if ("1".equals(payroll.optString("haspay"))) {
					row.put("paydate", String.valueOf(Backend.millis(payroll.optString("date"))));
				}
				rows.add(row);
			}
			return Backend.answer(0, "").put("payrolls", new JSONArray(Backend.page(rows, req, 10)));
		});
	}

	/** The user's applications, newest first. */
	static List<JSONObject> resumesOf(Backend b, JSONObject user) {
		List<JSONObject> resumes = new ArrayList<>();
		for (JSONObject resume : b.each("resumes")) {
			if (resume.optInt("userid") == user.optInt("userid")) {
				resumes.add(resume);
			}
		}
		resumes.sort((x, y) -> y.optInt("resumeid") - x.optInt("resumeid"));
		return resumes;
	}

	/** The user's payrolls, the latest work first. */
	static List<JSONObject> payrollsOf(Backend b, JSONObject user) {
		List<JSONObject> payrolls = new ArrayList<>();
		for (JSONObject payroll : b.each("payrolls")) {
			if (payroll.optInt("userid") == user.optInt("userid")) {
				payrolls.add(payroll);
			}
		}
		payrolls.sort((x, y) -> y.optJSONArray("dates").optString(0).compareTo(x.optJSONArray("dates").optString(0)));
		return payrolls;
	}

	/** The request's application (resumeid) if it is the user's, or null. */
	static JSONObject own(Backend b, Backend.Req req) {
		JSONObject resume = b.find("resumes", "resumeid", req.str("resumeid"));
		return resume != null && resume.optInt("userid") == req.user.optInt("userid") ? resume : null;
	}

	static List<JSONObject> days(JSONObject resume) {
		List<JSONObject> days = new ArrayList<>();
		JSONArray array = resume.optJSONArray("resumedates");
		for (int i = 0; array != null && i < array.length(); i++) {
			days.add(array.optJSONObject(i));
		}
		days.sort((x, y) -> x.optString("date").compareTo(y.optString("date")));
		return days;
	}

	/** The dates of the application's days in this status. */
	static List<String> dates(JSONObject resume, int status) {
		List<String> dates = new ArrayList<>();
		for (JSONObject day : days(resume)) {
			if (day.optInt("status") == status) {
				dates.add(day.optString("date"));
			}
		}
		return dates;
	}

	/** Signed days from today on. */
	static List<String> coming(JSONObject resume) {
		List<String> dates = new ArrayList<>();
		for (String date : dates(resume, 3)) {
			if (date.compareTo(Backend.today()) >= 0) {
				dates.add(date);
			}
		}
		return dates;
	}

	/** Signed days before today. */
	static List<String> worked(JSONObject resume) {
		List<String> dates = new ArrayList<>();
		for (String date : dates(resume, 3)) {
			if (date.compareTo(Backend.today()) < 0) {
				dates.add(date);
			}
		}
		return dates;
	}

	/** Whether the student has rated the job of this application. */
	static boolean rated(Backend b, JSONObject resume) {
		for (JSONObject comment : b.each("comments")) {
			if ("user".equals(comment.optString("by")) && comment.optInt("resumeid") == resume.optInt("resumeid")) {
				return true;
			}
		}
		return false;
	}

	/** The user's signed day of this job on this date, or null. */
	static JSONObject signedDay(Backend b, JSONObject user, int jobid, String date) {
		for (JSONObject resume : resumesOf(b, user)) {
			if (resume.optInt("jobid") == jobid && resume.optInt("status") == 3) {
				for (JSONObject day : days(resume)) {
					if (day.optInt("status") == 3 && day.optString("date").equals(date)) {
						return day;
					}
				}
			}
		}
		return null;
	}

	static boolean worksToday(JSONObject job) {
		JSONArray dates = job.optJSONArray("dates");
		for (int i = 0; dates != null && i < dates.length(); i++) {
			if (Backend.today().equals(dates.optString(i))) {
				return true;
			}
		}
		return false;
	}

	static JSONObject resumeOf(Backend b, JSONObject day) {
		for (JSONObject resume : b.each("resumes")) {
			if (days(resume).contains(day)) {
				return resume;
			}
		}
		return null;
	}

	/** A QR check-in without a signed day today: the user's open application is signed, or a new signed one made. */
	static JSONObject signOnSite(Backend b, JSONObject user, JSONObject job) throws JSONException {
		JSONObject resume = null;
		for (JSONObject r : resumesOf(b, user)) {
			if (r.optInt("jobid") == job.optInt("jobid") && (r.optInt("status") == 1 || r.optInt("status") == 2 || r.optInt("status") == 3)) {
				resume = r;
			}
		}
		if (resume == null) {
			int id = 0;
			for (JSONObject r : b.each("resumes")) {
				id = Math.max(id, r.optInt("resumeid"));
			}
			resume = b.add("resumes", new JSONObject().put("resumeid", id + 1).put("userid", user.optInt("userid"))
					.put("jobid", job.optInt("jobid")).put("createday", 0).put("date", Backend.today()).put("resumedates", new JSONArray()));
		}
		resume.put("status", 3);
		JSONObject today = null;
		for (JSONObject day : days(resume)) {
			if (day.optInt("status") > 0) {
				day.put("status", 3);
			}
			if (day.optString("date").equals(Backend.today())) {
				today = day.put("status", 3);
			}
		}
		if (today == null) {
			today = new JSONObject().put("resumedateid", resume.optInt("resumeid") * 10 + days(resume).size())
					.put("date", Backend.today()).put("status", 3);
			resume.getJSONArray("resumedates").put(today);
		}
		return today;
	}

	static boolean replied(Backend b, JSONObject rollcall, JSONObject user) {
		for (JSONObject record : b.each("clockins")) {
			if (record.optInt("rollcallid") == rollcall.optInt("rollcallid") && record.optInt("userid") == user.optInt("userid")) {
				return true;
			}
		}
		return false;
	}

	/** Records a clock-in, roll-call reply or check-in now at the request's la/lo, measured from the site. */
	static JSONObject record(Backend b, Backend.Req req, JSONObject day, int type, String typedesc, JSONObject site) throws JSONException {
		int id = 8400;
		for (JSONObject record : b.each("clockins")) {
			id = Math.max(id, record.optInt("clockinid"));
		}
		double la = number(req.str("la"));
		double lo = number(req.str("lo"));
		double metres = Double.isNaN(la) || Double.isNaN(lo) ? Double.NaN : distance(la, lo, site);
		String address = Double.isNaN(metres) ? "未知位置" : metres <= NEAR ? site.optString("address") + "附近"
				: String.format("北纬%.4f，东经%.4f", la, lo);
		return b.add("clockins", new JSONObject().put("clockinid", id + 1).put("userid", req.user.optInt("userid"))
				.put("resumeid", resumeOf(b, day).optInt("resumeid")).put("resumedateid", day.optInt("resumedateid")).put("type", type)
				.put("typedesc", typedesc).put("date", Backend.today()).put("clock", new SimpleDateFormat("HH:mm").format(new Date()))
				.put("time", System.currentTimeMillis()).put("la", Double.isNaN(la) ? "" : String.valueOf(la))
				.put("lo", Double.isNaN(lo) ? "" : String.valueOf(lo)).put("address", address)
				.put("distance", Double.isNaN(metres) ? "未知" : metres(metres)).put("imgurl", ""));
	}

	/** A record's time in epoch ms: its "time", or the seed's date and clock. */
	static long time(JSONObject record) {
		return record.has("time") ? record.optLong("time") : Backend.millis(record.optString("date")) + minutes(record.optString("clock")) * 60000L;
	}

	/** The job's name, pay and business, as the sign-in screens read them. */
	static JSONObject jobInfo(Backend b, int jobid, JSONObject info) throws JSONException {
		JSONObject job = b.find("jobs", "jobid", jobid);
		JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
		return info.put("jobid", job.optString("jobid")).put("jobname", job.optString("title")).put("jobicon", job.optString("icon"))
				.put("salary", job.optString("salary")).put("settletype", job.optString("settletype"))
				.put("corpname", corp == null ? "" : corp.optString("corpname"));
	}

	/** One row of the work tab's lists (StuWork). */
	static JSONObject row(Backend b, JSONObject resume, List<String> dates) throws JSONException {
		JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
		JSONObject corp = b.find("corps", "corpid", job.optInt("corpid"));
		StringBuilder text = new StringBuilder();
		JSONArray list = new JSONArray();
		for (String date : dates) {
			text.append(text.length() == 0 ? "" : "、").append(format("M月d日", date));
			list.put(String.valueOf(Backend.millis(date)));
		}
		return new JSONObject().put("resumeid", resume.optString("resumeid")).put("jobid", job.optString("jobid"))
				.put("jobname", job.optString("title")).put("jobsalary", job.optString("salary"))
				.put("jobsettletype", job.optString("settletype")).put("jobicon", job.optString("icon"))
				.put("jobphone", corp == null ? "" : corp.optString("phone")).put("corpid", job.optString("corpid"))
				.put("resumedatetext", text.toString()).put("resumedatelist", list).put("workdaynum", String.valueOf(worked(resume).size()))
				.put("workdaynumtext", "已工作" + worked(resume).size() + "天").put("gathertime", "").put("gatherplace", "")
				.put("istoday", dates(resume, 3).contains(Backend.today()) ? "1" : "0").put("resumestatus", resume.optString("status"))
				.put("resumestatusdesc", statusDesc(b, resume)).put("payrollno", "").put("workdaysalarytext", "");
	}

	/** What an application's status means to the student. */
	static String statusDesc(Backend b, JSONObject resume) {
		switch (resume.optInt("status")) {
		case 1:
			return "已报名";
		case 2:
			return "待签约";
		case 3:
			JSONObject payroll = b.find("payrolls", "resumeid", resume.optInt("resumeid"));
			if (payroll != null && "1".equals(payroll.optString("haspay"))) {
				return "已支付";
			}
			return coming(resume).isEmpty() ? "待支付" : worked(resume).isEmpty() ? "待上岗" : "工作中";
		case -1:
			return "用户取消";
		case -2:
			return "商家拒绝";
		case -3:
			return "商家解约";
		case -4:
			return "用户解约";
		case -5:
			return "用户拒绝签约";
		default:
			return "系统拒绝";
		}
	}

	/** status and statusdesc of one work day (WorkDetatilsWorkInfo). */
	static String[] dayState(int status, String date, int clocks) {
		if (status == 1 || status == 2) {
			return new String[] { "0", status == 1 ? "已报名" : "待签约" };
		}
		if (status != 3) {
			return new String[] { "5", status == -4 ? "已解约" : "已取消" };
		}
		int when = date.compareTo(Backend.today());
		if (when > 0) {
			return new String[] { "0", "未开始" };
		}
		if (when < 0) {
			return new String[] { "1", "已完成" };
		}
		return clocks == 0 ? new String[] { "2", "待签到" } : clocks == 1 ? new String[] { "3", "已签到" } : new String[] { "4", "已签退" };
	}

	static JSONObject payrollRow(Backend b, JSONObject payroll) throws JSONException {
		JSONObject job = b.find("jobs", "jobid", payroll.optInt("jobid"));
		boolean paid = "1".equals(payroll.optString("haspay"));
		JSONArray workdates = new JSONArray();
		JSONArray dates = payroll.getJSONArray("dates");
		for (int i = 0; i < dates.length(); i++) {
			workdates.put(new JSONObject().put("date", dates.getString(i)).put("formatdate", format("MM月dd日", dates.getString(i)))
					.put("workload", payroll.optString("workload")).put("salary", payroll.optString("daysalary")));
		}
		JSONObject row = new JSONObject().put("payrollid", payroll.optString("payrollno")).put("jobid", job.optString("jobid"))
				.put("jobname", job.optString("title")).put("paystatus", payroll.optString("haspay")).put("paystatusdesc", paid ? "已支付" : "待支付")
				.put("paysalary", payroll.optString("money")).put("basesalary", payroll.optString("basesalary"))
				.put("bonus", payroll.optString("bonus")).put("deduction", payroll.optString("deduction")).put("remark", payroll.optString("remark"))
				.put("showred", paid && !payroll.optString("redmoney").isEmpty() ? "1" : "0").put("workdates", workdates);
		if (paid) {
			long paytime = Backend.millis(payroll.optString("date")) + minutes(payroll.optString("payclock")) * 60000L;
			row.put("paytime", String.valueOf(paytime)).put("formatpaytime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(paytime)))
					.put("paytypedesc", payroll.optString("paytype"));
		}
		return row;
	}

	/** The answer of a work tab list: the page asked for, as "joblist". */
	static JSONObject list(Backend.Req req, List<JSONObject> rows) throws JSONException {
		return Backend.answer(0, "").put("joblist", new JSONArray(Backend.page(rows, req, 10)));
	}

	/** The request's page (1-based page and size, 10 by default). */
	/** The start of a day's work: the date at the job's (or roll call's) starttime or begintime. */
	static long start(String date, JSONObject item) {
		return Backend.millis(date) + minutes(item.optString("starttime", item.optString("begintime", "00:00"))) * 60000L;
	}

	/** A roll call is open from the start of its date until its end. */
	static boolean open(JSONObject rollcall) {
		long now = System.currentTimeMillis();
		return Backend.millis(rollcall.optString("date")) <= now && now < end(rollcall);
	}

	/** The end of a roll call; an endtime past 24:00 runs into the next day. */
	static long end(JSONObject rollcall) {
		return Backend.millis(rollcall.optString("date")) + minutes(rollcall.optString("endtime", "23:59")) * 60000L;
	}

	static int minutes(String hm) {
		String[] parts = hm.split(":");
		return parts.length < 2 ? 0 : Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	static String format(String pattern, String date) {
		return new SimpleDateFormat(pattern).format(new Date(Backend.millis(date)));
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Metres from a position to a site's la/lo. */
	static double distance(double la, double lo, JSONObject site) {
		return 1000 * Backend.km(la, lo, site.optDouble("la"), site.optDouble("lo"));
	}

	static String metres(double metres) {
		return metres < 1000 ? Math.round(metres) + "米" : String.format("%.1f公里", metres / 1000);
	}
}
