/*
 * Checks chat through the RongIM client. After login it waits until the backend holds an IM token
 * for the user and the client reports CONNECTED. It then opens the detail screens of jobs 1001 and
 * 1002 and taps consult on each, which must leave a conversation with each job's business. Finally
 * it opens the home tab and taps its chat entry, which must start ConversationListActivity with
 * both business names in RongContext's user-info cache. For a new user, that message centre keeps
 * the latest-notice row hidden.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.fragment.HomeFragment;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Chat with a business from its job, and the message centre with the latest notice. */
@RunWith(TanluTestRunner.class)
public class ChatTest {

	/**
	 * Scans the client's current conversation list and returns true on the first one whose target
	 * id matches, false if none does.
	 */
	static boolean chatsWith(String targetId) {
		for (Conversation conversation : RongIMClient.getInstance().getConversationList())
			if (conversation.getTargetId().equals(targetId))
				return true;
		return false;
	}

	/**
	 * optString gives an empty string when the user has no imtoken field, so this is false until
	 * the backend has stored a token longer than two characters.
	 */
	static boolean hasImToken(Backend backend, String phone) {
		synchronized (backend) {
			return backend.find("users", "phone", phone).optString("imtoken").length() > 2;
		}
	}

	@Test
	public void chatWithTheBusinessOfAJob() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend backend = Screens.backend();
		// Waits for both the stored token and a connected client before the first consult tap.
		Screens.waitFor(() -> hasImToken(backend, phone) && RongIMClient.getInstance().getCurrentConnectionStatus()
				== RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);

		// Each detail screen is given time to fill in the company name before consult is tapped;
		// jobs 1001 and 1002 are expected to lead to targets c501 and c502.
		for (String jobId : new String[] { "1001", "1002" }) {
			JobDetailActivity2 detail = Robolectric.buildActivity(JobDetailActivity2.class,
					new Intent().putExtra("jobId", jobId)).setup().get();
			Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_corp_name)).length() > 0);
			detail.findViewById(R.id.btn_consult_bottom).performClick();
		}
		assertTrue(chatsWith("c501"));
		assertTrue(chatsWith("c502"));

		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment is looked up by its tag 首页.
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
		Screens.waitFor(() -> home.getView() != null);
		home.getView().findViewById(R.id.rl_liaotian).performClick();
		// peek leaves the started intent queued, so getNextStartedActivity below can still take it
		// to build the message centre.
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
				&& ConversationListActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals("北京乐活餐饮有限公司", RongContext.getInstance().getUserInfoFromCache("c501").getName());
		assertEquals("星光会展服务有限公司", RongContext.getInstance().getUserInfoFromCache("c502").getName());
		// A new user has no notices yet: once the answer (unread count 0) is in, the latest-notice row stays hidden (NoticesTest shows it for the seed student).
		ConversationListActivity center = Robolectric.buildActivity(ConversationListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The unread count is a private string field read by reflection; it reads "0" only once
		// the answer has been handled.
		Screens.waitFor(() -> "0".equals(ReflectionHelpers.getField(center, "count")));
		assertEquals(View.GONE, center.findViewById(R.id.ll_tixingxiaoxi).getVisibility());
	}
}
