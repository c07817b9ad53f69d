/*
 * Opens JobDetailActivity2 for seed job 1001 as the logged-in seed student and works through its
 * actions: the shown fields, follow and unfollow, calling the business, the map, the guarantee
 * popup's service call, and sharing. Expected counts are taken from the backend under its lock
 * before the screen opens, so the test matches whatever the seed holds. confirm checks a dialog's
 * message before pressing its OK button, and started intents are read from the activity's shadow
 * one at a time. The short link is read from a private field by reflection, then requested over
 * HTTP to check its redirect.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A job's details with its business card; follow, call, map, guarantee and share. */
@RunWith(TanluTestRunner.class)
public class JobDetailTest {

	/**
	 * The business name is filled in by the detail load. Once it is non-empty, the later field
	 * reads assume the rest of the load has arrived too.
	 */
	static JobDetailActivity2 open(String jobId) {
		JobDetailActivity2 detail = Robolectric.buildActivity(JobDetailActivity2.class,
				new Intent().putExtra("jobId", jobId)).setup().get();
		Screens.waitFor(() -> text(detail, R.id.tv_corp_name).length() > 0);
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Confirms the latest one-message dialog, after checking its message. */
	static void confirm(String message) {
		// getLatestDialog returns the most recently shown dialog, so confirm must be called right
		// after the tap that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
	}

	/** Whether the seed student follows this business. */
	static boolean follows(Backend backend, int corpid) {
		// Scans the follows array of user 10001, the seed student.
		JSONArray follows = backend.find("users", "userid", 10001).optJSONArray("follows");
		for (int i = 0; i < follows.length(); i++) {
			if (follows.optInt(i) == corpid) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void detailFollowCallMapGuaranteeAndShare() throws Exception {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		Backend backend = Screens.backend();
		int calls;
		int open = 0;
		synchronized (backend) {
			calls = backend.find("jobs", "jobid", 1001).optInt("telinquiry");
			for (JSONObject job : backend.each("jobs")) {
				open += job.optInt("corpid") == 501 && "0".equals(job.optString("status")) ? 1 : 0;
			}
		}
		JobDetailActivity2 detail = open("1001");
		assertEquals("超市促销员", text(detail, R.id.tv_job_title));
		assertEquals("120", text(detail, R.id.tv_job_money));
		assertEquals("元/天", text(detail, R.id.tv_job_jstype));
		assertEquals("招聘10人", text(detail, R.id.tv_job_sign_number));
		// The full work dates are joined by ~, running from tomorrow to five days ahead.
		assertEquals(Backend.date(1) + "~" + Backend.date(5), text(detail, R.id.tv_jobs_work_date));
		assertEquals("朝阳区", text(detail, R.id.tv_jobs_area_new));
		assertEquals("18-30岁，普通话标准，性格开朗", text(detail, R.id.tv_jobs_require));
		assertEquals("没有面试", text(detail, R.id.tv_job_interview_details));
		assertEquals("提供午餐", text(detail, R.id.tv_eat_details));
		assertEquals("北京乐活餐饮有限公司", text(detail, R.id.tv_corp_name));
		assertEquals("4.5", text(detail, R.id.tv_company_sorce));
		assertEquals("正在招聘：" + open + "职位", text(detail, R.id.tv_jobs_count));
		assertEquals("我要报名", text(detail, R.id.bt_apply));
		assertEquals("关注", text(detail, R.id.tv_attention_corp));

		detail.findViewById(R.id.tv_attention_corp).performClick();
		Screens.waitFor(() -> "已关注".equals(text(detail, R.id.tv_attention_corp)));
		assertEquals("已关注！", ShadowToast.getTextOfLatestToast());
		synchronized (backend) {
			// The follow is checked on the backend as well, not only by the button text.
			assertTrue(follows(backend, 501));
		}
		detail.findViewById(R.id.tv_attention_corp).performClick();
		Screens.waitFor(() -> "关注".equals(text(detail, R.id.tv_attention_corp)));
		assertEquals("已取消关注!", ShadowToast.getTextOfLatestToast());
		synchronized (backend) {
			assertFalse(follows(backend, 501));
		}

		// The student has applied for this job (seed application 3001), so he may call the business.
		detail.findViewById(R.id.btn_contact_merchant).performClick();
		confirm("确定拨打商家电话吗？");
		// The confirmed dialog starts an ACTION_CALL intent with the business number.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088886666", call.getDataString());
		// The inquiry count is raised by a separate request, so the test polls under the backend
		// lock until it reaches calls+1.
		Screens.waitFor(() -> {
			synchronized (backend) {
				return backend.find("jobs", "jobid", 1001).optInt("telinquiry") == calls + 1;
			}
		});

		detail.findViewById(R.id.layout_jobs_location).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(JobsLocationActivity.class.getName(), map.getComponent().getClassName());
		// The coordinates travel as string extras.
		assertEquals("39.9219", map.getStringExtra("latitude"));
		assertEquals("116.4436", map.getStringExtra("longitude"));
		// Building the map activity from the captured intent checks that it starts with these
		// extras.
		Robolectric.buildActivity(JobsLocationActivity.class, map).setup();

		detail.findViewById(R.id.tv_rl_argeenment).performClick();
		PopupWindow guarantee = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guarantee.isShowing());
		guarantee.getContentView().findViewById(R.id.ll_call_container).performClick();
		confirm("确定拨打客服电话吗？");
		// The customer-service call comes from the guarantee popup after its own confirm dialog.
		assertEquals("tel:4006686688", shadowOf(detail).getNextStartedActivity().getDataString());

		// The short link comes with its own answer; sharing copies it, and the server answers it.
		Field shorturl = JobDetailActivity2.class.getDeclaredField("shorturl");
		// shorturl is private, so it is made accessible and then polled until the link request has
		// filled it.
		shorturl.setAccessible(true);
		Screens.waitFor(() -> {
			try {
				return !"".equals(shorturl.get(detail));
			} catch (IllegalAccessException e) {
				// The checked exception is wrapped in AssertionError, so it fails the test from
				// inside the lambda.
				throw new AssertionError(e);
			}
		});
		detail.findViewById(R.id.right_icon).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.tv_copy_linked).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		String copied = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.getText().toString();
		String link = (String) shorturl.get(detail);
		assertEquals("北京,超市促销员," + Backend.date(1) + "开始工作，120元/天。详情点击查看：" + link
				+ "，更多优质职位尽在探鹿app   http://m.jobsite.example/system/stapp", copied);
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		// Redirects are not followed, so the 302 status and its Location header can be read
		// directly instead of the job page.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		assertEquals("http://m.jobsite.example/job.html?jobid=1001", conn.getHeaderField("Location"));

		// A new share popup is opened, and the application's latest popup window is taken from it.
		detail.findViewById(R.id.right_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_weixin).performClick();
		Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
