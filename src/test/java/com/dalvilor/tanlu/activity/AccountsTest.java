/*
 * Robolectric tests, run under TanluTestRunner, that drive the withdrawal-account screens against
 * the shared backend replacement. Each test logs in through Screens, opens SwitchBanksActivity or
 * AddBankCardsActivity, types into fields and clicks, and waits with Screens.waitFor until answers
 * arrive. It then checks toasts, list rows and the backend's accounts table. Reads of backend
 * state are done inside synchronized (b). Every test except the eye test works with a fresh user
 * from newUser, so the seed's accounts do not leak into the counts.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add a withdrawal account (AddBankCardsActivity) and manage them (SwitchBanksActivity). */
@RunWith(TanluTestRunner.class)
public class AccountsTest {

	/** Waits for the screen's loading dialog to close. */
	private static void loaded() {
		// Passes when no dialog has been shown or the newest one is closed.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Enters the withdrawal password into the password dialog just opened, and confirms it. */
	private static void enterPayPassword(String pw) {
		// Waits until the newest dialog is the password dialog, recognised by its pass_word field.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pass_word) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pass_word)).setText(pw);
		// Clicking sub_cancle submits the typed password, as the method above describes.
		dialog.findViewById(R.id.sub_cancle).performClick();
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String rowText(ListView list, int row, int id) {
		// The row is built fresh with a null convertView, so its text comes from the adapter's
		// binding for that position.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static List<JSONObject> accounts(Backend b, int userid) {
		List<JSONObject> accounts = new ArrayList<>();
		// Scans the whole accounts table in stored order; callers hold the lock on b.
		for (JSONObject account : b.each("accounts")) {
			if (account.optInt("userid") == userid) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	@Test
	public void addAlipayAndABankCardThenDeleteOne() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend b = Screens.backend();
		int userid;
		synchronized (b) {
			// userid is read under the lock because the backend runs on other threads.
			userid = b.find("users", "phone", phone).getInt("userid");
		}
		SwitchBanksActivity manage = Robolectric.buildActivity(SwitchBanksActivity.class,
				new Intent().putExtra("from", "stuPacketActivity")).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.tixian_total_bank_count);
		loaded();
		// A fresh user starts with no accounts, and the empty view's second child carries the
		// message.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("您还没有添加提现账号", ((TextView) ((ViewGroup) list.getEmptyView()).getChildAt(1)).getText().toString());
		manage.findViewById(R.id.container_add_banks).performClick();
		// Adding an account first asks for the withdrawal password, which newUser set to
		// PAY_PASSWORD.
		enterPayPassword(Screens.PAY_PASSWORD);
		// The add screen only starts once the password has been handled, so the test waits for it.
		Screens.waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
		Intent add = shadowOf(manage).getNextStartedActivity();
		assertEquals(AddBankCardsActivity.class.getName(), add.getComponent().getClassName());

		// Alipay, the default type.
		AddBankCardsActivity alipay = Robolectric.buildActivity(AddBankCardsActivity.class, add).setup().get();
		loaded();
		type(alipay, R.id.ed_zhifubao_accout, "zhang@example.com");
		type(alipay, R.id.ed_zhifubao_accout_config, "zhang@example.com");
		type(alipay, R.id.ed_userName, "张三");
		alipay.findViewById(R.id.submit).performClick();
		// Submitting shows a confirmation dialog before anything is sent.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您输入的支付宝账户名为  zhang@example.com，为保证您的资金安全请打开支付宝核对后确认。",
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.dialog_buttom_ok).performClick();
		// The screen finishes once the account has been accepted, and it starts
		// SwitchBanksActivity.
		Screens.waitFor(alipay::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(SwitchBanksActivity.class.getName(), shadowOf(alipay).getNextStartedActivity().getComponent().getClassName());

		// A bank card: type, bank, city (through the city list), number and holder.
		ActivityController<AddBankCardsActivity> controller = Robolectric.buildActivity(AddBankCardsActivity.class, add).setup();
		AddBankCardsActivity card = controller.get();
		loaded();
		card.findViewById(R.id.tv_account_type).performClick();
		// Item 1 of the account-type dialog is the bank card, which brings up layout_bank.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.VISIBLE, card.findViewById(R.id.layout_bank).getVisibility());
		assertEquals("温馨提示：仅支持储蓄卡", ((TextView) card.findViewById(R.id.tv_bank_or_zhi)).getText().toString());
		card.findViewById(R.id.bind_user_bankname).performClick();
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, banks.getListView().getAdapter().getCount());
		// Of the five banks, item 4 is 招商银行, as the toast confirms.
		shadowOf(banks).clickOnItem(4);
		assertEquals("选择的银行为：招商银行", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.bind_user_bankcity).performClick();
		Intent area = shadowOf(card).getNextStartedActivity();
		assertTrue(area.getBooleanExtra("areaforall", false));
		// Pausing stands for leaving the card screen for the city list; after resume the card
		// screen is expected to show the picked city.
		controller.pause();
		ChooseAreaActivity cities = Robolectric.buildActivity(ChooseAreaActivity.class, area).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_area);
		// The backend offers three cities, and row 1 is 上海.
		Screens.waitFor(() -> cityList.getAdapter().getCount() == 3);
		cityList.performItemClick(cityList.getAdapter().getView(1, null, cityList), 1, 1);
		assertTrue(cities.isFinishing());
		controller.resume();
		assertEquals("上海", ((TextView) card.findViewById(R.id.bind_user_bankcity)).getText().toString());
		type(card, R.id.bind_user_bankNo, "6225880099991234");
		type(card, R.id.bind_user_bankNo_config, "6225880099991234");
		type(card, R.id.bind_user_name, "张三");
		card.findViewById(R.id.submit).performClick();
		Screens.waitFor(card::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		synchronized (b) {
			List<JSONObject> mine = accounts(b, userid);
			// Accounts are stored in the order they were added, so Alipay comes first and the card
			// second.
			assertEquals(2, mine.size());
			assertEquals("zhang@example.com", mine.get(0).getString("accountno"));
			assertEquals("招商银行", mine.get(1).getString("bankname"));
			assertEquals("上海", mine.get(1).getString("cityname"));
			assertEquals("张三", mine.get(1).getString("username"));
		}

		// The list, and deleting the Alipay account after the password.
		SwitchBanksActivity after = Robolectric.buildActivity(SwitchBanksActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ListView accounts = (ListView) after.findViewById(R.id.tixian_total_bank_count);
		Screens.waitFor(() -> accounts.getAdapter().getCount() == 2);
		assertEquals("支付宝", rowText(accounts, 0, R.id.tv_bankName));
		// Masking as asserted: the Alipay number keeps its first four characters, the card keeps
		// its last four, and the holder's name has its first character hidden.
		assertEquals("zhan******", rowText(accounts, 0, R.id.tv_bankNo));
		assertEquals("招商银行", rowText(accounts, 1, R.id.tv_bankName));
		assertEquals("-上海", rowText(accounts, 1, R.id.tv_city));
		assertEquals("******1234", rowText(accounts, 1, R.id.tv_bankNo));
		assertEquals("*三", rowText(accounts, 1, R.id.tv_userName));
		// The long-click listener is called directly, which is how deleting a row is started.
		accounts.getOnItemLongClickListener().onItemLongClick(accounts, accounts.getAdapter().getView(0, null, accounts), 0, 0);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该支付宝账号吗？", ((TextView) sure.findViewById(R.id.message)).getText().toString());
		sure.findViewById(R.id.dialog_buttom_ok).performClick();
		// Deleting also asks for the withdrawal password after the confirmation.
		enterPayPassword(Screens.PAY_PASSWORD);
		// Both the toast and the reloaded list must show the deletion before the test moves on.
		Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && accounts.getAdapter().getCount() == 1);
		assertEquals("招商银行", rowText(accounts, 0, R.id.tv_bankName));
		synchronized (b) {
			assertEquals(1, accounts(b, userid).size());
			// The remaining account is the bank card; Alipay accounts are stored with accounttype
			// "2", as in the next test.
			assertEquals("1", accounts(b, userid).get(0).getString("accounttype"));
		}
	}

	@Test
	public void eachRowsEyeShowsItsOwnAccount() throws Exception {
		// The seed's student already has two accounts: a bank card in row 0 and Alipay in row 1.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		SwitchBanksActivity manage = Robolectric.buildActivity(SwitchBanksActivity.class,
				new Intent().putExtra("from", "stuPacketActivity")).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.tixian_total_bank_count);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		// Two separate row views are built so the test can check that the eye on row 1 reveals row
		// 1's own number.
		View bank = list.getAdapter().getView(0, null, list);
		View alipay = list.getAdapter().getView(1, null, list);
		bank.findViewById(R.id.iv_eye).performClick();
		alipay.findViewById(R.id.iv_eye).performClick();
		assertEquals("wangxm@example.com", ((TextView) alipay.findViewById(R.id.tv_bankNo)).getText().toString());
		// Binding row 1 into row 0's view must clear the city, so a reused view does not keep the
		// bank's city.
		assertEquals("", ((TextView) list.getAdapter().getView(1, bank, list).findViewById(R.id.tv_city)).getText().toString());
	}

	@Test
	public void theScreenChecksTheCardAndTheServerRefusesOneAddedTwice() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		synchronized (b) {
			int userid = b.find("users", "phone", phone).getInt("userid");
			// The duplicate is placed straight into the backend before login; userid × 10 keeps
			// its accountid different for each user.
			b.add("accounts", new JSONObject().put("accountid", userid * 10).put("userid", userid).put("accounttype", "2")
					.put("accountno", "li@example.com").put("username", "李四"));
		}
		Screens.logIn(phone, "pw1234");
		AddBankCardsActivity screen = Robolectric.buildActivity(AddBankCardsActivity.class).setup().get();
		loaded();
		type(screen, R.id.ed_zhifubao_accout, "li@example.com");
		type(screen, R.id.ed_zhifubao_accout_config, "li@example.com");
		type(screen, R.id.ed_userName, "李");
		screen.findViewById(R.id.submit).performClick();
		// A one-character name is refused by the screen with a toast before any confirmation or
		// request.
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.ed_userName, "李四");
		screen.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok).performClick();
		// The server refuses the second copy, and the screen stays open without starting anything.
		Screens.waitFor(() -> "该支付宝账号已添加".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aKeyOtherThanBackLeavesTheScreenOpen() throws Exception {
		Screens.logIn(Screens.newUser("pw1234"), "pw1234");
		SwitchBanksActivity manage = Robolectric.buildActivity(SwitchBanksActivity.class).setup().get();
		loaded();
		// Only a volume key is sent, and the screen is expected to stay open.
		manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(!manage.isFinishing());
	}
}
