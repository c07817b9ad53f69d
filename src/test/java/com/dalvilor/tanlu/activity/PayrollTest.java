/*
 * Tests PayrollActivity, my payrolls split into paid and unpaid tabs, and sharing the red packet
 * of a paid payroll. list, count and row read the lv_payroll list past its header and footer
 * views. The first test checks a paid row, expands its work days, shares its red packet and checks
 * the packet the backend created, then removes that packet and switches to the unpaid tab. The
 * second seeds twelve payrolls for a new user and loads page two by calling the list's pull-up
 * listener.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My payrolls, paid and unpaid, with their work days, and sharing a paid payroll's red packet. */
@RunWith(TanluTestRunner.class)
public class PayrollTest {

	static ListView list(PayrollActivity payroll) {
		return ((PullToRefreshListView) payroll.findViewById(R.id.lv_payroll)).getRefreshableView();
	}

	static int count(PayrollActivity payroll) {
		ListAdapter adapter = list(payroll).getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list(payroll).getHeaderViewsCount() - list(payroll).getFooterViewsCount();
	}

	static View row(PayrollActivity payroll, int i) {
		return list(payroll).getAdapter().getView(i + list(payroll).getHeaderViewsCount(), null, list(payroll));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPaidAndUnpaidPayrollsAndSharesTheRedPacket() throws Exception {
		Backend backend = Screens.backend();
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		PayrollActivity payroll = Robolectric.buildActivity(PayrollActivity.class).setup().get();
		// The paid tab is shown first and the seeded account has one paid payroll.
		Screens.waitFor(() -> count(payroll) == 1);
		View paid = row(payroll, 0);
		assertEquals("车展礼仪", text(paid, R.id.tv_jobname));
		assertEquals("已支付", text(paid, R.id.tv_workstatus));
		assertEquals("650.00", text(paid, R.id.tv_total_salary));
		assertEquals("600元", text(paid, R.id.tv_salary));
		assertEquals("50元", text(paid, R.id.tv_bonus));
		assertEquals("表现优秀，奖励50元", text(paid, R.id.tv_reason));
		assertEquals(WorkTabTest.format("yyyy-MM-dd", -8) + " 18:30", text(paid, R.id.tv_pay_time));
		assertEquals("探路钱包", text(paid, R.id.tv_pay_type));
		LinearLayout days = (LinearLayout) paid.findViewById(R.id.ll_salary_details);
		assertEquals(View.GONE, days.getVisibility());
		// Tapping the work-time bar shows the per-day breakdown and changes its label to 收起.
		paid.findViewById(R.id.ll_work_time).performClick();
		assertEquals(View.VISIBLE, days.getVisibility());
		assertEquals("收起", text(paid, R.id.iv_up_down));
		assertEquals(WorkTabTest.format("MM月dd日", -10), text(days.getChildAt(0), R.id.tv_date));
		assertEquals("300元", text(days.getChildAt(1), R.id.tv_money));

		assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_share_red_packet).getVisibility());
		JSONObject seed;
		synchronized (backend) {
			// Seed payroll 8202; the packet created by sharing takes its redid.
			seed = backend.find("payrolls", "payrollno", "8202");
		}
		try {
			paid.findViewById(R.id.iv_share_red_packet).performClick();
			// The popup appears only after the server answers, so the test waits for a
			// SharePopUtils popup rather than any popup.
			Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopUtils);
			PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(share.isShowing());
			synchronized (backend) {
				// The share created a 5.00 packet with status 1 for user 10001 under the payroll's
				// redid.
				JSONObject red = backend.find("redpackets", "redid", seed.getInt("redid"));
				assertEquals(10001, red.getInt("userid"));
				assertEquals("5.00", red.getString("money"));
				assertEquals(1, red.getInt("status"));
			}
		} finally {
			synchronized (backend) {
				JSONArray reds = backend.state.getJSONArray("redpackets");
				// Walks backwards so removing an entry does not shift the next one to check past
				// the loop.
				for (int i = reds.length() - 1; i >= 0; i--)
					if (reds.getJSONObject(i).optInt("redid") == seed.optInt("redid"))
						reds.remove(i);
				// Dropping redid from the payroll leaves it as it was before the share.
				seed.remove("redid");
			}
		}

		payroll.findViewById(R.id.layout_wait_pay_container).performClick();
		// The unpaid tab also has one row, so the job name tells the reloaded list apart from the
		// paid one.
		Screens.waitFor(() -> count(payroll) == 1 && "餐厅服务员".equals(text(row(payroll, 0), R.id.tv_jobname)));
		View unpaid = row(payroll, 0);
		assertEquals("待支付", text(unpaid, R.id.tv_workstatus));
		assertEquals("288.00", text(unpaid, R.id.tv_total_salary));
		assertEquals(View.GONE, unpaid.findViewById(R.id.ll_pay_time_container).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.iv_share_red_packet).getVisibility());
	}

	@Test
	public void pullingUpAddsTheNextPage() throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		synchronized (backend) {
			int userid = backend.find("users", "phone", phone).getInt("userid");
			// payrollno joins 89, the userid and i as text; money runs from 100.00 for i = 0 to
			// 111.00 for i = 11.
			for (int i = 0; i < 12; i++)
				backend.add("payrolls", new JSONObject().put("payrollno", "89" + userid + i).put("userid", userid).put("resumeid", 0)
						.put("jobid", 1003).put("money", (100 + i) + ".00").put("haspay", "1").put("date", Backend.date(-1))
						.put("dates", new JSONArray().put(Backend.date(-2 - i))).put("payclock", "18:00"));
		}
		Screens.logIn(phone, "pw1234");
		PayrollActivity payroll = Robolectric.buildActivity(PayrollActivity.class).setup().get();
		// The first page stops at ten of the twelve.
		Screens.waitFor(() -> count(payroll) == 10);
		assertEquals("100.00", text(row(payroll, 0), R.id.tv_total_salary));
		PullToRefreshListView pull = (PullToRefreshListView) payroll.findViewById(R.id.lv_payroll);
		// Reads the pull-to-refresh view's field mOnRefreshListener2 and calls its
		// onPullUpToRefresh, as a pull-up gesture would.
		PullToRefreshBase.OnRefreshListener2<?> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		ReflectionHelpers.callInstanceMethod(listener, "onPullUpToRefresh", ReflectionHelpers.ClassParameter.from(PullToRefreshBase.class, pull));
		Screens.waitFor(() -> count(payroll) == 12);
		// Row 11 is the twelfth payroll seeded, so the second page appends the remaining two after
		// the first ten.
		assertEquals("111.00", text(row(payroll, 11), R.id.tv_total_salary));
	}
}
