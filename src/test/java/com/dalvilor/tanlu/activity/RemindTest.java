/*
 * Tests JobRemindActivity for reminder 3003 against the shared test backend. The first test checks
 * the reminder text and buttons, answers that the student can come, and checks that the stored
 * status reads 1. It then reopens the reminder and checks the recorded reply. Backend records are
 * read and written only while holding the backend's monitor. The finally block puts the status
 * back to 0, so the reminder starts unanswered again. The second test has a newly created user
 * open the same id and get the no-reminder toast.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Answer an employer's reminder to come to work. */
@RunWith(TanluTestRunner.class)
public class RemindTest {

	/**
	 * Builds and sets up the screen with the id as a string extra. The condition given to
	 * Screens.waitFor is that the reminder text view holds at least one character, so callers read
	 * it only after it has been filled.
	 */
	static JobRemindActivity open(String resumeid) {
		JobRemindActivity remind = Robolectric.buildActivity(JobRemindActivity.class,
				new Intent().putExtra("resumeid", resumeid)).setup().get();
		Screens.waitFor(() -> ((TextView) remind.findViewById(R.id.tv_job_remind)).length() > 0);
		return remind;
	}

	@Test
	public void answerAReminderOnce() throws Exception {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		Backend backend = Screens.backend();
		try {
			JobRemindActivity remind = open("3003");
			assertEquals("您报名的「地铁站传单派发」今天09:00开工，请准时到岗。地址：北京市东城区王府井地铁站。",
					((TextView) remind.findViewById(R.id.tv_job_remind)).getText().toString());
			assertEquals(View.VISIBLE, remind.findViewById(R.id.layout_btn_container).getVisibility());
			assertEquals(View.GONE, remind.findViewById(R.id.tv_reply_text).getVisibility());
			remind.findViewById(R.id.btn_can).performClick();
			Screens.waitFor(remind::isFinishing);
			assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
			synchronized (backend) {
				// The answered reminder's status in the backend is expected to be 1 after the tap.
				assertEquals(1, backend.find("reminds", "resumeid", 3003).getInt("status"));
			}

			// Opening the same id again shows the recorded reply and hides the buttons, so the
			// reminder cannot be answered a second time here.
			JobRemindActivity again = open("3003");
			assertEquals("已回复：“能到岗”", ((TextView) again.findViewById(R.id.tv_reply_text)).getText().toString());
			assertEquals(View.GONE, again.findViewById(R.id.layout_btn_container).getVisibility());
		} finally {
			synchronized (backend) {
				backend.find("reminds", "resumeid", 3003).put("status", 0);
			}
		}
	}

	@Test
	public void anotherStudentCannotReadTheReminder() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Robolectric.buildActivity(JobRemindActivity.class, new Intent().putExtra("resumeid", "3003")).setup();
		Screens.waitFor(() -> "没有到岗提醒".equals(ShadowToast.getTextOfLatestToast()));
	}
}
