/*
 * Tests the older job detail screen: applying on dates chosen in a separate list screen,
 * cancelling an application or a signing, and reporting a job. apply chains the two screens by
 * hand: it captures the start-for-result intent, builds SelectApplyDateActivity from it, ticks
 * rows, taps 确定 and delivers the result back to the detail with receiveResult. The tests check the
 * button text, dialogs and toasts on the screen and the resume and report records in the backend.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older job detail screen — apply on dates picked from a list, cancel, report the job. */
@RunWith(TanluTestRunner.class)
public class OldJobDetailTest {

	/**
	 * The apply button is disabled until the job has loaded, so its becoming enabled marks the
	 * screen as ready.
	 */
	static JobDetailActivity open(String jobId) {
		JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class,
				new Intent().putExtra("jobId", jobId)).setup().get();
		Screens.waitFor(() -> detail.findViewById(R.id.bt_apply).isEnabled());
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view under root showing this text. */
	static View byText(View root, String text) {
		// Depth-first: returns the first TextView whose whole text equals text, checking a view
		// before its children, or null when none matches; callers tap the result at once, so a
		// missing text fails with NullPointerException.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = byText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the apply button and confirms the dialog it opens with this message. */
	static void applyButtonAndConfirm(JobDetailActivity detail, String message) {
		// Used when the button opens a confirmation dialog rather than the date list.
		detail.findViewById(R.id.bt_apply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
	}

	/** Taps 我要报名, ticks these rows of the date list, and brings the choice back to the detail. */
	static void apply(JobDetailActivity detail, int... rows) {
		detail.findViewById(R.id.bt_apply).performClick();
		// The detail starts the date list for a result; this intent is both the list's input and
		// the key receiveResult matches below.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(SelectApplyDateActivity.class.getName(), pick.getComponent().getClassName());
		SelectApplyDateActivity select = Robolectric.buildActivity(SelectApplyDateActivity.class, pick).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_select_apply_date);
		for (int row : rows) {
			// Row numbers are list positions, so apply(detail, 0, 2) ticks the first and third
			// dates.
			shadowOf(list).performItemClick(row);
		}
		byText(select.getWindow().getDecorView(), "确定").performClick();
		// 确定 must finish the list screen for its result intent to be final.
		assertTrue(select.isFinishing());
		// Delivers RESULT_OK with the list's result intent to the detail, as returning from that
		// screen would.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	@Test
	public void applyCancelAndReport() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend backend = Screens.backend();
		JSONObject user;
		synchronized (backend) {
			user = backend.find("users", "phone", phone);
		}
		JobDetailActivity detail = open("1008");
		assertEquals("小学英语辅导", text(detail, R.id.tv_job_title));
		assertEquals("我要报名", text(detail, R.id.bt_apply));

		// The resume lacks the birthday: the server says so and the resume opens.
		apply(detail, 0);
		Screens.waitFor(() -> "请先完善简历中的出生日期后再报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ResumeActivity.class.getName(),
				shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		synchronized (backend) {
			// what ResumeActivity's birthday picker sends with user/update
			user.put("userbirthday", "1051718400000");
		}

		// Rows 0 and 2 become the dates five and nineteen days ahead, as asserted below.
		apply(detail, 0, 2);
		Screens.waitFor(() -> "取消报名".equals(text(detail, R.id.bt_apply)));
		// A successful application opens a dialog about waiting for the employer, which must be
		// dismissed before the next tap.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertEquals("请耐心等待商家邀约，商家在１２小时内处理。", ((TextView) waiting.findViewById(R.id.message)).getText().toString());
		waiting.findViewById(R.id.dialog_buttom_ok).performClick();
		JSONObject resume;
		synchronized (backend) {
			resume = backend.find("resumes", "userid", user.getInt("userid"));
			assertEquals(1008, resume.getInt("jobid"));
			// Status 1 after applying; cancelling below turns it into -1.
			assertEquals(1, resume.getInt("status"));
			JSONArray dates = resume.getJSONArray("resumedates");
			assertEquals(Backend.date(5), dates.getJSONObject(0).getString("date"));
			assertEquals(Backend.date(19), dates.getJSONObject(1).getString("date"));
		}

		applyButtonAndConfirm(detail, "确认取消报名！");
		Screens.waitFor(() -> "我要报名".equals(text(detail, R.id.bt_apply)));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		synchronized (backend) {
			// The resume record read above is reread here and shows the cancellation.
			assertEquals(-1, resume.getInt("status"));
		}

		byText(detail.getWindow().getDecorView(), "举报该职位").performClick();
		Intent reportIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals("1008", reportIntent.getStringExtra("jobId"));
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup().get();
		((RadioButton) report.findViewById(R.id.rb_report_fee)).setChecked(true);
		((EditText) report.findViewById(R.id.et_report_content)).setText("面试时要交200元培训费");
		report.findViewById(R.id.btn_report_submit).performClick();
		Screens.waitFor(report::isFinishing);
		assertEquals("举报成功，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
		synchronized (backend) {
			JSONObject reported = backend.find("reports", "userid", user.getInt("userid"));
			assertEquals(1008, reported.getInt("jobid"));
			// The stored reason is the checked radio button's label text.
			assertEquals(((RadioButton) report.findViewById(R.id.rb_report_fee)).getText().toString(), reported.getString("reason"));
			assertEquals("面试时要交200元培训费", reported.getString("content"));
		}
	}

	@Test
	public void cancelASigningBeforeTheWorkStarts() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend backend = Screens.backend();
		JSONObject user;
		synchronized (backend) {
			// The birthday is set up front so this application succeeds on the first try.
			user = backend.find("users", "phone", phone).put("userbirthday", "1051718400000");
		}
		JobDetailActivity applied = open("1009");
		// Row 1 of this job's list is the date seven days ahead, as checked below.
		apply(applied, 1);
		Screens.waitFor(() -> "取消报名".equals(text(applied, R.id.bt_apply)));
		JSONObject resume;
		synchronized (backend) {
			resume = backend.find("resumes", "userid", user.getInt("userid"));
			assertEquals(Backend.date(7), resume.getJSONArray("resumedates").getJSONObject(0).getString("date"));
			// the business invites the student and he signs (the employer's side and job/sign)
			resume.put("status", 3).getJSONArray("resumedates").getJSONObject(0).put("status", 3);
		}
		// A freshly built detail loads the signed state; the earlier screen would still show 取消报名.
		JobDetailActivity detail = open("1009");
		assertEquals("取消签约", text(detail, R.id.bt_apply));
		applyButtonAndConfirm(detail, "确认取消签约！");
		Screens.waitFor(() -> "我要报名".equals(text(detail, R.id.bt_apply)));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		synchronized (backend) {
			// Cancelling a signing gives -4, unlike the -1 for cancelling an application.
			assertEquals(-4, resume.getInt("status"));
		}
	}

	@Test
	public void aSigningWhoseWorkHasStartedCannotBeCancelled() {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		// The seeded account's resume 3003 for job 1002 is signed and its work has begun.
		JobDetailActivity detail = open("1002");
		assertEquals("取消签约", text(detail, R.id.bt_apply));
		applyButtonAndConfirm(detail, "确认取消签约！");
		Screens.waitFor(() -> "工作已经开始，不能解约，请联系商家".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消签约", text(detail, R.id.bt_apply));
		synchronized (Screens.backend()) {
			// The refused cancellation leaves status 3 unchanged.
			assertEquals(3, Screens.backend().find("resumes", "resumeid", 3003).optInt("status"));
		}
	}
}
