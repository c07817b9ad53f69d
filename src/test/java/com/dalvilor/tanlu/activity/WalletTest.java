/*
 * Seeds a fresh user into the in-process Backend, logs in, and opens the wallet screen to check
 * what it shows and which screen each tap starts. walletUser writes the user's rows under the
 * backend's lock before logging in. openWallet waits until the balance text has arrived, and tap
 * sleeps past the double-tap guard before each click, so every test goes seed, log in, open, then
 * tap. The second test also feeds the password dialog a wrong and then the right password, and
 * adds an account partway through to reach the minimum-amount refusal.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.bean.Banks;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet (StuPacketActivity) — balance, red packets, and where its rows and 立即提现 lead. */
@RunWith(TanluTestRunner.class)
public class WalletTest {

	/** A fresh user with this pay in his wallet, one claimable red packet and, if asked, a bank card; logged in. */
	private static int walletUser(String pay, boolean card) throws Exception {
		// newUser creates an account with login password pw1234 and returns its phone, which is
		// the key used to look up the user row below.
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		int userid;
		// Holding the backend's monitor keeps these reads and writes from interleaving with
		// requests the screens may be serving at the same time.
		synchronized (b) {
			userid = b.find("users", "phone", phone).getInt("userid");
			// One income move of type 1, dated yesterday. The balance the wallet shows equals this
			// pay, so "35.50" appears as ￥35.50.
			b.add("moves", new JSONObject().put("userid", userid).put("type", "1").put("typedesc", "工资收入").put("money", pay)
					.put("remark", "传单派发").put("date", Backend.date(-1)));
			// The red packet id is derived from userid (userid*10), so fresh users never share
			// one. This single claimable packet is why the packet count reads 1.
			b.add("redpackets", new JSONObject().put("redid", userid * 10).put("userid", userid).put("money", "2.00")
					.put("type", "新人红包").put("typeid", "2").put("rule", "注册即可领取").put("endday", 5).put("status", 1));
			if (card) {
				// The card also uses userid*10 as accountid. The first test checks that the Banks
				// extra of the withdraw intent carries exactly this id and card number.
				b.add("accounts", new JSONObject().put("accountid", userid * 10).put("userid", userid).put("accounttype", "1")
						.put("accountno", "6222020200112233").put("username", "测试用户").put("bankname", "中国工商银行")
						.put("cityname", "北京").put("logo", ""));
			}
		}
		// Logging in only after seeding means the wallet's first load already sees these rows.
		Screens.logIn(phone, "pw1234");
		return userid;
	}

	private static StuPacketActivity openWallet(String money) {
		// setup() takes the activity through create, start and resume, which starts its loads.
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class).setup().get();
		// The balance arrives asynchronously. Matching the exact formatted text, with the ￥
		// prefix, is what shows the data has landed; tapping earlier would act on an empty wallet.
		Screens.waitFor(() -> money.equals(((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString()));
		return wallet;
	}

	/** Taps a view once the screens' guard against double taps (500 ms of real time) has passed. */
	private static void tap(View view) {
		try {
			// 510 ms leaves a 10 ms margin over the 500 ms guard. An interrupt is turned into a
			// test failure rather than a silent early tap.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
	}

	@Test
	public void walletShowsBalanceAndLeadsToItsScreens() throws Exception {
		int userid = walletUser("35.50", true);
		StuPacketActivity wallet = openWallet("￥35.50");
		assertEquals("1", ((TextView) wallet.findViewById(R.id.tv_packet_count)).getText().toString());

		tap(wallet.findViewById(R.id.container_money));
		// getNextStartedActivity consumes the recorded intent, so each assertion sees only the
		// activity started by the tap just before it.
		assertEquals(PacketBalanceActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		tap(wallet.findViewById(R.id.container_packet));
		assertEquals(MyPacketActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		tap(wallet.findViewById(R.id.layout_container_account));
		Intent accounts = shadowOf(wallet).getNextStartedActivity();
		assertEquals(SwitchBanksActivity.class.getName(), accounts.getComponent().getClassName());
		// The "from" extra tells the account list that it was opened from the wallet.
		assertEquals("stuPacketActivity", accounts.getStringExtra("from"));

		tap(wallet.findViewById(R.id.layout_pass_container));
		// The password row shows a PopupWindow rather than starting an activity. The application
		// shadow returns the latest popup shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_findpass).performClick();
		Intent find = shadowOf(wallet).getNextStartedActivity();
		assertEquals(SetWithdrawPassActivity.class.getName(), find.getComponent().getClassName());
		// sign 2 opens the password screen in recovery mode; WithdrawPasswordTest shows that this
		// mode is titled 找回提现密码.
		assertEquals(2, find.getIntExtra("sign", 0));

		tap(wallet.findViewById(R.id.btn_submit));
		// With a card present, the submit path answers asynchronously. peekNextStartedActivity
		// waits without consuming the intent, and getNextStartedActivity then takes it.
		Screens.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		Intent withdraw = shadowOf(wallet).getNextStartedActivity();
		assertEquals(GetMoneyActivity.class.getName(), withdraw.getComponent().getClassName());
		Banks card = (Banks) withdraw.getExtras().getSerializable("banks");
		assertEquals("6222020200112233", card.getAccountno());
		assertEquals(String.valueOf(userid * 10), card.getAccountid());
		// "fund" carries the balance as bare text, without the ￥ sign.
		assertEquals("35.50", withdraw.getExtras().getString("fund"));
	}

	@Test
	public void withoutAccountThePasswordLeadsToAddingOneAndTooLittleIsRefused() throws Exception {
		// 6.00 is below the 10-yuan minimum and the user has no card, so each of the two refusals
		// can be reached in turn.
		int userid = walletUser("6.00", false);
		StuPacketActivity wallet = openWallet("￥6.00");
		tap(wallet.findViewById(R.id.btn_submit));
		// The dialog is identified by its pass_word field, so an unrelated dialog shown earlier is
		// not taken for it.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pass_word) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请输入提现密码", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.pass_word)).setText("000000");
		// A wrong password ends in a toast and starts no activity.
		dialog.findViewById(R.id.sub_cancle).performClick();
		Screens.waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(wallet).getNextStartedActivity());

		tap(wallet.findViewById(R.id.btn_submit));
		// Requiring a dialog other than the first one makes sure the second submit opened a fresh
		// dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pass_word) != null);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.pass_word)).setText(Screens.PAY_PASSWORD);
		again.findViewById(R.id.sub_cancle).performClick();
		Screens.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		// With the right password but no account, the wallet sends the user to add a bank card.
		assertEquals(AddBankCardsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		Backend b = Screens.backend();
		synchronized (b) {
			// An account is inserted straight into the backend so that the next submit gets past
			// the account check.
			b.add("accounts", new JSONObject().put("accountid", userid * 10).put("userid", userid).put("accounttype", "2")
					.put("accountno", "test@example.com").put("username", "测试用户"));
		}
		tap(wallet.findViewById(R.id.btn_submit));
		// The shortfall in the toast is 10 minus the 6.00 balance, which gives 4.00.
		Screens.waitFor(() -> "余额满10元才能提现，还差4.00元".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}
}
