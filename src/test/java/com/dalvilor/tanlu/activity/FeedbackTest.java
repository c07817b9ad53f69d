/*
 * Sends feedback as a logged-in user. An empty submit must be refused at once with a toast. A
 * filled one must close the screen, thank the user and leave a feedback record on the backend tied
 * to that user's id.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Send feedback from FeedBackActivity (system/bf). */
@RunWith(TanluTestRunner.class)
public class FeedbackTest {

	@Test
	public void sendFeedback() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见与反馈", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		screen.findViewById(R.id.submit).performClick();
		// The empty check needs no wait: the toast is already shown when the click returns.
		assertEquals("请输入意见内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// nanoTime makes the text unique, so the lookup by content finds this submission and no
		// earlier one.
		String text = "希望多一些周末的兼职 " + System.nanoTime();
		((EditText) screen.findViewById(R.id.tv_idea)).setText(text);
		screen.findViewById(R.id.submit).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());

		Backend backend = Screens.backend();
		synchronized (backend) {
			JSONObject sent = backend.find("feedback", "content", text);
			assertNotNull(sent);
			// The record's userid must be the id the backend gave this user.
			assertTrue(sent.getInt("userid") == backend.find("users", "phone", phone).getInt("userid"));
		}
	}
}
