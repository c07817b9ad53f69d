/*
 * Checks UserResumeActivity's card for users seeded in the shared backend. The first test gives a
 * user a student profile, three applications and two company comments. It expects the profile
 * fields, the average of the comment stars, and a part-time record of two rows built from the
 * applications. application() builds each application with one work date per day offset, all dates
 * sharing the application's status. The second test shows that a new user without applications
 * gets the no-record view and the unverified label.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My resume card (UserResumeActivity, user/myresume), with the part-time record counted from my applications. */
@RunWith(TanluTestRunner.class)
public class UserResumeTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** An application of the user for a job, with work days at these offsets from today. */
	private static JSONObject application(int resumeid, int userid, int jobid, int status, int... days) throws Exception {
		// Date ids are the resume id times ten plus their index, e.g. resumeid 4561 gives 45610
		// and 45611.
		JSONArray dates = new JSONArray();
		for (int day : days) {
			dates.put(new JSONObject().put("resumedateid", resumeid * 10 + dates.length()).put("day", day).put("date", Backend.date(day)).put("status", status));
		}
		return new JSONObject().put("resumeid", resumeid).put("userid", userid).put("jobid", jobid).put("status", status)
				.put("createday", -10).put("date", Backend.date(-10)).put("resumedates", dates);
	}

	@Test
	public void theCardShowsTheResumeAndThePartTimeRecord() throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		Calendar born = Calendar.getInstance();
		// Twenty years and ten days before now keeps the shown age at 20 on any day the test runs;
		// the same Calendar gives the expected birthday text.
		born.add(Calendar.YEAR, -20);
		born.add(Calendar.DAY_OF_MONTH, -10);
		born.set(Calendar.HOUR_OF_DAY, 12);
		String birthday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
		synchronized (backend) {
			JSONObject user = backend.find("users", "phone", phone).put("username", "赵小雪").put("userbirthday", String.valueOf(born.getTimeInMillis()))
					.put("userheight", "165").put("isstudent", "1").put("cityid", 2).put("schoolid", 21).put("major", "会计学")
					.put("admissiontime", String.valueOf(Backend.millis("2025-09-01"))).put("userdescription", "细心负责，会做账。")
					.put("verifystatus", "2");
			int userid = user.getInt("userid");
			// 促销导购: two applications, one signed and worked; 传单派发: one signed, still to work.
			backend.add("resumes", application(userid * 10 + 1, userid, 1001, 3, -5, -4));
			backend.add("resumes", application(userid * 10 + 2, userid, 1009, 1, 2));
			backend.add("resumes", application(userid * 10 + 3, userid, 1002, 3, -1, 1));
			// Star levels 4 and 5 average to (4 + 5) / 2 = 4.5, the rating asserted below.
			backend.add("comments", new JSONObject().put("commentid", userid * 10 + 1).put("by", "corp").put("userid", userid)
					.put("corpid", 501).put("jobid", 1001).put("resumeid", userid * 10 + 1).put("starlevel", 4)
					.put("content", "表现不错").put("day", -3).put("date", Backend.date(-3)));
			backend.add("comments", new JSONObject().put("commentid", userid * 10 + 3).put("by", "corp").put("userid", userid)
					.put("corpid", 502).put("jobid", 1002).put("resumeid", userid * 10 + 3).put("starlevel", 5)
					.put("content", "很认真").put("day", 0).put("date", Backend.date(0)));
		}
		Screens.logIn(phone, "pw1234");
		UserResumeActivity card = Robolectric.buildActivity(UserResumeActivity.class).setup().get();
		Screens.waitFor(() -> "赵小雪".equals(text(card.getWindow().getDecorView(), R.id.tv_user_name)));
		View view = card.getWindow().getDecorView();
		assertEquals("我的简历", text(view, R.id.title));
		// Born twenty years and ten days ago, the user is 20.
		assertEquals("20", text(view, R.id.tv_user_age));
		// verifystatus "2" is shown as 审核中.
		assertEquals("审核中", text(view, R.id.tv_auth_status));
		assertEquals("出生日期：" + birthday, text(view, R.id.tv_user_birthday));
		assertEquals("身高： 165", text(view, R.id.tv_height));
		assertEquals("城市学校", text(view, R.id.tv_isstu_label));
		// City 2 and school 21 are shown by name.
		assertEquals("上海  复旦大学", text(view, R.id.tv_user_city));
		assertEquals("会计学", text(view, R.id.tv_major));
		// The admission time, stored in milliseconds, is shown back as the same day.
		assertEquals("2025-09-01", text(view, R.id.tv_address_or_time_content));
		assertEquals("细心负责，会做账。", text(view, R.id.tv_user_introduce));
		assertEquals(4.5f, ((RatingBar) card.findViewById(R.id.ratingBar_user)).getRating(), 0.01);
		assertEquals("4.5分", text(view, R.id.tv_user_sorce));

		LinearLayout record = (LinearLayout) card.findViewById(R.id.ll_work_history_container);
		// Three applications make two rows; the 促销导购 row's 2 matches the two applications the seed
		// comment gives it.
		assertEquals(2, record.getChildCount());
		String[][] rows = { { "促销导购", "2", "1", "1" }, { "传单派发", "1", "1", "0" } };
		for (int i = 0; i < rows.length; i++) {
			View row = record.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.tv1));
			assertEquals(rows[i][1], text(row, R.id.tv2));
			assertEquals(rows[i][2], text(row, R.id.tv3));
			assertEquals(rows[i][3], text(row, R.id.tv4));
		}

		card.findViewById(R.id.right_text).performClick();
		// The edit button opens ResumeActivity for a result.
		assertEquals(ResumeActivity.class.getName(), shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aNewUserWithoutApplicationsHasNoRecord() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		UserResumeActivity card = Robolectric.buildActivity(UserResumeActivity.class).setup().get();
		// The empty-record view appears only after the card has loaded.
		Screens.waitFor(() -> card.findViewById(R.id.tv_no_work_history).getVisibility() == View.VISIBLE);
		// With no verifystatus set, the card shows 未认证 and hides the record container.
		assertEquals("未认证", text(card.getWindow().getDecorView(), R.id.tv_auth_status));
		assertEquals(View.GONE, card.findViewById(R.id.ll_work_history_container).getVisibility());
	}
}
