/*
 * Drives ChangePassWordActivity from the wallet's password popup. Choosing the change option
 * closes the popup and starts the change screen, and the test builds that screen from the captured
 * intent. fill types the old, new and confirmation passwords and taps submit. The test tries three
 * cases in order: a wrong old password, rejected by the server and so waited for; a mismatched
 * confirmation, caught at once with no wait; and a valid change, after which paypw is read from
 * the backend.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the withdrawal password from the wallet (ChangePassWordActivity sign 1, account/changepw). */
@RunWith(TanluTestRunner.class)
public class WithdrawPasswordChangeTest {

	private static void fill(ChangePassWordActivity screen, String oldPw, String newPw, String confirm) {
		((EditText) screen.findViewById(R.id.ed_old_password)).setText(oldPw);
		((EditText) screen.findViewById(R.id.ed_new_password)).setText(newPw);
		((EditText) screen.findViewById(R.id.ed_config_password)).setText(confirm);
		screen.findViewById(R.id.submit).performClick();
	}

	@Test
	public void changeTheWithdrawalPasswordFromTheWallet() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class).setup().get();
		// The password row shows a popup offering to change or to recover the withdrawal password.
		wallet.findViewById(R.id.layout_pass_container).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_changepass).performClick();
		// The popup is dismissed as soon as a choice is made.
		assertFalse(popup.isShowing());
		Intent change = shadowOf(wallet).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), change.getComponent().getClassName());

		// Building the screen from the captured intent gives it exactly the extras the wallet put
		// in.
		ChangePassWordActivity screen = Robolectric.buildActivity(ChangePassWordActivity.class, change).setup().get();
		assertEquals("修改提现密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("原提现密码", ((EditText) screen.findViewById(R.id.ed_old_password)).getHint().toString());
		fill(screen, "111111", "246810", "246810");
		// The wrong old password is rejected only after a request, which is why the toast is
		// waited for.
		Screens.waitFor(() -> "原提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(screen, Screens.PAY_PASSWORD, "246810", "246811");
		// This toast is asserted with no wait, so the mismatch is caught on the screen before any
		// request is sent.
		assertEquals("新密码和旧密码不一致", ShadowToast.getTextOfLatestToast());
		fill(screen, Screens.PAY_PASSWORD, "246810", "246810");
		// Finishing the screen is the sign that the change went through.
		Screens.waitFor(screen::isFinishing);
		assertEquals("修改提现密码成功", ShadowToast.getTextOfLatestToast());
		Backend b = Screens.backend();
		synchronized (b) {
			// The stored paypw now holds the new value, so the change really reached the backend.
			assertEquals("246810", b.find("users", "phone", phone).getString("paypw"));
		}
	}
}
