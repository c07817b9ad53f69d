/*
 * Exercises LoginActivity against the test backend: a normal login, a rejected password, and the
 * new-device path through VerificationPhoneActivity and its SMS code. openLogin opens a fresh
 * login screen before each test, and submit fills the phone and password fields and taps the
 * button. Afterwards the tests read the user from the application object, the preferences the app
 * writes, and the static alias and tags fields of JPushInterface.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.User;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in with phone and password; a new device goes through phone verification first. */
@RunWith(TanluTestRunner.class)
public class LoginTest {

	/**
	 * Rebuilt by openLogin before every test, so no test sees another's typed text.
	 */
	private LoginActivity login;

	@Before
	public void openLogin() {
		login = Screens.openLogin();
	}

	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.usercode)).setText(phone);
		((EditText) login.findViewById(R.id.pass)).setText(password);
		login.findViewById(R.id.btn).performClick();
	}

	@Test
	public void logInWithPhoneAndPassword() {
		submit(Screens.PHONE, Screens.PASSWORD);
		// The screen finishing itself is the sign that the login succeeded.
		Screens.waitFor(() -> login.isFinishing());

		User user = TanluCApplication.getApplication().getUser_2();
		assertEquals("王小明", user.getName());
		assertEquals(Screens.backend().find("users", "phone", Screens.PHONE).optString("token"), user.getToken());
		SharedPreferences prefs = login.getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		// The preferences hold the userid under "username" and the server token under "password",
		// not the typed password.
		assertEquals(String.valueOf(user.getUserid()), prefs.getString("username", null));
		assertEquals(user.getToken(), prefs.getString("password", null));
		// The push alias is the userid with a fixed prefix. It is set after login, so the test
		// waits for it.
		Screens.waitFor(() -> ("prod_appuser_alias_" + user.getUserid()).equals(ReflectionHelpers.getStaticField(
				cn.jpush.android.api.JPushInterface.class, "alias")));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		submit(Screens.PHONE, "wrong123");
		Screens.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login leaves no user on the application.
		assertNull(TanluCApplication.getApplication().getUser_2());
	}

	@Test
	public void newDeviceVerifiesThePhoneBySmsCode() throws Exception {
		String phone = Screens.newUser("pass1234");
		synchronized (Screens.backend()) {
			// A stored deviceid that differs from this device's makes the server send the login
			// through phone verification.
			Screens.backend().find("users", "phone", phone).put("deviceid", "the-phone-used-last");
		}
		submit(phone, "pass1234");
		// The login screen still finishes, but it starts the verification screen instead.
		Screens.waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(VerificationPhoneActivity.class.getName(), next.getComponent().getClassName());

		VerificationPhoneActivity verify = Robolectric.buildActivity(VerificationPhoneActivity.class, next).setup().get();
		verify.findViewById(R.id.captcha).performClick();
		// The code reaches the backend after the tap, so the test polls Screens.code until it
		// returns one.
		Screens.waitFor(() -> Screens.code(phone, 5) != null);
		((EditText) verify.findViewById(R.id.captchaInfo)).setText(Screens.code(phone, 5));
		verify.findViewById(R.id.btn).performClick();
		Screens.waitFor(() -> verify.isFinishing());
		assertEquals(phone, TanluCApplication.getApplication().getUser_2().getPhone());
		// After verification the backend's deviceid for this user is empty.
		assertTrue(Screens.backend().find("users", "phone", phone).optString("deviceid").isEmpty());
	}

	@Test
	public void verifiedLoginSetsThePushTagsTheServerGives() throws Exception {
		// The tags are cleared first, so the wait cannot pass on tags left by an earlier test.
		ReflectionHelpers.setStaticField(cn.jpush.android.api.JPushInterface.class, "tags", null);
		// The new-device test serves as the login steps here.
		newDeviceVerifiesThePhoneBySmsCode();
		Screens.waitFor(() -> {
			Set<String> tags = ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "tags");
			// The server-given tag checked here is city_1.
			return tags != null && tags.contains("city_1");
		});
	}
}
