/*
 * Exercises StuSettingsActivity for a logged-in new user: changing the bound phone behind the
 * withdrawal-password dialog, the version check, the about page and logging out, plus the refusal
 * of a wrong withdrawal password. enterPayPassword opens and submits the password dialog for both
 * tests. When the password is right, the settings screen starts ChangeRegPhoneActivity for a
 * result. The test builds that activity from the intent itself, then hands its result back with
 * receiveResult, because Robolectric does not run started activities on its own.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings — change the bound phone, check for updates, about, log out. */
@RunWith(TanluTestRunner.class)
public class SettingsTest {

	/** Taps 更换绑定手机 and confirms the withdrawal password dialog with this password. */
	private static void enterPayPassword(StuSettingsActivity settings, String payPassword) {
		settings.findViewById(R.id.ll_change_phone).performClick();
		// The wait checks for the password field, so a dialog without that field that happens to
		// be the latest one is not mistaken for this one.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pass_word) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请输入提现密码", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.pass_word)).setText(payPassword);
		// Clicking sub_cancle sends the password; callers then wait for either the next screen or
		// the server's toast.
		dialog.findViewById(R.id.sub_cancle).performClick();
	}

	@Test
	public void changePhoneCheckUpdateAboutAndLogOut() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		TanluCApplication app = TanluCApplication.getApplication();
		int userid = app.getUser_2().getUserid();
		StuSettingsActivity settings = Robolectric.buildActivity(StuSettingsActivity.class).setup().get();
		assertEquals(phone, ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

		enterPayPassword(settings, Screens.PAY_PASSWORD);
		// The password is checked in a server round trip, so the intent is read only once it has
		// been queued.
		Screens.waitFor(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
		Intent changeIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(ChangeRegPhoneActivity.class.getName(), changeIntent.getComponent().getClassName());
		// The checked password goes on to the next screen under the extra "paypw".
		assertEquals(Screens.PAY_PASSWORD, changeIntent.getStringExtra("paypw"));

		// The last four digits come from the user id, e.g. userid 123456 gives 3456 and the number
		// 13600003456.
		String newPhone = "1360000" + String.format("%04d", userid % 10000);
		ChangeRegPhoneActivity change = Robolectric.buildActivity(ChangeRegPhoneActivity.class, changeIntent).setup().get();
		((EditText) change.findViewById(R.id.ed_phone)).setText(newPhone);
		change.findViewById(R.id.tv_captcha).performClick();
		// The captcha is requested asynchronously, so its code is read from the backend only once
		// it exists.
		Screens.waitFor(() -> Screens.code(newPhone, 2) != null);
		((EditText) change.findViewById(R.id.ed_captchaInfo)).setText(Screens.code(newPhone, 2));
		change.findViewById(R.id.btn).performClick();
		Screens.waitFor(change::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// Both the in-app user and the backend record below must carry the new number.
		assertEquals(newPhone, app.getUser_2().getPhone());
		Backend backend = Screens.backend();
		synchronized (backend) {
			assertEquals(newPhone, backend.find("users", "userid", userid).getString("phone"));
		}
		// Robolectric does not pass results back by itself, so RESULT_OK is delivered here, and
		// the settings screen then refreshes its phone field.
		shadowOf(settings).receiveResult(changeIntent, Activity.RESULT_OK, null);
		assertEquals(newPhone, ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());

		settings.findViewById(R.id.container_versions).performClick();
		// The backend's version matches the app's V 1.0 shown above, so no update is offered.
		assertEquals("您已是最新版本！", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.tv_about_us).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebxyActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(1, about.getIntExtra("wbid", 0));

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		// Checked before logging out so that the assertions after it show the logout removed the
		// saved credentials.
		assertTrue(prefs.contains("username"));
		settings.findViewById(R.id.tv_switch_account).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.dialog_buttom_ok).performClick();
		// Logging out clears the in-memory user, both saved preferences and the settings screen
		// itself.
		assertNull(app.getUser_2());
		assertFalse(prefs.contains("username"));
		assertFalse(prefs.contains("password"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void wrongPayPasswordShowsTheServersMessage() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		StuSettingsActivity settings = Robolectric.buildActivity(StuSettingsActivity.class).setup().get();
		// With "000000" as the password, the server's refusal text is shown as a toast.
		enterPayPassword(settings, "000000");
		Screens.waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen is opened when the password is refused.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
