/*
 * Part of the replacement for the app's backend (see Backend): the 我 tab, from the user's own
 * fields: the user centre (verification, insurance, unclaimed red packets), the invite campaign
 * fee, the resume card and the resume editor's reading (user/update in UserPaths writes it), the
 * avatar, and the real-name verification record with its submission.
 *
 * A user's real-name state lives on the user: "verifystatus" ("0" or missing: not submitted, "2":
 * under review, "1": verified, "-1": refused, with "denyreason"), "truename", "idcard",
 * "idcardfaceurl" and "idcardbackurl" (OSS object keys), "verifyday" (day offset of the last
 * submission), and "isopeninsure" ("0" none, "2" asked for with the verification, "1" open).
 */
package backend;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MePaths {

	/** The OSS bucket the app uploads to (DefineUtil.UPLOAD_IMG). */
	static final String BUCKET = "tanlu";

	static void register(final Backend b) {
		b.userPath("user/usercenter", req -> {
			JSONObject u = req.user;
			String status = verifystatus(u);
			int redpackets = 0;
			for (JSONObject red : b.each("redpackets")) {
				if (red.optInt("userid") == u.getInt("userid") && red.optInt("status") == 1) {
					redpackets++;
				}
			}
			int msgs = 0;
			for (JSONObject msg : b.each("msgs")) {
				if (msg.optInt("userid") == u.getInt("userid") && "0".equals(msg.optString("isread"))) {
					msgs++;
				}
			}
			JSONObject rating = rating(b, u);
			return Backend.answer(0, "").put("userinfo", new JSONObject().put("userid", String.valueOf(u.getInt("userid")))
					.put("username", u.optString("username")).put("phone", u.optString("phone"))
					.put("userico", url(b, u.optString("img"))).put("msgnum", String.valueOf(msgs))
					.put("verifystatus", status).put("userverifystatus", status).put("verifystatusdesc", statusDesc(status))
					.put("userverifytext", "1".equals(status) ? "已实名" : "未实名").put("denyreason", u.optString("denyreason"))
					.put("hongbaonum", redpackets > 0 ? String.valueOf(redpackets) : "")
					.put("score", rating.getString("score")).put("starlevel", rating.getString("starlevel"))
					.put("isfullresume", fullResume(u) ? "1" : "0").put("isopeninsure", "1".equals(u.optString("isopeninsure")) ? "1" : "0"));
		});
		b.paths.put("activity/laxinfee", req -> {
			JSONObject laxin = b.state.optJSONObject("laxin");
			if (laxin == null) {
				return Backend.answer(-1, "暂无邀请活动");
			}
			if (Backend.date(laxin.optInt("endday")).compareTo(Backend.today()) < 0) {
				return Backend.answer(-2, "邀请活动已结束");
			}
			return Backend.answer(0, "").put("laxin", laxin);
		});
		b.userPath("user/userinfo", req -> {
			JSONObject u = req.user;
			JSONObject info = resume(b, u);
			return Backend.answer(0, "").put("userinfo", info);
		});
		b.userPath("user/myresume", req -> {
			JSONObject u = req.user;
			JSONObject info = resume(b, u).put("userid", String.valueOf(u.getInt("userid"))).put("userphone", u.optString("phone"))
					.put("verifystatusdesc", statusDesc(verifystatus(u)));
			JSONObject rating = rating(b, u);
			info.put("score", rating.getString("score")).put("starlevel", rating.getString("starlevel"));
			String birthday = info.optString("userbirthday");
			info.put("age", birthday.isEmpty() ? "" : String.valueOf(age(Long.parseLong(birthday))));
			// Per job type: applications (报名), hired ones (录用), and hired ones whose work days are all past (完成).
			Map<Integer, int[]> counts = new TreeMap<>();
			for (JSONObject resume : b.each("resumes")) {
				JSONObject job = b.find("jobs", "jobid", resume.optInt("jobid"));
				if (resume.optInt("userid") != u.getInt("userid") || job == null) {
					continue;
				}
				int[] count = counts.computeIfAbsent(job.optInt("jobtypeid"), k -> new int[3]);
				count[0]++;
				if (resume.optInt("status") == 3) {
					count[1]++;
					boolean past = true;
					JSONArray dates = resume.optJSONArray("resumedates");
					for (int i = 0; dates != null && i < dates.length(); i++) {
						past &= dates.getJSONObject(i).optString("date").compareTo(Backend.today()) < 0;
					}
					if (past) {
						count[2]++;
					}
				}
			}
			JSONArray jobrecord = new JSONArray();
			for (Map.Entry<Integer, int[]> count : counts.entrySet()) {
				jobrecord.put(new JSONObject().put("jobtype", jobType(b, count.getKey()))
						.put("applycount", String.valueOf(count.getValue()[0])).put("signcount", String.valueOf(count.getValue()[1]))
						.put("jobcount", String.valueOf(count.getValue()[2])));
			}
			return Backend.answer(0, "").put("userinfo", info.put("jobrecord", jobrecord));
		});
		b.userPath("user/uploadheadimg", req -> {
			String key = req.str("headimgurl");
			if (key.isEmpty()) {
				return Backend.answer(-1, "请上传头像").put("headimgurl", "");
			}
			if (!key.startsWith("image/user/id_" + req.user.getInt("userid") + "/baseinfo/")) {
				return Backend.answer(-2, "头像地址不正确").put("headimgurl", "");
			}
			req.user.put("img", url(b, key));
			return Backend.answer(0, "上传成功").put("headimgurl", url(b, key));
		});
		b.userPath("user/userverifyinfo", req -> {
			JSONObject u = req.user;
			String status = verifystatus(u);
			JSONObject insurance = b.state.optJSONObject("insurance");
			String insure = u.optString("isopeninsure", "0");
			return Backend.answer(0, "").put("userverifyinfo", new JSONObject().put("verifystatus", status)
					.put("verifystatusdesc", statusDesc(status)).put("denyreason", u.optString("denyreason"))
					.put("username", u.optString("truename", u.optString("username"))).put("idcardno", u.optString("idcard"))
					.put("idcardfaceurl", url(b, u.optString("idcardfaceurl"))).put("idcardbackurl", url(b, u.optString("idcardbackurl")))
					.put("verifytime", u.has("verifyday") ? Backend.date(u.optInt("verifyday")) + " 10:00" : "")
					.put("isshowinsure", insurance == null ? "0" : insurance.optString("isshow", "0"))
					.put("insuredesc", insurance == null ? "" : insurance.optString("desc")).put("isopeninsure", insure));
		});
		b.userPath("user/submitverifyinfo", req -> {
			JSONObject u = req.user;
			String status = verifystatus(u);
			String idcard = req.str("idcard").toUpperCase();
			String certificates = "image/user/id_" + u.getInt("userid") + "/certificate/";
			if ("1".equals(status)) {
				return Backend.answer(-1, "您已通过实名认证，无需重复提交");
			}
			if ("2".equals(status)) {
				return Backend.answer(-1, "您提交的资料正在审核中，请耐心等待");
			}
			if (!req.str("realname").matches("[\u4E00-\u9FA5·]{2,10}")) {
				return Backend.answer(-2, "请输入真实姓名");
			}
			if (!idcard.matches("\\d{17}[\\dX]")) {
				return Backend.answer(-3, "请输入18位的有效身份证号");
			}
			for (JSONObject other : b.each("users")) {
				if (other != u && idcard.equals(other.optString("idcard")) && !"-1".equals(verifystatus(other))) {
					return Backend.answer(-4, "该身份证号已被其他账号认证");
				}
			}
			if (!req.str("idcardfaceurl").startsWith(certificates) || !req.str("idcardbackurl").startsWith(certificates)) {
				return Backend.answer(-5, "请上传身份证正反面照片");
			}
			u.put("truename", req.str("realname")).put("idcard", idcard).put("idcardfaceurl", req.str("idcardfaceurl"))
					.put("idcardbackurl", req.str("idcardbackurl")).put("verifystatus", "2").put("verifyday", 0)
					.put("isopeninsure", "2".equals(req.str("openinsure")) ? "2" : "0").remove("denyreason");
			return Backend.answer(0, "提交成功，请等待审核");
		});
	}

	/** The user's real-name state: "0" (also when never submitted), "2", "1" or "-1". */
	static String verifystatus(JSONObject user) {
		String status = user.optString("verifystatus", "0");
		return status.isEmpty() ? "0" : status;
	}

	static String statusDesc(String status) {
		switch (status) {
		case "1":
			return "已认证";
		case "2":
			return "审核中";
		case "-1":
			return "认证失败";
		default:
			return "未认证";
		}
	}

	/** The resume fields the editor reads (UserInfo); dates are epoch-ms strings, an unset admission time is left out. */
	static JSONObject resume(Backend b, JSONObject u) throws JSONException {
		JSONObject city = b.find("citys", "cityid", u.optInt("cityid"));
		JSONObject school = b.find("schools", "id", u.optInt("schoolid"));
		JSONObject info = new JSONObject().put("verifystatus", verifystatus(u)).put("userheadimg", url(b, u.optString("img")))
				.put("username", u.optString("username")).put("usersex", u.optString("sex")).put("userheight", u.optString("userheight"))
				.put("userbirthday", u.optString("userbirthday")).put("isstudent", u.optString("isstudent"))
				.put("cityname", city == null ? "" : city.optString("cityname"))
				.put("schoolname", school == null ? "" : school.optString("schoolname")).put("major", u.optString("major"))
				.put("resideaddress", u.optString("resideaddress")).put("userdescription", u.optString("userdescription"));
		if (!u.optString("admissiontime").isEmpty()) {
			info.put("admissiontime", u.optString("admissiontime"));
		}
		return info;
	}

	/** Whether the resume has what verification needs: name, sex, birthday, and the school part or the address. */
	static boolean fullResume(JSONObject u) {
		for (String key : new String[] { "username", "sex", "userbirthday", "isstudent" }) {
			if (u.optString(key).isEmpty()) {
				return false;
			}
		}
		if ("1".equals(u.optString("isstudent"))) {
			return u.optInt("schoolid") != 0 && !u.optString("major").isEmpty() && !u.optString("admissiontime").isEmpty();
		}
		return !u.optString("resideaddress").isEmpty();
	}

	/** The employers' ratings of the user: starlevel their mean to half a star, score the mean. */
	static JSONObject rating(Backend b, JSONObject u) throws JSONException {
		int n = 0;
		double sum = 0;
		for (JSONObject comment : b.each("comments")) {
			if ("corp".equals(comment.optString("by")) && comment.optInt("userid") == u.getInt("userid")) {
				n++;
				sum += comment.optDouble("starlevel", 0);
			}
		}
		if (n == 0) {
			return new JSONObject().put("starlevel", "0").put("score", "暂无评分");
		}
		return new JSONObject().put("starlevel", String.valueOf(Math.round(sum / n * 2) / 2.0))
				.put("score", String.format("%.1f分", sum / n));
	}

	static String jobType(Backend b, int jobtypeid) {
		JSONArray types = b.state.optJSONObject("dictentry").optJSONArray("8");
		for (int i = 0; types != null && i < types.length(); i++) {
			if (types.optJSONObject(i).optInt("value") == jobtypeid) {
				return types.optJSONObject(i).optString("name");
			}
		}
		return "其他";
	}

	/** Full years since a birthday given in epoch ms. */
	static int age(long birthday) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		boolean before = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100
				+ born.get(Calendar.DAY_OF_MONTH);
		return before ? age - 1 : age;
	}

	/** The object store's address of an OSS object key, or "" for none. */
	static String url(Backend b, String key) {
		return key.isEmpty() || key.startsWith("http") ? key : b.store + BUCKET + "/" + key;
	}
}
