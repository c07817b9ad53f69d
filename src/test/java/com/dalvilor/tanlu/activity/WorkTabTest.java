/*
 * Tests the 工作 tab, a NearBarFragment inside MainActivity that lists the user's applications by
 * stage under a strip of 30 day chips. The static helpers, which WorkDetailsTest also uses, do the
 * setup and plumbing: they open the tab, format dates relative to today as the screens show them,
 * read the adapter's data and rows, switch stage tabs, and wait for the progress dialog that
 * follows an action. applied and resume seed extra applications for fresh users. Tests that change
 * seeded rows put them back in finally blocks, so the seeded data is as before even when an
 * assertion fails.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.adapter.StuWorkAdapter;
import com.dalvilor.tanlu.fragment.NearBarFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The work tab lists my jobs by stage; cancelling an application; breaking a contract on chosen days. */
@RunWith(TanluTestRunner.class)
public class WorkTabTest {

	/** Logs in, opens MainActivity and switches to the 工作 tab. */
	static NearBarFragment openWorkTab(String phone, String password) {
		Screens.logIn(phone, password);
		// The isFirst flag is written before MainActivity is built, so the activity reads it as
		// false.
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// The tab loads its first list twice (initView and onResume): both answers land before a tab is chosen.
		Screens.settle();
		// The fragment is found by the tag of its tab, 工作.
		return (NearBarFragment) main.getSupportFragmentManager().findFragmentByTag("工作");
	}

	/** A day from today in a pattern, as the screens show it. */
	static String format(String pattern, int offset) {
		// The date goes through Backend.date and then Backend.millis, so expected texts follow the
		// same day arithmetic as the seeded data.
		return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(Backend.millis(Backend.date(offset))));
	}

	static String md(int offset) {
		return format("M月d日", offset);
	}

	static String day(int offset) {
		return format("dd", offset);
	}

	/** Waits until the tab's reload after an action has arrived. */
	static void settle(NearBarFragment tab) {
		// progress is a private field read by reflection. Waiting for it to hide means the reload
		// started by an action has finished.
		android.app.Dialog progress = org.robolectric.util.ReflectionHelpers.getField(tab, "progress");
		Screens.waitFor(() -> !progress.isShowing());
	}

	static ListView list(NearBarFragment tab) {
		// PullToRefreshListView wraps the real ListView, and getRefreshableView returns that inner
		// list.
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.mlv)).getRefreshableView();
	}

	static StuWorkAdapter adapter(NearBarFragment tab) {
		// The list's headers make it wrap the StuWorkAdapter in a HeaderViewListAdapter, so the
		// helper unwraps it.
		return (StuWorkAdapter) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
	}

	/** The job names the list shows. */
	static List<String> names(NearBarFragment tab) {
		List<String> names = new ArrayList<>();
		for (com.dalvilor.tanlu.bean.StuWork work : adapter(tab).getDataList())
			names.add(work.getJobname());
		return names;
	}

	static View row(NearBarFragment tab, int i) {
		// Each call builds a fresh row view with no view to recycle, so it shows the row's current
		// data.
		return adapter(tab).getView(i, null, list(tab));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a stage tab and waits until the list shows these jobs. */
	static void showTab(NearBarFragment tab, int id, String... names) {
		tab.getView().findViewById(id).performClick();
		// The list reloads asynchronously, so the wait compares the job names in order against the
		// expected list.
		Screens.waitFor(() -> names(tab).equals(java.util.Arrays.asList(names)));
	}

	@Test
	public void listsMyJobsByStageAndBreaksAContractOnAChosenDay() throws Exception {
		Backend backend = Screens.backend();
		NearBarFragment tab = openWorkTab(Screens.PHONE, Screens.PASSWORD);
		// The default stage lists today's leaflet job and then the tutoring job.
		Screens.waitFor(() -> names(tab).equals(java.util.Arrays.asList("地铁站传单派发", "初中数学家教")));
		View today = row(tab, 0);
		assertEquals("集合时间  " + md(0) + " 09:00", text(today, R.id.tv_job_date));
		assertEquals("集合地点  北京市东城区王府井地铁站", text(today, R.id.tv_work_content));
		LinearLayout chips = (LinearLayout) tab.getView().findViewById(R.id.ll_date_container);
		// The strip has 30 chips; the first one is today and starts checked.
		Screens.waitFor(() -> chips.getChildCount() == 30);
		assertEquals(day(0), ((CheckBox) chips.getChildAt(0)).getText().toString());
		assertTrue(((CheckBox) chips.getChildAt(0)).isChecked());
		assertTrue(text(tab.getView(), R.id.tv_chose_date).startsWith(format("MM月dd日", 0)));

		// A day's chip shows that day's jobs only; a day without work says so.
		chips.getChildAt(4).performClick();
		Screens.waitFor(() -> names(tab).equals(java.util.Arrays.asList("初中数学家教")));
		// Back from another screen, the list keeps to the chosen day.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab.getActivity());
		// Pausing and then resuming the activity stands in for coming back from another screen.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab.getActivity());
		settle(tab);
		assertEquals(java.util.Arrays.asList("初中数学家教"), names(tab));
		row(tab, 0).findViewById(R.id.handle1).performClick();
		// Clocking in on a job whose day has not come yet is refused with a toast.
		assertEquals("还没到工作日期，无法打卡", ShadowToast.getTextOfLatestToast());
		// Chip 3 is a day with no work, which brings up the empty view and its reason text.
		chips.getChildAt(3).performClick();
		Screens.waitFor(() -> adapter(tab).getCount() == 0);
		assertTrue(tab.getView().findViewById(R.id.layout_no_work_container).isShown());
		assertEquals("没有待上岗的工作", text(tab.getView(), R.id.tv_no_work_reason));

		showTab(tab, R.id.tv_sign_up, "咖啡店兼职店员", "超市促销员");
		// An application for several days lists them joined by 、, here tomorrow and the day after.
		assertEquals("报名日期  " + md(1) + "、" + md(2), text(row(tab, 1), R.id.tv_job_date));
		assertEquals("取消报名", text(row(tab, 1), R.id.handle2));
		JSONObject applied;
		synchronized (backend) {
			// Application 3001 is held on to so the test can check its cancel and then restore it.
			applied = backend.find("resumes", "resumeid", 3001);
		}
		try {
			row(tab, 1).findViewById(R.id.handle2).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("确定执行取消报名操作吗？", text(confirm.getWindow().getDecorView(), R.id.message));
			confirm.findViewById(R.id.dialog_buttom_ok).performClick();
			Screens.waitFor(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
			// After cancelling, the 报名 stage keeps only the other application.
			Screens.waitFor(() -> names(tab).equals(java.util.Arrays.asList("咖啡店兼职店员")));
			synchronized (backend) {
				// Status -1 is what a user's cancellation leaves on the application.
				assertEquals(-1, applied.getInt("status"));
			}
		} finally {
			synchronized (backend) {
				// Both the application and each of its dates are set back to status 1, so later
				// tests see the seeded state.
				applied.put("status", 1);
				for (int i = 0; i < applied.getJSONArray("resumedates").length(); i++)
					applied.getJSONArray("resumedates").getJSONObject(i).put("status", 1);
			}
		}
		showTab(tab, R.id.tv_read_pay, "餐厅服务员");
		assertEquals("已工作2天", text(row(tab, 0), R.id.tv_job_date));
		showTab(tab, R.id.tv_evaluate, "车展礼仪");
		assertEquals("工作2天，已支付650.00元", text(row(tab, 0), R.id.tv_job_date));
		row(tab, 0).findViewById(R.id.handle1).performClick();
		Intent rate = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(JobsPositionActivity.class.getName(), rate.getComponent().getClassName());
		// The rating screen receives the application id as Resumeid and the pay run as payrollno.
		assertEquals("3005", rate.getStringExtra("Resumeid"));
		assertEquals("8202", rate.getStringExtra("payrollno"));
		// The 全部 stage lists all seven seeded applications.
		showTab(tab, R.id.tv_all, "初中数学家教", "会展签到引导", "车展礼仪", "餐厅服务员", "地铁站传单派发", "咖啡店兼职店员", "超市促销员");
		assertEquals("用户取消", text(row(tab, 1), R.id.tv_applystatus));
		// A row cancelled by the user still shows its first action button.
		assertEquals(View.VISIBLE, row(tab, 1).findViewById(R.id.handle1).getVisibility());
		assertEquals("待支付", text(row(tab, 3), R.id.tv_applystatus));
		// The position counts the list's two leading header rows, so data row 3 is item position
		// 5, while the id stays 3.
		list(tab).performItemClick(row(tab, 3), 3 + 2, 3);
		Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(StuSomeWorkDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3004", detail.getStringExtra("resumeid"));

		JSONObject resume;
		synchronized (backend) {
			// Application 8001 is the one behind the tutoring row changed below, so it is kept for
			// the check and the restore.
			resume = backend.find("resumes", "resumeid", 8001);
		}
		try {
			showTab(tab, R.id.tv_work, "地铁站传单派发", "初中数学家教");
			row(tab, 1).findViewById(R.id.handle2).performClick();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_break_dates) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView dates = (ListView) dialog.findViewById(R.id.lv_break_dates);
			// The break dialog lists the application's two days; the second, six days on, shows
			// 可解约.
			assertEquals(2, dates.getAdapter().getCount());
			View sixth = dates.getAdapter().getView(1, null, dates);
			assertEquals(format("MM-dd", 6), text(sixth, R.id.tv_apply_date));
			assertEquals("可解约", text(sixth, R.id.tv_break_status));
			dialog.findViewById(R.id.tv_break_ok).performClick();
			// Confirming without choosing a day only brings up a toast.
			assertEquals("请选择解约日期", ShadowToast.getTextOfLatestToast());

			row(tab, 1).findViewById(R.id.handle2).performClick();
			// Requiring a dialog other than the first one makes sure a fresh break dialog has
			// opened.
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.lv_break_dates) != null);
			Dialog again = ShadowDialog.getLatestDialog();
			ListView days = (ListView) again.findViewById(R.id.lv_break_dates);
			days.getAdapter().getView(1, null, days).findViewById(R.id.cb_select_date).performClick();
			again.findViewById(R.id.tv_break_ok).performClick();
			Screens.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
			settle(tab);
			synchronized (backend) {
				// Only the chosen day becomes -4. The other day and the application itself stay at
				// 3.
				assertEquals(-4, resume.getJSONArray("resumedates").getJSONObject(1).getInt("status"));
				assertEquals(3, resume.getJSONArray("resumedates").getJSONObject(0).getInt("status"));
				assertEquals(3, resume.getInt("status"));
			}
			// Freed days leave the strip: the day's chip no longer finds the job.
			chips.getChildAt(6).performClick();
			Screens.waitFor(() -> adapter(tab).getCount() == 0);
		} finally {
			synchronized (backend) {
				// The second day is set back to 3 so later tests see the seeded state.
				resume.put("status", 3).getJSONArray("resumedates").getJSONObject(1).put("status", 3);
			}
		}
	}

	@Test
	public void aRowReusedFromAnApplicationShowsItsWorkDates() throws Exception {
		NearBarFragment tab = openWorkTab(Screens.PHONE, Screens.PASSWORD);
		showTab(tab, R.id.tv_sign_up, "咖啡店兼职店员", "超市促销员");
		View applied = row(tab, 0);
		showTab(tab, R.id.tv_evaluate, "车展礼仪");
		// The row view built for the 报名 stage is passed back in for reuse. The recycled row must
		// still show the ended job's work dates.
		View ended = adapter(tab).getView(0, applied, list(tab));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_work_content).getVisibility());
		assertTrue(text(ended, R.id.tv_work_content).startsWith("工作日期  "));
	}

	/** A fresh user with this many applications for job 1007 in this status, each for the day three days on. */
	static String applied(int count, int status) throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		synchronized (backend) {
			int userid = backend.find("users", "phone", phone).getInt("userid");
			for (int i = 0; i < count; i++)
				backend.add("resumes", resume(userid * 100 + i, userid, 1007, status, 3));
		}
		return phone;
	}

	/** An application of the user for the job in this status, for one day this many days on. */
	static JSONObject resume(int resumeid, int userid, int jobid, int status, int day) throws Exception {
		return new JSONObject().put("resumeid", resumeid).put("userid", userid).put("jobid", jobid).put("status", status)
				.put("resumedates", new org.json.JSONArray().put(new JSONObject().put("resumedateid", resumeid * 10).put("date", Backend.date(day)).put("status", status)));
	}

	@Test
	public void aCancelAfterTheNextPageReloadsTheFirstPage() throws Exception {
		// Eleven applications is one more than a first page of ten.
		String phone = applied(11, 2);
		NearBarFragment tab = openWorkTab(phone, "pw1234");
		tab.getView().findViewById(R.id.tv_all).performClick();
		Screens.waitFor(() -> adapter(tab).getCount() == 10);
		// Pulling up loads the second page, which brings the count to 11.
		Screens.pullUp((PullToRefreshListView) tab.getView().findViewById(R.id.mlv));
		Screens.waitFor(() -> adapter(tab).getCount() == 11);
		// Back from a job's details, the list is the first page again, no row twice.
		list(tab).performItemClick(row(tab, 0), 2, 0);
		assertEquals(StuSomeWorkDetailsActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab.getActivity());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab.getActivity());
		Screens.waitFor(() -> adapter(tab).getCount() == 10);
		// The set still has ten ids, so no application appears twice after the reload.
		assertEquals(10, resumeids(tab).size());
		Screens.pullUp((PullToRefreshListView) tab.getView().findViewById(R.id.mlv));
		Screens.waitFor(() -> adapter(tab).getCount() == 11);
		assertEquals(11, resumeids(tab).size());
		// This cancels the first row's application, after the second page has been loaded again.
		row(tab, 0).findViewById(R.id.handle2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok).performClick();
		Screens.waitFor(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
		settle(tab);
		// The list starts again from its first page, the cancelled row as it is now.
		assertEquals(10, adapter(tab).getCount());
		assertEquals("用户取消", text(row(tab, 0), R.id.tv_applystatus));
		assertEquals("待签约", text(row(tab, 1), R.id.tv_applystatus));
	}

	/** The different applications the list shows. */
	static java.util.Set<String> resumeids(NearBarFragment tab) {
		// Collecting into a set collapses duplicates, so its size counts distinct applications.
		return adapter(tab).getDataList().stream().map(com.dalvilor.tanlu.bean.StuWork::getResumeid).collect(java.util.stream.Collectors.toSet());
	}

	@Test
	public void aDayChosenAfterTheNextPageShowsThatDayAlone() throws Exception {
		String phone = applied(11, 3);
		Backend backend = Screens.backend();
		int fifth;
		synchronized (backend) {
			int userid = backend.find("users", "phone", phone).getInt("userid");
			// userid*100+50 stays clear of the ids 0 to 10 that applied uses.
			fifth = userid * 100 + 50;
			// The extra application is for job 1008, five days on, while the other eleven are
			// three days on.
			backend.add("resumes", resume(fifth, userid, 1008, 3, 5));
		}
		NearBarFragment tab = openWorkTab(phone, "pw1234");
		Screens.waitFor(() -> adapter(tab).getCount() == 10);
		Screens.pullUp((PullToRefreshListView) tab.getView().findViewById(R.id.mlv));
		// After the second page the list holds 10 + 2 = 12 rows.
		Screens.waitFor(() -> adapter(tab).getCount() == 12);
		((LinearLayout) tab.getView().findViewById(R.id.ll_date_container)).getChildAt(5).performClick();
		Screens.waitFor(() -> adapter(tab).getCount() == 1);
		// Chip 5 narrows the list to just the five-days-on application, even though the second
		// page had been loaded.
		assertEquals(java.util.Collections.singleton(String.valueOf(fifth)), resumeids(tab));
	}

	@Test
	public void breakingADayThatStartsTooSoonAsksToCallTheBusiness() throws Exception {
		Backend backend = Screens.backend();
		NearBarFragment tab = openWorkTab(Screens.PHONE, Screens.PASSWORD);
		Screens.waitFor(() -> names(tab).contains("地铁站传单派发"));
		row(tab, 0).findViewById(R.id.handle2).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_break_dates) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView days = (ListView) dialog.findViewById(R.id.lv_break_dates);
		// This selects the first date of today's leaflet job.
		days.getAdapter().getView(0, null, days).findViewById(R.id.cb_select_date).performClick();
		dialog.findViewById(R.id.tv_break_ok).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttom_ok) != null);
		Dialog call = ShadowDialog.getLatestDialog();
		// A day that starts too soon is not broken; instead the user is asked to call the
		// business.
		assertEquals("您解约的日期马上就要开始工作了，请联系商家确认是否可以解约", text(call.getWindow().getDecorView(), R.id.message));
		call.findViewById(R.id.dialog_buttom_ok).performClick();
		Intent dial = shadowOf(tab.getActivity()).getNextStartedActivity();
		// Confirming places a call with ACTION_CALL to the business's number.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:01066668888", dial.getDataString());
		synchronized (backend) {
			JSONObject resume = backend.find("resumes", "resumeid", 3003);
			// The application and its date both keep status 3, so nothing was broken.
			assertEquals(3, resume.getInt("status"));
			assertEquals(3, resume.getJSONArray("resumedates").getJSONObject(0).getInt("status"));
		}
		// The list is still filled after the dialog flow.
		assertFalse(names(tab).isEmpty());
	}
}
