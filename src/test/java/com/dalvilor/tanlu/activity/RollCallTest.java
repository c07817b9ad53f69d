/*
 * Tests answering a roll call by code in UserSignActivity. signedFor gives a new student with no
 * name a resume for job 1002 on a given date. With the location fixed through system properties,
 * the right code opens LocationSignActivity. There the first sign-in tap asks for the real name,
 * and the second records a clock-in and opens LocalSignSuccessActivity, whose OK button finishes
 * the earlier screens and opens the work details. The clock-in is checked against roll call 8301
 * and the resume's dated entry, and entering the same code again is refused. The other test tries
 * the code of an ended roll call and a code the user is not listed for.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Answering a roll call by its code at the site, giving the real name when asked. */
@RunWith(TanluTestRunner.class)
public class RollCallTest {

	/** A fresh student without a name, signed for job 1002 on the given day (roll call 2468 is for it on its own day). */
	static int signedFor(String phone, String date) throws Exception {
		Backend backend = Screens.backend();
		synchronized (backend) {
			// The name is left empty so that the site screen asks for the real name before signing
			// in.
			JSONObject user = backend.find("users", "phone", phone).put("username", "");
			// The id is derived from the user id: user 1234 gives 8900 + 34 = 8934, and its single
			// dated entry gets 89340.
			int resumeid = 8900 + user.getInt("userid") % 100;
			// Both the resume and its one dated entry get status 3 and the given date, inside the
			// same locked block.
			backend.add("resumes", new JSONObject().put("resumeid", resumeid).put("userid", user.getInt("userid")).put("jobid", 1002)
					.put("status", 3).put("date", date).put("resumedates", new JSONArray()
							.put(new JSONObject().put("resumedateid", resumeid * 10).put("date", date).put("status", 3))));
			return resumeid;
		}
	}

	/** Taps 提交 as a person would, not within the half second the screen takes for a double tap. */
	static void submit(UserSignActivity sign) throws InterruptedException {
		Thread.sleep(600);
		sign.findViewById(R.id.btn).performClick();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void answersTheRollCallByCodeGivingTheRealNameFirst() throws Exception {
		String phone = Screens.newUser("pw1234");
		// The resume is dated on roll call 8301's own date, the roll call that code 2468 answers
		// below.
		int resumeid = signedFor(phone, Screens.backend().find("rollcalls", "rollcallid", 8301).getString("date"));
		// These fixed coordinates come back as the latitude extra and with the 24 m distance
		// checked below. The finally block clears them so later tests do not inherit them.
		System.setProperty("tanlu.location.latitude", "39.9172");
		System.setProperty("tanlu.location.longitude", "116.4101");
		try {
			Screens.logIn(phone, "pw1234");
			UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
			((EditText) sign.findViewById(R.id.password_text)).setText("0000");
			submit(sign);
			Screens.waitFor(() -> "点名码错误，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
			((EditText) sign.findViewById(R.id.password_text)).setText("2468");
			submit(sign);
			// peek leaves the intent queued, so the next line can take it.
			Screens.waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
			Intent next = shadowOf(sign).getNextStartedActivity();
			assertEquals(LocationSignActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("39.9172", next.getStringExtra("latitude"));

			LocationSignActivity site = Robolectric.buildActivity(LocationSignActivity.class, next).setup().get();
			assertEquals("地铁站传单派发", text(site, R.id.tv_jobs_name));
			assertEquals("星光会展服务有限公司", text(site, R.id.tv_corp_name));
			assertEquals("距点名地点", text(site, R.id.tv_distance_describe));
			assertEquals("24米", text(site, R.id.tv_distance));
			site.findViewById(R.id.btn_local).performClick();
			// The condition needs the latest dialog to contain the username field, because the
			// name prompt is the dialog expected after the first tap.
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_username) != null);
			android.app.Dialog name = ShadowDialog.getLatestDialog();
			((EditText) name.findViewById(R.id.tv_username)).setText("李明");
			name.findViewById(R.id.btn_ok).performClick();
			Screens.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
			// Reads the cached user's private username field by reflection.
			assertEquals("李明", org.robolectric.util.ReflectionHelpers.getField(TanluCApplication.getApplication().getUser_2(), "username"));

			site.findViewById(R.id.btn_local).performClick();
			Screens.waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
			LocalSignSuccessActivity done = Robolectric.buildActivity(LocalSignSuccessActivity.class,
					shadowOf(site).getNextStartedActivity()).setup().get();
			assertEquals("地铁站传单派发", text(done, R.id.tv_job_name));
			assertEquals("100元/天", text(done, R.id.tv_salary));
			assertEquals("北京市东城区王府井地铁站附近", text(done, R.id.tv_place));
			assertEquals("24米", text(done, R.id.tv_distance));
			Backend backend = Screens.backend();
			synchronized (backend) {
				JSONObject user = backend.find("users", "phone", phone);
				assertEquals("李明", user.getString("username"));
				JSONObject record = null;
				// Keeps the last clock-in whose userid matches. If none matches, record stays null
				// and the next line throws.
				for (JSONObject r : backend.each("clockins"))
					if (r.optInt("userid") == user.getInt("userid"))
						record = r;
				assertEquals(8301, record.getInt("rollcallid"));
				assertEquals("现场点名", record.getString("typedesc"));
				// The clock-in refers to the dated entry signedFor created, resumeid * 10.
				assertEquals(resumeid * 10, record.getInt("resumedateid"));
			}
			done.findViewById(R.id.btn_OK).performClick();
			// OK on the success screen is expected to finish both the code screen and the site
			// screen.
			assertTrue(sign.isFinishing() && site.isFinishing());
			Intent details = shadowOf(done).getNextStartedActivity();
			assertEquals(StuSomeWorkDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(String.valueOf(resumeid), details.getStringExtra("resumeid"));

			// The roll call is answered once.
			((EditText) sign.findViewById(R.id.password_text)).setText("2468");
			submit(sign);
			Screens.waitFor(() -> "您已完成本次点名".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("tanlu.location.latitude");
			System.clearProperty("tanlu.location.longitude");
		}
	}

	@Test
	public void aRollCallOfAnotherDayOrJobIsRefused() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		((EditText) sign.findViewById(R.id.password_text)).setText("1357");
		submit(sign);
		Screens.waitFor(() -> "本次点名已结束".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) sign.findViewById(R.id.password_text)).setText("2468");
		submit(sign);
		Screens.waitFor(() -> "您不在本次点名的名单中".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(sign).getNextStartedActivity());
	}
}
