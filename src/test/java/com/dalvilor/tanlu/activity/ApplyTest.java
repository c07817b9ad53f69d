/*
 * Takes a new user through applying for jobs on the job detail screen, and checks the backend's
 * stored resumes after each step. Helpers read the detail's private userInfo by reflection,
 * confirm dialogs, open the date popup, find a date's cell and count a job's registrations
 * straight from the backend state. Every read or write of backend objects is made inside
 * synchronized(backend). The first test goes through the resume prompt, the real-name prompt and
 * the insurance prompt, then chooses dates, reaches the success screen and has a repeat
 * application refused. The second test fills a date's places between choosing it and confirming,
 * and expects a refusal.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.bean.UserinfoDetails;
import com.dalvilor.tanlu.view.ApplyDatePopWindow;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply for a job on chosen dates, through the resume, real-name and insurance prompts. */
@RunWith(TanluTestRunner.class)
public class ApplyTest {

	/** A fresh user, logged in, whose resume has the name and sex but no birthday yet. */
	static JSONObject freshUser() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		// find returns the backend's own user object, so the tests later change fields on it in
		// place to change what the backend reports.
		synchronized (Screens.backend()) {
			return Screens.backend().find("users", "phone", phone);
		}
	}

	/** What the detail screen last loaded about this user. */
	static UserinfoDetails userinfo(JobDetailActivity2 detail) {
		try {
			// The field is read by reflection; any reflection failure becomes an AssertionError,
			// so the test fails rather than having to declare checked exceptions.
			Field field = JobDetailActivity2.class.getDeclaredField("userInfo");
			field.setAccessible(true);
			return (UserinfoDetails) field.get(detail);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the detail has (re)loaded this user's flags and they pass the check. */
	static void waitForUserinfo(JobDetailActivity2 detail, Predicate<UserinfoDetails> check) {
		// userInfo is null until the first load finishes, so both checks sit inside waitFor, which
		// retries until the data has loaded and matches.
		Screens.waitFor(() -> userinfo(detail) != null && check.test(userinfo(detail)));
	}

	/** Checks the latest dialog's title and message, and taps its OK button. */
	static void confirm(String title, String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A null title skips the title check, as for the resume prompt, whose dialog is only
		// checked by its message.
		if (title != null) {
			assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		}
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
	}

	/** Taps 我要报名, past the real-name prompt (直接报名) if asked, and returns the date popup that opens. */
	static PopupWindow openDates(JobDetailActivity2 detail, boolean verified) {
		// The popup that is latest before the tap is remembered, so the wait below only ends on a
		// newly opened popup; on the second call the earlier date popup is still the latest.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		detail.findViewById(R.id.bt_apply).performClick();
		// An unverified user is first asked about real-name verification; confirming that prompt
		// goes on to the dates.
		if (!verified) {
			confirm("实名认证提示", "您还没有实名认证，实名认证后报名可享受兼职意外保险保障。");
		}
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dates instanceof ApplyDatePopWindow);
		assertTrue(dates.isShowing());
		return dates;
	}

	/** The popup's cell for a date (yyyy-MM-dd): its day and its status text. */
	static View cell(PopupWindow dates, String date) {
		GridView grid = (GridView) dates.getContentView().findViewById(R.id.gridView_applydate);
		// Today's cell reads 今天; any other cell reads the day of month, which is characters 8–9 of
		// yyyy-MM-dd, so a date ending in -05 matches the text 05.
		String day = date.equals(Backend.today()) ? "今天" : date.substring(8);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getChildAt(i);
			// Cells are matched by the text of their date checkbox; when none matches, an
			// AssertionError names the date.
			if (day.equals(((CheckBox) cell.findViewById(R.id.tv_date)).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no cell for " + date);
	}

	static String status(View cell) {
		return ((TextView) cell.findViewById(R.id.tv_work_status)).getText().toString();
	}

	/**
	 * This counts the resumes for the job whose status is 1 to 3 and whose resumedates mention the
	 * date. The date is searched for with its quotes in the array's JSON text, so it only matches
	 * a whole string value.
	 */
	static int regcount(int jobid, String date) {
		Backend b = Screens.backend();
		synchronized (b) {
			int count = 0;
			for (JSONObject resume : b.each("resumes")) {
				int status = resume.optInt("status");
				if (resume.optInt("jobid") == jobid && status >= 1 && status <= 3
						&& resume.optJSONArray("resumedates").toString().contains("\"" + date + "\"")) {
					count++;
				}
			}
			return count;
		}
	}

	static ActivityController<JobDetailActivity2> open(String jobId) {
		ActivityController<JobDetailActivity2> controller = Robolectric.buildActivity(JobDetailActivity2.class,
				new Intent().putExtra("jobId", jobId)).setup();
		// The wait accepts any loaded userinfo, so callers start with the detail's flags in place.
		waitForUserinfo(controller.get(), info -> true);
		return controller;
	}

	@Test
	public void applyThroughThePromptsOnTwoDates() throws Exception {
		JSONObject user = freshUser();
		Backend backend = Screens.backend();
		ActivityController<JobDetailActivity2> controller = open("1001");
		JobDetailActivity2 detail = controller.get();

		detail.findViewById(R.id.bt_apply).performClick();
		// With no birthday in the resume, applying stops at this prompt, and confirming it opens
		// ResumeActivity.
		confirm(null, "您的简历还缺少出生日期，请先完善简历再报名");
		assertEquals(ResumeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		synchronized (backend) {
			// what ResumeActivity's birthday picker sends with user/update
			user.put("userbirthday", "1051718400000");
		}
		// Pausing and resuming makes the detail load the user again; the wait then checks that the
		// reloaded resumeprompt is 0 now that a birthday is stored.
		controller.pause().resume();
		waitForUserinfo(detail, info -> "0".equals(info.getResumeprompt()));

		detail.findViewById(R.id.bt_apply).performClick();
		confirm("实名认证提示", "您还没有实名认证，实名认证后报名可享受兼职意外保险保障。");
		// After the real-name prompt, confirming the insurance prompt stores isopeninsure "2" for
		// the user, and the reloaded openinsureprompt drops to 0.
		confirm("开通兼职保险", "开通后，您参加的兼职工作将享有意外保险保障，是否现在开通？");
		Screens.waitFor(() -> "开通成功，实名认证后生效".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend) {
			assertEquals("2", user.getString("isopeninsure"));
		}
		waitForUserinfo(detail, info -> "0".equals(info.getOpeninsureprompt()));

		String first = Backend.date(1);
		String third = Backend.date(3);
		// The count is taken before opening, so the status text can be checked against
		// registrations that already exist: with 3 of them the cell reads 缺7人 (10 − 3), and after
		// this application the count becomes 4.
		int firstCount = regcount(1001, first);
		PopupWindow dates = openDates(detail, false);
		View firstCell = cell(dates, first);
		assertEquals("缺" + (10 - firstCount) + "人", status(firstCell));
		// Weeks start on Monday: each date stands in its weekday's column.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(Backend.millis(first));
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 sends Monday (2) to
		// column 0 and Sunday (1) to column 6. The column is the cell's left edge divided by its
		// width.
		assertEquals((day.get(Calendar.DAY_OF_WEEK) + 5) % 7, firstCell.getLeft() / firstCell.getWidth());
		firstCell.findViewById(R.id.tv_date).performClick();
		cell(dates, third).findViewById(R.id.tv_date).performClick();
		dates.getContentView().findViewById(R.id.btn_ok).performClick();
		// peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
		// takes it.
		Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent success = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());

		JSONObject resume;
		synchronized (backend) {
			resume = backend.find("resumes", "userid", user.getInt("userid"));
			assertEquals(1001, resume.getInt("jobid"));
			assertEquals(1, resume.getInt("status"));
			// New resumes get ids of at least 4000.
			assertTrue(resume.getInt("resumeid") >= 4000);
			JSONArray resumedates = resume.getJSONArray("resumedates");
			assertEquals(2, resumedates.length());
			// The two chosen dates come back in the order first, then third.
			assertEquals(first, resumedates.getJSONObject(0).getString("date"));
			assertEquals(third, resumedates.getJSONObject(1).getString("date"));
		}
		assertEquals(firstCount + 1, regcount(1001, first));

		// The recorded success intent is used to build ApplySuccessActivity directly, because
		// nothing starts it in the test.
		ApplySuccessActivity done = Robolectric.buildActivity(ApplySuccessActivity.class, success).setup().get();
		SimpleDateFormat dots = new SimpleDateFormat("MM.dd");
		assertEquals("超市促销员", ((TextView) done.findViewById(R.id.tv_job_title)).getText().toString());
		// The success screen lists the dates as MM.dd joined by "  /  ".
		assertEquals(dots.format(Backend.millis(first)) + "  /  " + dots.format(Backend.millis(third)),
				((TextView) done.findViewById(R.id.tv_job_date)).getText().toString());
		done.findViewById(R.id.ll_job_details).performClick();
		Intent progress = shadowOf(done).getNextStartedActivity();
		assertEquals(StuSomeWorkDetailsActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals(resume.getString("resumeid"), progress.getStringExtra("resumeid"));

		// A second application for the same job: the dates show as taken, and the server refuses it.
		PopupWindow again = openDates(detail, false);
		assertEquals("已报", status(cell(again, first)));
		assertEquals("已报", status(cell(again, third)));
		again.getContentView().findViewById(R.id.btn_ok).performClick();
		Screens.waitFor(() -> "您已报名该职位，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDateTakenMeanwhileIsRefused() throws Exception {
		JSONObject user = freshUser();
		Backend backend = Screens.backend();
		synchronized (backend) {
			// Birthday, verification and insurance are all set up front, so openDates is told no
			// real-name prompt will come.
			user.put("userbirthday", "1051718400000").put("verifystatus", "1").put("isopeninsure", "1");
		}
		JobDetailActivity2 detail = open("1004").get();
		String date = Backend.date(2);
		PopupWindow dates = openDates(detail, true);
		cell(dates, date).findViewById(R.id.tv_date).performClick();
		JSONArray resumes;
		int seeded;
		// The resume count before seeding is kept, so the finally block removes only the rows
		// added here and leaves the shared backend state as the other tests expect it.
		synchronized (backend) {
			resumes = backend.state.getJSONArray("resumes");
			seeded = resumes.length();
			// meanwhile other students take the last places of that date
			for (int i = regcount(1004, date); i < 2; i++) {
				resumes.put(new JSONObject().put("resumeid", 0).put("userid", 0).put("jobid", 1004).put("status", 1)
						.put("resumedates", new JSONArray().put(new JSONObject().put("date", date).put("status", 1))));
			}
		}
		try {
			dates.getContentView().findViewById(R.id.btn_ok).performClick();
			Screens.waitFor(() -> (date + "报名人数已满，请选择其他日期").equals(ShadowToast.getTextOfLatestToast()));
			// After the refusal no screen has started and no resume exists for this user.
			assertNull(shadowOf(detail).getNextStartedActivity());
			synchronized (backend) {
				assertNull(backend.find("resumes", "userid", user.getInt("userid")));
			}
		} finally {
			synchronized (backend) {
				while (resumes.length() > seeded) {
					resumes.remove(seeded);
				}
			}
		}
	}
}
