/*
 * Opens StuSomeWorkDetailsActivity for application 3004 of job 1003 and checks three things: the
 * job header, the strip of work days (one CheckBox per day in ll_date_container), and the record
 * rows shown below for the checked day. Tapping a day replaces the record rows with that day's
 * rows and updates the month label. The phone icon asks for confirmation in a dialog before
 * starting a tel: intent, and the job block opens the job page. The second test opens the same
 * application as a fresh user, and the screen finishes with a not-found toast.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One application's work details, its work days and each day's roll-call and clock-in records. */
@RunWith(TanluTestRunner.class)
public class WorkDetailsTest {

	static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheJobItsDaysAndEachDaysRecords() {
		// The seeded default user, the owner of application 3004, is logged in.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		Intent intent = new Intent().putExtra("resumeid", "3004").putExtra("jobId", "1003");
		StuSomeWorkDetailsActivity details = Robolectric.buildActivity(StuSomeWorkDetailsActivity.class, intent).setup().get();
		LinearLayout days = (LinearLayout) details.findViewById(R.id.ll_date_container);
		// Two day chips mean the details have loaded, so every later assertion reads filled views.
		Screens.waitFor(() -> days.getChildCount() == 2);
		// Reading through the decor view lets the shared text(View, int) helper look up ids
		// anywhere in the window.
		assertEquals("餐厅服务员", text(details.getWindow().getDecorView(), R.id.tv_jobname));
		assertEquals("北京乐活餐饮有限公司", text(details.getWindow().getDecorView(), R.id.tv_corpname));
		assertEquals("18", text(details.getWindow().getDecorView(), R.id.salary_day));
		assertEquals("元/小时", text(details.getWindow().getDecorView(), R.id.tv_circle));
		assertEquals("待支付", text(details.getWindow().getDecorView(), R.id.tv_job_status));
		assertEquals("2天", text(details.getWindow().getDecorView(), R.id.tv_total_count));
		// The month label shows the first work day, three days ago, formatted MM.dd the same way
		// WorkTabTest.format does.
		assertEquals(WorkTabTest.format("MM.dd", -3), text(details.getWindow().getDecorView(), R.id.tv_job_month));
		assertEquals("已完成", text(details.getWindow().getDecorView(), R.id.tv_job_status_1));

		LinearLayout records = (LinearLayout) details.findViewById(R.id.ll_job_details_containers);
		// On open the checked first day already shows its records, as a tap on it does.
		assertTrue(((CheckBox) days.getChildAt(0)).isChecked());
		assertEquals(2, records.getChildCount());
		assertTrue(records.isShown());
		((CheckBox) days.getChildAt(0)).performClick();
		// Tapping the already-checked first day keeps exactly two records, with no rows added
		// twice.
		assertEquals(2, records.getChildCount());
		assertEquals("08:56", text(records.getChildAt(0), R.id.tv_job_record_time));
		assertEquals("上班打卡", text(records.getChildAt(0), R.id.tv_job_record_type));
		assertEquals("地点：北京市西城区西单北大街120号附近 / 30米", text(records.getChildAt(0), R.id.tv_job_record_address));
		assertEquals("下班打卡", text(records.getChildAt(1), R.id.tv_job_record_type));
		((CheckBox) days.getChildAt(1)).performClick();
		// The second day has a single roll-call record, and the month label moves to two days ago.
		assertEquals(1, records.getChildCount());
		assertEquals("现场点名", text(records.getChildAt(0), R.id.tv_job_record_type));
		assertEquals(WorkTabTest.format("MM.dd", -2), text(details.getWindow().getDecorView(), R.id.tv_job_month));

		details.findViewById(R.id.right_icon).performClick();
		// The phone icon does not dial straight away; it first shows a confirmation dialog.
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("确定拨打商家电话吗？", text(call.getWindow().getDecorView(), R.id.message));
		call.findViewById(R.id.dialog_buttom_ok).performClick();
		// Confirming starts an intent whose data is the business's tel: number.
		assertEquals("tel:01088886666", shadowOf(details).getNextStartedActivity().getDataString());
		// Tapping the job block opens the job page with the same jobId, 1003.
		details.findViewById(R.id.container).performClick();
		Intent job = shadowOf(details).getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), job.getComponent().getClassName());
		assertEquals("1003", job.getStringExtra("jobId"));
	}

	@Test
	public void anotherStudentsApplicationIsNotShown() throws Exception {
		// A fresh user has no application 3004.
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		StuSomeWorkDetailsActivity details = Robolectric.buildActivity(StuSomeWorkDetailsActivity.class,
				new Intent().putExtra("resumeid", "3004")).setup().get();
		// The screen closes itself with the 该工作不存在 toast instead of showing another student's
		// application.
		Screens.waitFor(details::isFinishing);
		assertEquals("该工作不存在", ShadowToast.getTextOfLatestToast());
	}
}
