/*
 * Tests the notice flow from the unread badge to every notice's target screen. The test snapshots
 * each message's read flag, logs in, waits for the unread count of 5 on the main screen and the
 * message center, then opens the full list. It loads two pages (10 rows, then 17), taps each of
 * the 17 rows in order and checks the screen and extra per ROUTES. After that every message must
 * be read and the badge hidden; the finally block writes the snapshot back so other tests see the
 * seeded read states.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notifications — the latest one and the unread count, the list page by page, marking read, opening each one's screen. */
@RunWith(TanluTestRunner.class)
public class NoticesTest {

	/** Where each seeded notice type leads: the screen, and the extra it is given (name, value) if any. */
	private static final Object[][] ROUTES = {
			{ "JOBPROCESS_JOB_ROLLCALL", UserSignActivity.class, null, null },
			{ "JOBPROCESS_JOB_REMIND", JobRemindActivity.class, "resumeid", "3003" },
			{ "ARTICLE", MyCollectionDetailsActivity.class, "id", "601" },
			{ "CORPMONEY_BACK_PAY", PacketBalanceActivity.class, null, null },
			{ "CORPMONEY_PURCHASE_INS_SUCCESS", StuSomeWorkDetailsActivity.class, "resumeid", "3003" },
			{ "JOBPROCESS_SIGNED", StuSomeWorkDetailsActivity.class, "resumeid", "3003" },
			{ "USERMONEY_REDPACKETADD", MyPacketActivity.class, null, null },
			{ "JOBPROCESS_REFUSE_CORP", StuSomeWorkDetailsActivity.class, "resumeid", "3006" },
			{ "JOBPROCESS_APPLYREFUSE_SYSTEM", StuSomeWorkDetailsActivity.class, "resumeid", "3006" },
			{ "JOBPROCESS_UNSIGNED", StuSomeWorkDetailsActivity.class, "resumeid", "3006" },
			{ "JOB_AUTH_PASS", JobDetailActivity2.class, "jobId", "1009" },
			{ "USERMONEY_CASHOUT_SUCCESS", PacketBalanceActivity.class, null, null },
			{ "USERMONEY_CASHOUT_FAILURE", PacketBalanceActivity.class, null, null },
			{ "JOBPROCESS_SIGNED_CONTINUED", StuSomeWorkDetailsActivity.class, "resumeid", "3004" },
			{ "CORPMONEY_PAY", PayrollActivity.class, null, null },
			{ "USER_AUTH_PASS", TrueNameActivity.class, null, null },
			{ "USER_AUTH_REJECTED", TrueNameActivity.class, null, null } };

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The rows the list shows: its adapter's views, past the pull-to-refresh header. */
	private static View row(ListView list, int i) {
		// Passing null as the convert view makes the adapter build a fresh row view.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Maps msgid to isread; optInt yields 0 for a missing flag, so such a message counts as
	 * unread.
	 */
	private static Map<Integer, Integer> readState(Backend backend) {
		Map<Integer, Integer> read = new HashMap<>();
		synchronized (backend) {
			for (JSONObject msg : backend.each("msgs")) {
				read.put(msg.optInt("msgid"), msg.optInt("isread"));
			}
		}
		return read;
	}

	@Test
	public void latestAndUnreadCountListPagesMarkReadAndOpenEachScreen() throws Exception {
		Backend backend = Screens.backend();
		// Taken before anything runs, because opening notices marks them read in the shared
		// backend.
		Map<Integer, Integer> before = readState(backend);
		try {
			Screens.logIn(Screens.PHONE, Screens.PASSWORD);
			RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
					.putBoolean("isFirst", false).commit();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The badge view may be absent or hidden until the counts arrive, so it is checked for
			// null and visibility before its text is read.
			Screens.waitFor(() -> main.findViewById(R.id.tv_xiaoxishu) != null && main.findViewById(R.id.tv_xiaoxishu).isShown()
					&& "5".equals(text(main.getWindow().getDecorView(), R.id.tv_xiaoxishu)));
			ConversationListActivity center = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
			View latest = center.findViewById(R.id.ll_tixingxiaoxi);
			Screens.waitFor(() -> "5".equals(text(center.getWindow().getDecorView(), R.id.tv_xiaoxishu)));
			assertEquals(View.VISIBLE, latest.getVisibility());
			assertEquals("「地铁站传单派发」现场点名开始了，请输入商家给出的点名码签到。", text(latest, R.id.tv_zhengwen));
			// Today's midnight plus 8:30, that is (8 × 60 + 30) × 60000 = 30,600,000 ms later.
			long sent = Backend.millis(Backend.today()) + (8 * 60 + 30) * 60000L;
			// The center shows the time as MM-dd, two spaces, then HH:mm; the list rows use
			// yyyy-MM-dd HH:mm for the same moment.
			assertEquals(new SimpleDateFormat("MM-dd  HH:mm").format(sent), text(latest, R.id.tv_zuixinshijian));

			latest.performClick();
			Intent open = shadowOf(center).getNextStartedActivity();
			assertEquals(StuMessageActivity.class.getName(), open.getComponent().getClassName());
			StuMessageActivity messages = Robolectric.buildActivity(StuMessageActivity.class, open).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.lv_message);
			ListView list = pull.getRefreshableView();
			// The first page holds ten rows; the pull-up below brings the other seven.
			Screens.waitFor(() -> rows(list) == 10);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(sent), text(row(list, 0), R.id.tv_msg_time));
			assertEquals("明天有「地铁站传单派发」的工作，请按时到岗。", text(row(list, 1), R.id.tv_msg_content));

			Screens.pullUp(pull);
			Screens.waitFor(() -> rows(list) == 17);
			assertEquals("您的实名认证未通过：身份证照片不清晰，请重新上传。", text(row(list, 16), R.id.tv_msg_content));

			for (int i = 0; i < ROUTES.length; i++) {
				// The position passed is shifted by the header count, while the id is the plain
				// row index.
				list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
				Intent next = shadowOf(messages).getNextStartedActivity();
				// Mismatches name the notice type, which shows which route failed.
				assertEquals(ROUTES[i][0].toString(), ((Class<?>) ROUTES[i][1]).getName(), next.getComponent().getClassName());
				if (ROUTES[i][2] != null) {
					assertEquals(ROUTES[i][0].toString(), ROUTES[i][3], next.getStringExtra((String) ROUTES[i][2]));
				}
			}
			// Marking read reaches the backend asynchronously, so the test waits until no message
			// has isread 0.
			Screens.waitFor(() -> !readState(backend).containsValue(0));
			// No toast means none of the taps or read requests reported an error.
			assertNull(ShadowToast.getTextOfLatestToast());
			ConversationListActivity again = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
			Screens.waitFor(() -> again.findViewById(R.id.ll_tixingxiaoxi).getVisibility() == View.VISIBLE);
			// With nothing unread the count view is INVISIBLE while the latest-notice block stays
			// VISIBLE.
			assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_xiaoxishu).getVisibility());
		} finally {
			synchronized (backend) {
				for (JSONObject msg : backend.each("msgs")) {
					// Restores each message's flag as it was before the test.
					msg.put("isread", before.get(msg.optInt("msgid")));
				}
			}
		}
	}
}
