/*
 * Logs an existing user in with an SMS code instead of a password, then checks that the login
 * screen finishes and that the app's current user has that phone number.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Fast login with an SMS code. */
@RunWith(TanluTestRunner.class)
public class FastLoginTest {

	@Test
	public void logInWithAnSmsCode() throws Exception {
		String phone = Screens.newUser("pass1234");
		LoginActivity login = Screens.openLogin();
		login.findViewById(R.id.tv_tel_number).performClick();
		((EditText) login.findViewById(R.id.usercode)).setText(phone);
		login.findViewById(R.id.captcha).performClick();
		// Screens.code(phone, 4) stays null until the backend has issued a code for this phone, so
		// this polls until the code request has gone through.
		Screens.waitFor(() -> Screens.code(phone, 4) != null);
		((EditText) login.findViewById(R.id.ed_code)).setText(Screens.code(phone, 4));
		login.findViewById(R.id.btn).performClick();
		Screens.waitFor(() -> login.isFinishing());
		assertEquals(phone, TanluCApplication.getApplication().getUser_2().getPhone());
	}
}
