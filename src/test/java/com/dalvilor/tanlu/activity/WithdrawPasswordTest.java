/*
 * Tests SetWithdrawPassActivity in set mode (sign 1, reached from the wallet when the user has no
 * withdrawal password) and in recovery mode (sign 2). sendCode fills both password fields, asks
 * for an SMS code, and reads the code from the backend through Screens.code. submit enters a code
 * and taps the button. payPassword reads the stored paypw under the backend's lock, so each test
 * can check what a submit actually changed.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Set or recover the withdrawal password by SMS code (SetWithdrawPassActivity, account/findpw). */
@RunWith(TanluTestRunner.class)
public class WithdrawPasswordTest {

	private static String payPassword(String phone) {
		Backend b = Screens.backend();
		synchronized (b) {
			// optString yields the stored string, here the empty value the first test seeds before
			// a password is set.
			return b.find("users", "phone", phone).optString("paypw");
		}
	}

	/** Enters the password twice and taps 获取验证码; returns the code the SMS brought. */
	private static String sendCode(SetWithdrawPassActivity screen, String phone, String pw, String confirm) {
		((EditText) screen.findViewById(R.id.tv_passWord)).setText(pw);
		((EditText) screen.findViewById(R.id.tv_config_password)).setText(confirm);
		screen.findViewById(R.id.tv_send).performClick();
		// The code is read only after the success toast, so the backend has already produced it.
		Screens.waitFor(() -> "发送验证码成功，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		return Screens.code(phone, 3);
	}

	private static void submit(SetWithdrawPassActivity screen, String code) {
		((EditText) screen.findViewById(R.id.tv_code)).setText(code);
		screen.findViewById(R.id.btn).performClick();
	}

	@Test
	public void setTheWithdrawalPasswordFromTheWallet() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		synchronized (b) {
			// Clearing paypw makes the wallet's 立即提现 send the user to set a password instead of
			// asking for one.
			b.find("users", "phone", phone).put("paypw", "");
		}
		Screens.logIn(phone, "pw1234");
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class).setup().get();
		// Both the packet count and the balance must show their zero values, which means the
		// wallet's loads have finished before the tap.
		Screens.waitFor(() -> "0".equals(((TextView) wallet.findViewById(R.id.tv_packet_count)).getText().toString())
				&& "￥0.00".equals(((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString()));
		// The 510 ms sleep passes the wallet's 500 ms double-tap guard.
		Thread.sleep(510);
		wallet.findViewById(R.id.btn_submit).performClick();
		Intent set = shadowOf(wallet).getNextStartedActivity();
		assertEquals(SetWithdrawPassActivity.class.getName(), set.getComponent().getClassName());
		// sign 1 selects set mode, titled 设置提现密码.
		assertEquals(1, set.getIntExtra("sign", 0));

		SetWithdrawPassActivity screen = Robolectric.buildActivity(SetWithdrawPassActivity.class, set).setup().get();
		assertEquals("设置提现密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		String code = sendCode(screen, phone, "654321", "654321");
		// After a successful send, the send button turns into a 60-second countdown.
		assertEquals("60秒", ((TextView) screen.findViewById(R.id.tv_send)).getText().toString());
		// The wrong code is chosen so it can never equal the real one: 111111 if the real code is
		// 000000, and 000000 otherwise.
		submit(screen, "000000".equals(code) ? "111111" : "000000");
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code leaves paypw exactly as it was, still empty.
		assertEquals("", payPassword(phone));
		submit(screen, code);
		Screens.waitFor(screen::isFinishing);
		assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", payPassword(phone));
	}

	@Test
	public void recoverTheWithdrawalPasswordTakesSixDigits() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		SetWithdrawPassActivity screen = Robolectric.buildActivity(SetWithdrawPassActivity.class,
				new Intent().putExtra("sign", 2)).setup().get();
		assertEquals("找回提现密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// "abc" is not six digits, yet the code is still sent, so the password format is only
		// checked on submit.
		String code = sendCode(screen, phone, "abc", "abc");
		submit(screen, code);
		Screens.waitFor(() -> "提现密码须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
		// After the format error the screen stays open, so the user can correct the fields.
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.tv_passWord)).setText("135790");
		((EditText) screen.findViewById(R.id.tv_config_password)).setText("135790");
		// The code field still holds the code from before, so the resubmit reuses it together with
		// the corrected passwords.
		screen.findViewById(R.id.btn).performClick();
		Screens.waitFor(screen::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("135790", payPassword(phone));
	}
}
