/*
 * Registers a phone from LoginActivity through RegActivity with the SMS code from Screens.code. It
 * checks the automatic login that follows, in both the application's user and the "tanlu"
 * preferences. It then saves name and sex through RegInfoActivity and confirms them in the
 * backend. The second test shows a wrong code leaves the screen open and stores no user.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, be logged in automatically, then fill in name and sex. */
@RunWith(TanluTestRunner.class)
public class RegisterTest {

	/** Opens registration from the login screen, fills it in and asks for an SMS code. */
	private RegActivity fillIn(LoginActivity login, String phone) {
		// right_text on the login screen opens registration.
		login.findViewById(R.id.right_text).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegActivity.class.getName(), intent.getComponent().getClassName());
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, intent).setup().get();
		((EditText) reg.findViewById(R.id.phone)).setText(phone);
		TextView captcha = (TextView) reg.findViewById(R.id.captcha);
		captcha.performClick();
		// The captcha label starts with 剩余 once the code has been requested and the countdown is
		// running.
		Screens.waitFor(() -> captcha.getText().toString().startsWith("剩余"));
		((EditText) reg.findViewById(R.id.password)).setText("newpass1");
		((EditText) reg.findViewById(R.id.ed_user_name)).setText("李新");
		return reg;
	}

	@Test
	public void registerLogsInThenNameAndSexAreSaved() throws Exception {
		String phone = "13700000401";
		LoginActivity login = Screens.openLogin();
		RegActivity reg = fillIn(login, phone);
		((EditText) reg.findViewById(R.id.captchaInfo)).setText(Screens.code(phone, 1));
		reg.findViewById(R.id.btn).performClick();
		SharedPreferences prefs = reg.getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		// Waits for both: the screen finishing and the IM token saved, which may come later.
		Screens.waitFor(() -> reg.isFinishing() && !prefs.getString("imToken", "").isEmpty());
		// Registration also closes the login screen beneath it.
		assertTrue(login.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		Backend backend = Screens.backend();
		JSONObject user;
		synchronized (backend) {
			user = backend.find("users", "phone", phone);
			// The backend keeps the password and name as entered.
			assertEquals("newpass1", user.getString("pw"));
			assertEquals("李新", user.getString("username"));
		}
		TanluCApplication app = TanluCApplication.getApplication();
		assertEquals(user.getInt("userid"), app.getUser_2().getUserid());
		assertEquals(user.getString("token"), app.getUser_2().getToken());
		assertEquals(user.getString("imtoken"), prefs.getString("imToken", ""));
		// The "username" preference holds the user id as a string.
		assertEquals(String.valueOf(user.getInt("userid")), prefs.getString("username", ""));

		RegInfoActivity info = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
		((EditText) info.findViewById(R.id.name)).setText("李新新");
		info.findViewById(R.id.sex).performClick();
		// The sex picker is the latest popup window the app showed.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btn_girl).performClick();
		assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
		info.findViewById(R.id.btn).performClick();
		Screens.waitFor(info::isFinishing);
		assertEquals("李新新", app.getUser_2().getName());
		synchronized (backend) {
			// user is the same record object found earlier, so these reads see the backend's
			// update made in place.
			assertEquals("李新新", user.getString("username"));
			assertEquals("女", user.getString("sex"));
		}
	}

	@Test
	public void aWrongCodeRegistersNobody() {
		String phone = "13700000402";
		RegActivity reg = fillIn(Screens.openLogin(), phone);
		// Picks a six-digit code that differs from the one issued.
		String wrong = Screens.code(phone, 1).equals("000000") ? "111111" : "000000";
		((EditText) reg.findViewById(R.id.captchaInfo)).setText(wrong);
		reg.findViewById(R.id.btn).performClick();
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!reg.isFinishing());
		synchronized (Screens.backend()) {
			// No user record exists for the phone.
			assertNull(Screens.backend().find("users", "phone", phone));
		}
	}
}
