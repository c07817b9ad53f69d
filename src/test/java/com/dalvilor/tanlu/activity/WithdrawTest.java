/*
 * Exercises GetMoneyActivity end to end. richUser seeds 50.00 of income plus an Alipay account and
 * a bank card. openWithdrawal goes through the wallet's 立即提现 to the withdrawal screen of the
 * account the wallet picks. submit types an amount and a password past the double-tap guard. The
 * tests check the screen's toasts and dialogs, and the backend's moves rows, which moves()
 * collects under the backend's lock. The second test also calls the backend's path handlers
 * directly, to show that a seq from account/prewithdraw serves only one request.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw to a bank card or Alipay (GetMoneyActivity), from the wallet's 立即提现. */
@RunWith(TanluTestRunner.class)
public class WithdrawTest {

	/** A fresh user with 50.00 in his wallet, a bank card and an Alipay account; logged in. Returns his userid. */
	private static int richUser() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		int userid;
		synchronized (b) {
			userid = b.find("users", "phone", phone).getInt("userid");
			b.add("moves", new JSONObject().put("userid", userid).put("type", "1").put("typedesc", "工资收入").put("money", "50.00")
					.put("remark", "传单派发").put("date", Backend.date(-1)));
			// The Alipay account gets id userid*10+1 and the card userid*10+2. The distinct ids
			// let the second test address the Alipay account by id.
			b.add("accounts", new JSONObject().put("accountid", userid * 10 + 1).put("userid", userid).put("accounttype", "2")
					.put("accountno", "zhang@example.com").put("username", "张三").put("bankname", "支付宝").put("logo", ""));
			b.add("accounts", new JSONObject().put("accountid", userid * 10 + 2).put("userid", userid).put("accounttype", "1")
					.put("accountno", "6222020200112233").put("username", "张三").put("bankname", "中国工商银行")
					.put("cityname", "北京").put("logo", ""));
		}
		Screens.logIn(phone, "pw1234");
		return userid;
	}

	/** Opens the wallet and taps 立即提现, which leads to the withdrawal screen of the chosen account. */
	private static GetMoneyActivity openWithdrawal() throws Exception {
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class).setup().get();
		// The wait ensures the balance has loaded before 立即提现 is tapped.
		Screens.waitFor(() -> "￥50.00".equals(((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString()));
		// This sleep clears the wallet's 500 ms double-tap guard.
		Thread.sleep(510);
		wallet.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		GetMoneyActivity screen = Robolectric.buildActivity(GetMoneyActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		// This screen formats the balance as "50.00元", unlike the wallet's ￥ prefix.
		Screens.waitFor(() -> "50.00元".equals(text(screen, R.id.tv_total_money)));
		return screen;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Enters amount and password and taps 确认提现, past the double-tap guard. */
	private static void submit(GetMoneyActivity screen, String money, String pw) throws Exception {
		((EditText) screen.findViewById(R.id.tixian_user_money)).setText(money);
		((EditText) screen.findViewById(R.id.tixian_user_password)).setText(pw);
		Thread.sleep(510);
		screen.findViewById(R.id.tixian_submit).performClick();
	}

	private static List<JSONObject> moves(Backend b, int userid) {
		List<JSONObject> moves = new ArrayList<>();
		// The moves table holds every user's rows, so only rows with this userid are kept, in
		// table order.
		for (JSONObject move : b.each("moves")) {
			if (move.optInt("userid") == userid) {
				moves.add(move);
			}
		}
		return moves;
	}

	@Test
	public void withdrawToTheBankCardLowersTheBalance() throws Exception {
		int userid = richUser();
		GetMoneyActivity screen = openWithdrawal();
		// The screen opens on the bank card. It shows the card number masked to its last four
		// digits and the holder's name masked to its last character.
		assertEquals("中国工商银行", text(screen, R.id.bank_name));
		assertEquals("储蓄卡", text(screen, R.id.bank_type));
		assertEquals("******2233", text(screen, R.id.bank_last_four_number));
		assertEquals("*三", text(screen, R.id.bank_user_name_last));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.container).getVisibility());

		// 60 is more than the 50.00 balance, so the screen refuses it with the 超限 toast.
		submit(screen, "60", Screens.PAY_PASSWORD);
		Screens.waitFor(() -> "提现金额超限！".equals(ShadowToast.getTextOfLatestToast()));

		submit(screen, "20.5", "000000");
		// The wait is for a showing dialog that has the dialog_buttom_no button, meaning the
		// wrong-password dialog has arrived.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_no) != null);
		Dialog wrong = ShadowDialog.getLatestDialog();
		assertEquals("提现密码错误！", ((TextView) wrong.findViewById(R.id.message)).getText().toString());
		assertEquals("重试", ((TextView) wrong.findViewById(R.id.dialog_buttom_no)).getText().toString());
		wrong.findViewById(R.id.dialog_buttom_no).performClick();
		// Tapping 重试 clears the password field for the next try.
		assertEquals("", text(screen, R.id.tixian_user_password));
		Backend b = Screens.backend();
		synchronized (b) {
			// Still only the seeded income move, so the rejected withdrawal recorded nothing.
			assertEquals(1, moves(b, userid).size());
		}

		submit(screen, "20.5", Screens.PAY_PASSWORD);
		Screens.waitFor(screen::isFinishing);
		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// After success the screen finishes and starts the wallet again.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(StuPacketActivity.class.getName(), next.getComponent().getClassName());
		synchronized (b) {
			// Index 1 is the new move that follows the seeded income. It has type 2, the amount
			// padded to two decimals (20.5 becomes 20.50), and a remark that names the bank and
			// the card's last four digits.
			JSONObject move = moves(b, userid).get(1);
			assertEquals("2", move.getString("type"));
			assertEquals("20.50", move.getString("money"));
			assertEquals("提现至中国工商银行(尾号2233)", move.getString("remark"));
			assertFalse(b.find("users", "userid", userid).has("seq"));
		}
		StuPacketActivity wallet = Robolectric.buildActivity(StuPacketActivity.class, next).setup().get();
		// The reopened wallet shows 50.00 - 20.50 = 29.50.
		Screens.waitFor(() -> "￥29.50".equals(text(wallet, R.id.tv_total_money)));
	}

	@Test
	public void switchToAlipayAndTheServerRefusesTooLittleAndAUsedSeq() throws Exception {
		int userid = richUser();
		GetMoneyActivity screen = openWithdrawal();
		Thread.sleep(510);
		// Tapping the account row finishes this screen and opens the account list, which is told
		// it came from GetMoneyActivity.
		screen.findViewById(R.id.tixian_list_item_bank).performClick();
		Intent switchIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals("GetMoneyActivity", switchIntent.getStringExtra("from"));
		assertTrue(screen.isFinishing());
		SwitchBanksActivity accounts = Robolectric.buildActivity(SwitchBanksActivity.class, switchIntent).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.tixian_total_bank_count);
		// The list loads asynchronously, so the test waits until both seeded accounts are shown;
		// Alipay comes first.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("支付宝", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bankName)).getText().toString());
		// Picking the Alipay row starts a new GetMoneyActivity for that account.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		GetMoneyActivity alipay = Robolectric.buildActivity(GetMoneyActivity.class, shadowOf(accounts).getNextStartedActivity()).setup().get();
		assertEquals("支付宝", text(alipay, R.id.bank_name));
		// The Alipay account is shown as its first four characters followed by six asterisks.
		assertEquals("zhan******", text(alipay, R.id.bank_last_four_number));
		Screens.waitFor(() -> "50.00元".equals(text(alipay, R.id.tv_total_money)));

		// 5 is under the 10-yuan minimum for a single withdrawal.
		submit(alipay, "5", Screens.PAY_PASSWORD);
		Screens.waitFor(() -> "单笔提现金额不能少于10元".equals(ShadowToast.getTextOfLatestToast()));
		submit(alipay, "12", Screens.PAY_PASSWORD);
		Screens.waitFor(alipay::isFinishing);

		Backend b = Screens.backend();
		synchronized (b) {
			JSONObject move = moves(b, userid).get(1);
			// The accepted 12 is stored as "12.00", and the remark shows the masked Alipay
			// account.
			assertEquals("12.00", move.getString("money"));
			assertEquals("提现至支付宝(zhan******)", move.getString("remark"));
			// A seq serves one request: one refused for more than the balance uses it up too.
			Backend.Req again = new Backend.Req();
			// The request is built by hand with this user's row, so the handlers act as that user.
			again.user = b.find("users", "userid", userid);
			// A fresh seq is taken from prewithdraw. 38.5 is more than the 38.00 left after
			// withdrawing 12 from 50.00.
			again.data.put("aliaccountid", String.valueOf(userid * 10 + 1)).put("money", 38.5).put("pw", Screens.PAY_PASSWORD)
					.put("seq", b.paths.get("account/prewithdraw").answer(again).getString("seq"));
			assertEquals("提现金额超过账户余额", b.paths.get("account/baichuancashoutali").answer(again).getString("msg"));
			again.data.put("money", 12.0);
			// The same seq with an affordable 12.0 now gets status -3, because the refused request
			// already used it up.
			assertEquals(-3, b.paths.get("account/baichuancashoutali").answer(again).getInt("status"));
			// Neither direct request added a move.
			assertEquals(2, moves(b, userid).size());
		}
	}
}
