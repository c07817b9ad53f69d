/*
 * Covers the two ways MainActivity starts. On the first run it finishes at once and starts
 * GuideActivity, whose start button on the last page leads back to MainActivity with its four
 * tabs. On a later run, with isFirst false and a saved user id and token in the "tanlu"
 * preferences, it logs in again in the background, sets the push alias and tags, and offers the
 * update that the test arranges by raising the backend's app version. The download is then
 * confirmed and checked in the app's cache. The finally block puts the version back to 1.0, since
 * the backend is shared with other tests.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.TabWidget;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.fragment.HomeFragment;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dalvilor.tanlu.TanluTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A fresh start shows the guide, and going on from it shows the four tabs; a later start logs in
 * again, registers the push alias and tags, and offers a newer version for download.
 */
@RunWith(TanluTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheFourTabs() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(first.get().isFinishing());
		// The guide intent is read from the application's record of started activities.
		Intent guideIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// Jumps straight to the last page, where the start button is clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.btn_start).performClick();
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		// Idling the main looper runs the work posted during setup before the tabs are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!main.isFinishing());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
		TabWidget widget = tabs.getTabWidget();
		String[] titles = { "首页", "工作", "发现", "我" };
		assertEquals(titles.length, widget.getTabCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tv_icon)).getText().toString());
		// Fragments are tagged with their tab titles, so 首页 finds the home fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
	}

	@Test
	public void laterStartLogsInAgainAndDownloadsANewerVersion() throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pass1234");
		JSONObject saved;
		synchronized (backend) {
			// find returns the backend's own record, so the token put here is the one the app's
			// saved login must match.
			saved = backend.find("users", "phone", phone).put("token", "the-saved-token");
			backend.state.getJSONObject("appversion").put("version", "1.1");
		}
		try {
			// The saved username is the user id and the saved password is the token, not the phone
			// number and login password.
			RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
					.putBoolean("isFirst", false).putString("username", saved.getString("userid"))
					.putString("password", "the-saved-token").commit();
			Robolectric.buildActivity(MainActivity.class).setup();

			// The login runs in the background, so the user appears only after a wait.
			Screens.waitFor(() -> TanluCApplication.getApplication().getUser_2() != null);
			assertEquals(phone, TanluCApplication.getApplication().getUser_2().getPhone());
			// The JPushInterface class on the test classpath keeps the last alias and tags in
			// static fields, read here by reflection.
			Screens.waitFor(() -> ("prod_appuser_alias_" + saved.optString("userid")).equals(
					ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "alias")));
			Set<String> tags = ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "tags");
			assertTrue(tags.contains("city_1"));

			// The home tab's progress dialog may come before or after the update dialog.
			Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_update_content) != null));
			// The update dialog is picked by its content view rather than taken as the latest
			// dialog.
			Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_update_content) != null).findFirst().get();
			assertEquals("修复了已知问题，体验更流畅。", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
			update.findViewById(R.id.btn_ok).performClick();
			// Not on Wi-Fi: the download is confirmed first.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok).performClick();
			// Into the app's own cache, where no other app can swap it before it is installed.
			File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "updates/tanluCus.apk");
			// This is the file the backend serves as the download.
			File served = new File("stubs/backend/download/tanlu.apk");
			// Only the file lengths are compared, and the download is complete once they match.
			Screens.waitFor(() -> apk.length() == served.length());
		} finally {
			synchronized (backend) {
				// Runs even when an assertion fails, so later tests see the backend's version as
				// 1.0 again.
				backend.state.getJSONObject("appversion").put("version", "1.0");
			}
		}
	}
}
