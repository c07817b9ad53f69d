/*
 * Tests the 我 tab of the main screen against the test backend: what it shows and where its taps
 * lead. openMeTab marks the app as already launched, builds MainActivity, switches to the fourth
 * tab and waits until both the approval status and the invite line have text. The first test seeds
 * a new user's flags, red packets and a raised app version, then checks the header, the dots and
 * three taps. The app version lives in the shared backend state, so the finally block sets it
 * back; the second test expects the version dot to be hidden.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.fragment.MeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 我 tab shows the profile header and badges (user/usercenter), the invite line (activity/laxinfee) and the new-version dot. */
@RunWith(TanluTestRunner.class)
public class MeTabTest {

	/** Starts the app (not for the first time) and switches to the 我 tab, whose answers have arrived when this returns. */
	static MeFragment openMeTab() {
		// Committed before the activity is built, so MainActivity reads the flag during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		// setup() drives the activity through create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		// Running the pending main-looper tasks lets the tab switch attach its fragment; without
		// this the tag lookup below can return null.
		shadowOf(Looper.getMainLooper()).idle();
		MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("我");
		// Each text view is filled by a different server answer, so waiting on both means the tab
		// has loaded.
		Screens.waitFor(() -> text(me.getView(), R.id.tv_approve_status).length() > 0
				&& text(me.getView(), R.id.tv_invation).length() > 0);
		return me;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
	 * absent under root.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void headerBadgesRedPacketDotInviteAndNewVersion() throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		// The backend's data is touched while holding its monitor, as elsewhere in these tests.
		synchronized (backend) {
			// These flags produce the 已认证 and 已实名 texts and the visible iv_is_open icon asserted
			// below.
			JSONObject user = backend.find("users", "phone", phone).put("verifystatus", "1").put("isopeninsure", "1");
			int userid = user.getInt("userid");
			// Two packets with status 1 and one with status 2; the asserted red_point dots on the
			// page and on the tab depend on this seed.
			for (int status : new int[] { 1, 1, 2 }) {
				backend.add("redpackets", new JSONObject().put("redid", userid * 10 + status).put("userid", userid)
						.put("money", "5").put("type", "1").put("typeid", 1).put("rule", "注册红包").put("status", status)
						.put("endday", 30).put("date", Backend.date(30)));
			}
			// A version above the seeded 1.0 is what makes version_red_point show; the finally
			// block restores 1.0.
			backend.state.getJSONObject("appversion").put("version", "1.1");
		}
		try {
			Screens.logIn(phone, "pw1234");
			MeFragment me = openMeTab();
			View view = me.getView();
			assertEquals("测试用户", text(view, R.id.tv_userName));
			assertEquals(phone, text(view, R.id.tv_userTel));
			assertEquals("已认证", text(view, R.id.tv_approve_status));
			assertEquals("已实名", text(view, R.id.tv_auth_status));
			assertEquals(View.VISIBLE, view.findViewById(R.id.iv_is_open).getVisibility());
			assertEquals(View.VISIBLE, view.findViewById(R.id.red_point).getVisibility());
			// The tab widget's fourth child is the 我 tab's own view, which carries a separate
			// red_point.
			View meTab = ((FragmentTabHost) me.getActivity().findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3);
			assertEquals(View.VISIBLE, meTab.findViewById(R.id.red_point).getVisibility());
			assertEquals("邀请好友，双方都得红包", text(view, R.id.tv_invation));
			// The version answer is not among those openMeTab waits for, so it gets its own wait.
			Screens.waitFor(() -> view.findViewById(R.id.version_red_point).getVisibility() == View.VISIBLE);

			view.findViewById(R.id.ll_share_container).performClick();
			// getNextStartedActivity removes the intent it returns, so each assertion sees the
			// screen started by the click just before it.
			assertEquals(InvitationUserActivity.class.getName(),
					shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
			view.findViewById(R.id.container_stuMsg).performClick();
			assertEquals(UserResumeActivity.class.getName(),
					shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());

			// The new user's resume is not complete: verification waits for it.
			view.findViewById(R.id.rl_trueName).performClick();
			// The dialog's message sits in its content view; a ClassCastException or
			// NullPointerException here means no dialog of this layout was shown.
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("您还未完善简历，完善简历后可申请实名认证!", text(dialog.findViewById(android.R.id.content), R.id.message));
			dialog.findViewById(R.id.dialog_buttom_ok).performClick();
			assertEquals(ResumeActivity.class.getName(),
					shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			synchronized (backend) {
				backend.state.getJSONObject("appversion").put("version", "1.0");
			}
		}
	}

	@Test
	public void aFullResumeLeadsToVerification() {
		// The seeded account's resume is complete, so tapping rl_trueName below opens
		// TrueNameActivity at once, with no dialog.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		MeFragment me = openMeTab();
		View view = me.getView();
		assertEquals("王小明", text(view, R.id.tv_userName));
		// The app version is at 1.0 again here, so the dot stays hidden.
		assertEquals(View.GONE, view.findViewById(R.id.version_red_point).getVisibility());
		view.findViewById(R.id.rl_trueName).performClick();
		Intent verify = shadowOf(me.getActivity()).getNextStartedActivity();
		assertEquals(TrueNameActivity.class.getName(), verify.getComponent().getClassName());
	}
}
