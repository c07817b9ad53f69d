/*
 * Checks PacketBalanceActivity's statement list against moves seeded in the shared backend for a
 * new user. The first test adds sixteen days of income plus one newer withdrawal. It expects
 * fifteen rows on the first page and the remaining two after a pull-up, with the withdrawal signed
 * minus and income signed plus. The second test checks that pulling down after an empty second
 * page leaves the first page shown once instead of appending it again.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The account statement (PacketBalanceActivity), newest first, page by page. */
@RunWith(TanluTestRunner.class)
public class StatementTest {

	private static String text(ListView list, int row, int id) {
		// Offsets by the header count, since the adapter of a pull-to-refresh list puts its header
		// views before the data rows; row 0 is then the newest move.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void statementListsMovesNewestFirstPageByPage() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		synchronized (b) {
			int userid = b.find("users", "phone", phone).getInt("userid");
			// Sixteen income moves, one for each day from -17 to -2; the amount is "1" followed by
			// the day count, so day -2 gives 12.00 and day -17 gives 117.00.
			for (int day = -17; day <= -2; day++) {
				b.add("moves", new JSONObject().put("userid", userid).put("type", "1").put("typedesc", "工资收入")
						.put("money", "1" + (-day) + ".00").put("remark", "").put("date", Backend.date(day)).put("time", "18:00"));
			}
			// On day -1 this withdrawal is the newest move, so it lands in row 0.
			b.add("moves", new JSONObject().put("userid", userid).put("type", "2").put("typedesc", "提现").put("money", "20.00")
					.put("remark", "提现至支付宝(test******)").put("date", Backend.date(-1)).put("time", "09:30"));
		}
		Screens.logIn(phone, "pw1234");

		PacketBalanceActivity statement = Robolectric.buildActivity(PacketBalanceActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) statement.findViewById(R.id.lv_packet);
		ListView list = pull.getRefreshableView();
		// Of the seventeen moves, the first page shows fifteen.
		Screens.waitFor(() -> rows(list) == 15);
		assertEquals("提现", text(list, 0, R.id.tv_typedesc));
		assertEquals("-20.00", text(list, 0, R.id.tv_money));
		assertEquals(Backend.date(-1) + " 09:30", text(list, 0, R.id.tv_time));
		assertEquals("提现至支付宝(test******)", text(list, 0, R.id.tv_remark));
		assertEquals("工资收入", text(list, 1, R.id.tv_typedesc));
		assertEquals("+12.00", text(list, 1, R.id.tv_money));
		assertEquals(Backend.date(-2) + " 18:00", text(list, 1, R.id.tv_time));
		// Row 14 is day -15, so its amount is "1" + "15" = 115.00.
		assertEquals("+115.00", text(list, 14, R.id.tv_money));

		Screens.pullUp(pull);
		Screens.waitFor(() -> rows(list) == 17);
		// The second page holds days -16 and -17, the oldest move coming last.
		assertEquals("+116.00", text(list, 15, R.id.tv_money));
		assertEquals(Backend.date(-17) + " 18:00", text(list, 16, R.id.tv_time));
	}

	@Test
	public void pullDownAfterTheLastPageShowsTheFirstPageOnce() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend b = Screens.backend();
		synchronized (b) {
			int userid = b.find("users", "phone", phone).getInt("userid");
			b.add("moves", new JSONObject().put("userid", userid).put("type", "1").put("typedesc", "工资收入")
					.put("money", "50.00").put("remark", "").put("date", Backend.date(-1)).put("time", "18:00"));
		}
		Screens.logIn(phone, "pw1234");

		PacketBalanceActivity statement = Robolectric.buildActivity(PacketBalanceActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) statement.findViewById(R.id.lv_packet);
		// The single seeded move fills the first page.
		Screens.waitFor(() -> rows(pull) == 1);
		// Page 2 is empty; the pull-down after it reloads page 1 in place.
		Screens.pullUp(pull);
		// Settling and waiting for the refresh to end makes the empty second page finish loading
		// before the pull-down starts.
		Screens.settle();
		Screens.waitFor(() -> !pull.isRefreshing());
		Screens.pullDown(pull);
		Screens.settle();
		Screens.waitFor(() -> !pull.isRefreshing());
		// One row shows the reloaded first page took the place of the old rows rather than being
		// added to them.
		assertEquals(1, rows(pull));
	}
}
