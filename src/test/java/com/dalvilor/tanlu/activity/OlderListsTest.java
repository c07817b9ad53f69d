/*
 * Tests two older list screens: StuWorkActivity with my applications and their actions, and
 * StuWorkMoneyActivity with my payslips. Both lists sit in the pull-to-refresh view mlv; list,
 * count and row read them past header and footer views. statuses waits until the rows show exactly
 * the given statuses in order, and confirm taps a row button, accepts its dialog and waits for the
 * success toast. The action test seeds four resumes for a new user and checks the row states and
 * backend statuses after each action; the paging test checks that returning to the screen or
 * acting on a row reloads the first page.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older lists, my applications with sign, refuse, cancel and terminate (StuWorkActivity) and my payslips (StuWorkMoneyActivity). */
@RunWith(TanluTestRunner.class)
public class OlderListsTest {

	static ListView list(android.app.Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.mlv)).getRefreshableView();
	}

	static int count(android.app.Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// Zero while no adapter is set, before the first answer; otherwise the adapter's count
		// minus header and footer views.
		return adapter == null ? 0 : adapter.getCount() - list(activity).getHeaderViewsCount() - list(activity).getFooterViewsCount();
	}

	static View row(android.app.Activity activity, int i) {
		return list(activity).getAdapter().getView(i + list(activity).getHeaderViewsCount(), null, list(activity));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows these statuses, top down. */
	static void statuses(StuWorkActivity work, String... statuses) {
		Screens.waitFor(() -> {
			// Both the row count and every status must match, so a longer list or a reordering
			// keeps waiting.
			if (count(work) != statuses.length)
				return false;
			for (int i = 0; i < statuses.length; i++)
				if (!statuses[i].equals(text(row(work, i), R.id.tv_applystatus)))
					return false;
			return true;
		});
	}

	/** Taps a row's button and confirms the dialog with this message. */
	static void confirm(StuWorkActivity work, int row, int button, String message) {
		row(work, row).findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
		Screens.waitFor(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast stops the next confirm's wait from matching this one's 请求成功.
		ShadowToast.reset();
	}

	@Test
	public void signsRefusesCancelsAndTerminatesMyApplications() throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		// The list shows these newest first, so row i holds resumes[3 - i]: status 2 shows 待签约, 1
		// shows 待邀约 and 3 shows 已签约.
		int[] status = { 3, 1, 2, 2 };
		JSONObject[] resumes = new JSONObject[4];
		synchronized (backend) {
			int userid = backend.find("users", "phone", phone).getInt("userid");
			for (int i = 0; i < 4; i++) {
				// Gives each new user a block of four ids; for example userid 10005 gives 10005 %
				// 40 = 5 and ids 8820 to 8823.
				int resumeid = 8800 + userid % 40 * 4 + i;
				resumes[i] = backend.add("resumes", WorkTabTest.resume(resumeid, userid, 1007, status[i], 3));
			}
			// The reminder belongs to resumes[0], the signed one, which is row 3 on screen.
			backend.add("reminds", new JSONObject().put("resumeid", resumes[0].getInt("resumeid")).put("userid", userid));
		}
		Screens.logIn(phone, "pw1234");
		StuWorkActivity work = Robolectric.buildActivity(StuWorkActivity.class).setup().get();
		statuses(work, "待签约", "待签约", "待邀约", "已签约");
		View row = row(work, 0);
		assertEquals("咖啡店兼职店员", text(row, R.id.jobname));
		assertEquals(WorkTabTest.format("MM.dd", 3), text(row, R.id.tv_job_date));
		assertEquals("同意签约", text(row, R.id.handle1));
		assertEquals("拒绝签约", text(row, R.id.handle2));
		// The signed job with a reminder links to it by name.
		assertEquals(View.VISIBLE, row(work, 3).findViewById(R.id.handle4).getVisibility());
		assertEquals("提醒到岗", text(row(work, 3), R.id.handle4));
		row(work, 3).findViewById(R.id.handle4).performClick();
		assertEquals(JobRemindActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());

		// Row 0 is resumes[3]: signing moves it from 2 to 3, and the row shows 已签约.
		confirm(work, 0, R.id.handle1, "确定执行签约操作吗？");
		statuses(work, "已签约", "待签约", "待邀约", "已签约");
		confirm(work, 1, R.id.handle2, "确定执行拒绝签约操作吗？");
		statuses(work, "已签约", "用户拒绝签约", "待邀约", "已签约");
		confirm(work, 2, R.id.handle1, "确定执行取消报名操作吗？");
		statuses(work, "已签约", "用户拒绝签约", "用户取消", "已签约");
		// Row 3 is resumes[0]: terminating turns its 3 into -4, shown as 用户解约.
		confirm(work, 3, R.id.handle1, "确定执行解约操作吗？");
		statuses(work, "已签约", "用户拒绝签约", "用户取消", "用户解约");
		synchronized (backend) {
			assertEquals(3, resumes[3].getInt("status"));
			assertEquals(3, resumes[3].getJSONArray("resumedates").getJSONObject(0).getInt("status"));
			assertEquals(-5, resumes[2].getInt("status"));
			assertEquals(-1, resumes[1].getInt("status"));
			assertEquals(-4, resumes[0].getInt("status"));
		}
		// A terminated application offers applying again on its first button.
		assertEquals("重新报名", text(row(work, 3), R.id.handle1));

		// Position 1 is row 0 past the single header; that row is resumes[3].
		list(work).performItemClick(row(work, 0), 1, 0);
		assertEquals(String.valueOf(resumes[3].getInt("resumeid")), shadowOf(work).getNextStartedActivity().getStringExtra("resumeid"));
	}

	@Test
	public void anActionReloadsTheListFromItsFirstPage() throws Exception {
		// The first page shows five of this user's applications and a pull-up adds the sixth.
		String phone = WorkTabTest.applied(6, 1);
		Screens.logIn(phone, "pw1234");
		StuWorkActivity work = Robolectric.buildActivity(StuWorkActivity.class).setup().get();
		// The screen loads its first page twice (onCreate and onResume): both answers land before the pull.
		Screens.settle();
		statuses(work, "待邀约", "待邀约", "待邀约", "待邀约", "待邀约");
		Screens.pullUp((PullToRefreshListView) work.findViewById(R.id.mlv));
		statuses(work, "待邀约", "待邀约", "待邀约", "待邀约", "待邀约", "待邀约");
		// Back from another screen, the first page again.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(work);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(work);
		statuses(work, "待邀约", "待邀约", "待邀约", "待邀约", "待邀约");
		Screens.pullUp((PullToRefreshListView) work.findViewById(R.id.mlv));
		statuses(work, "待邀约", "待邀约", "待邀约", "待邀约", "待邀约", "待邀约");
		// After the next page, a cancel shows the first page anew: no row twice, the cancelled one as it is now.
		confirm(work, 0, R.id.handle1, "确定执行取消报名操作吗？");
		statuses(work, "用户取消", "待邀约", "待邀约", "待邀约", "待邀约");
	}

	@Test
	public void listsMyPayslips() {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		StuWorkMoneyActivity money = Robolectric.buildActivity(StuWorkMoneyActivity.class).setup().get();
		// The seeded account has one unpaid and one paid payslip, in that order.
		Screens.waitFor(() -> count(money) == 2);
		View unpaid = row(money, 0);
		assertEquals("餐厅服务员", text(unpaid, R.id.jobTitle));
		assertEquals("工作日期： " + WorkTabTest.format("yyyy-MM-dd", -3), text(unpaid, R.id.workTime));
		// The unpaid payslip hides its pay date.
		assertEquals(View.GONE, unpaid.findViewById(R.id.payTime).getVisibility());
		assertEquals("签到次数： 2", text(unpaid, R.id.qiandaoNum));
		View paid = row(money, 1);
		assertEquals("车展礼仪", text(paid, R.id.jobTitle));
		assertEquals("支付日期： " + WorkTabTest.format("yyyy-MM-dd", -8), text(paid, R.id.payTime));
		assertEquals("650.00", text(paid, R.id.moneyNum));
		assertEquals("星光会展服务有限公司", text(paid, R.id.bssName));
		paid.findViewById(R.id.bssName).performClick();
		// Tapping the employer name opens its page with corpId 502.
		assertEquals("502", shadowOf(money).getNextStartedActivity().getStringExtra("corpId"));
	}
}
