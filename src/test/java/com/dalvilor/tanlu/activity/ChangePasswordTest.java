/*
 * Drives the change-password screen under Robolectric against the test backend reached through
 * Screens, and checks both the app's state and the stored user record. The submit helper opens the
 * screen with extra sign 2, fills the old, new and confirm fields and taps submit, so each test
 * must wait for a toast before asserting. The success case checks that the logged-in user and the
 * saved login keys are cleared, that LoginActivity is started, that the old token no longer works
 * on the server and that the new password logs in. The failure case checks that a wrong old
 * password changes nothing.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the login password (ChangePassWordActivity sign 2), then log in again with the new one. */
@RunWith(TanluTestRunner.class)
public class ChangePasswordTest {

	/**
	 * Returns as soon as the click is made, while the request is still pending; callers wait on a
	 * toast with Screens.waitFor before reading any result.
	 */
	private static ChangePassWordActivity submit(String oldPw, String newPw, String confirm) {
		ChangePassWordActivity screen = Robolectric
				.buildActivity(ChangePassWordActivity.class, new Intent().putExtra("sign", 2)).setup().get();
		((EditText) screen.findViewById(R.id.ed_old_password)).setText(oldPw);
		((EditText) screen.findViewById(R.id.ed_new_password)).setText(newPw);
		((EditText) screen.findViewById(R.id.ed_config_password)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
		return screen;
	}

	@Test
	public void changeLoginPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		String phone = Screens.newUser("old123");
		Screens.logIn(phone, "old123");
		TanluCApplication app = TanluCApplication.getApplication();
		User before = app.getUser_2();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		// Logging in saves the user's token under the prefs key "password", so the later checks
		// that this key is gone actually test a removal.
		assertEquals(before.getToken(), prefs.getString("password", null));

		ChangePassWordActivity screen = submit("old123", "new456", "new456");
		assertEquals("修改登录密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		Screens.waitFor(() -> ShadowToast.showedToast("修改登录密码成功"));
		// A successful change ends the session locally: no current user, and none of the three
		// saved login keys remain.
		assertNull(app.getUser_2());
		assertFalse(prefs.contains("username"));
		assertFalse(prefs.contains("password"));
		assertFalse(prefs.contains("imToken"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		Backend backend = Screens.backend();
		// Backend records are read while holding the backend's lock, as everywhere in these tests.
		synchronized (backend) {
			// The old userid and token pair no longer resolves to a user, so the old session is
			// also dead on the server.
			assertNull(backend.userOf(String.valueOf(before.getUserid()), before.getToken()));
			assertEquals("new456", backend.find("users", "phone", phone).getString("pw"));
		}
		Screens.logIn(phone, "new456");
		assertEquals(phone, app.getUser_2().getPhone());
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessageAndKeepsTheUser() throws Exception {
		String phone = Screens.newUser("old123");
		Screens.logIn(phone, "old123");
		submit("nope", "new456", "new456");
		// Compares the latest toast exactly, so the shown text must be the server's own error
		// message.
		Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(TanluCApplication.getApplication().getUser_2());
		Backend backend = Screens.backend();
		synchronized (backend) {
			// The stored password is still the old one after the rejected change.
			assertTrue("old123".equals(backend.find("users", "phone", phone).getString("pw")));
		}
	}
}
