/*
 * Tests resetting a password through FindpasswordActivity, which is reached from the login
 * screen's forgot-password link. fillIn types the phone, taps the code button, waits for the
 * button's label to change and fills both password fields; each test then types a code and
 * submits. With the code from Screens.code, the screen finishes, the backend user's pw holds the
 * new password and that password logs in. With any other code, the screen stays open and pw keeps
 * the old value.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten login password with an SMS code, then log in with the new one. */
@RunWith(TanluTestRunner.class)
public class ResetPasswordTest {

	/** Opens the screen from the login screen's "forgot password", asks for a code and types the new password twice. */
	private FindpasswordActivity fillIn(String phone, String password) {
		LoginActivity login = Screens.openLogin();
		login.findViewById(R.id.forgetPS).performClick();
		// The tap must have started exactly this screen; its intent is then reused to build it, so
		// it gets whatever extras the login screen put in.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(FindpasswordActivity.class.getName(), intent.getComponent().getClassName());
		FindpasswordActivity find = Robolectric.buildActivity(FindpasswordActivity.class, intent).setup().get();
		((EditText) find.findViewById(R.id.phone)).setText(phone);
		TextView captcha = (TextView) find.findViewById(R.id.captcha);
		captcha.performClick();
		// The condition is that the code button's label ends in 秒, which it does only once the tap
		// has been handled.
		Screens.waitFor(() -> captcha.getText().toString().endsWith("秒"));
		((EditText) find.findViewById(R.id.password)).setText(password);
		((EditText) find.findViewById(R.id.password2)).setText(password);
		return find;
	}

	@Test
	public void theNewPasswordLogsIn() throws Exception {
		String phone = Screens.newUser("oldpass1");
		FindpasswordActivity find = fillIn(phone, "newpass2");
		((EditText) find.findViewById(R.id.captchaInfo)).setText(Screens.code(phone, 3));
		find.findViewById(R.id.btn).performClick();
		Screens.waitFor(find::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The monitor is held while reading, as in every backend access in these tests.
		synchronized (Screens.backend()) {
			assertEquals("newpass2", Screens.backend().find("users", "phone", phone).getString("pw"));
		}
		Screens.logIn(phone, "newpass2");
	}

	@Test
	public void aWrongCodeKeepsTheOldPassword() throws Exception {
		String phone = Screens.newUser("oldpass1");
		FindpasswordActivity find = fillIn(phone, "newpass2");
		// Picks a six-digit code that can never match: if the real code happens to be 000000 the
		// test sends 111111, otherwise it sends 000000.
		String wrong = Screens.code(phone, 3).equals("000000") ? "111111" : "000000";
		((EditText) find.findViewById(R.id.captchaInfo)).setText(wrong);
		find.findViewById(R.id.btn).performClick();
		Screens.waitFor(() -> "验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// After the error toast the screen stays open for another try, and the next check shows
		// that nothing reached the stored password.
		assertTrue(!find.isFinishing());
		synchronized (Screens.backend()) {
			assertEquals("oldpass1", Screens.backend().find("users", "phone", phone).getString("pw"));
		}
	}
}
