/*
 * Opens the invite screen for the seed user and checks the reward figures, the rules dialog and
 * the share popup against the shared test backend. The figures load after the screen opens, so the
 * test first waits for the total. The share popup follows a short-link request, and the backend
 * records that request's long link as the last entry of state's shorturls array.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite friends — my rewards and the rules, and sharing my invite link shortened. */
@RunWith(TanluTestRunner.class)
public class InviteFriendsTest {

	/**
	 * Reads the text of a TextView by id. A view of another type makes the cast throw.
	 */
	private static String text(InvitationUserActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsRewardsAndRulesAndSharesTheShortLink() throws Exception {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		InvitationUserActivity invite = Robolectric.buildActivity(InvitationUserActivity.class).setup().get();
		// Waiting on the total means the load has arrived before the count and per-invite rewards
		// are read.
		Screens.waitFor(() -> "6.00".equals(text(invite, R.id.tv_user_totalmoney)));
		assertEquals("3", text(invite, R.id.tv_person_count));
		// The 2 and 5 here are the inviter's and the friend's rewards, and they match the rule
		// text checked below.
		assertEquals("2", text(invite, R.id.tv_money));
		assertEquals("5", text(invite, R.id.tv_money_1));

		invite.findViewById(R.id.tv_rule).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertEquals("好友通过你的邀请注册成功，你得2元红包，好友得5元红包；邀请满20人可提现。",
				((TextView) rules.findViewById(R.id.tv_rule_content)).getText().toString());
		rules.dismiss();

		invite.findViewById(R.id.btn).performClick();
		// The popup appears only after the link request returns, so the test polls the
		// application's latest popup window.
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		Backend backend = Screens.backend();
		synchronized (backend) {
			JSONArray links = backend.state.getJSONArray("shorturls");
			// The newest entry is the last one, and it is the long link for inviter 10001, the
			// seed student's id.
			assertEquals("http://m.jobapp.example/activity/laxin?inviter=10001", links.getString(links.length() - 1));
		}
		// The success toast shows after the tap, so the test waits for it.
		share.getContentView().findViewById(R.id.tv_weixin).performClick();
		Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
