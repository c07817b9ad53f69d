/*
 * Rates an employer through JobsPositionActivity. The test first seeds the shared backend with a
 * resume for job 1005 whose dates are all in the past and a paid payroll for it. It then checks
 * the stored comment, the work tab, corp 502's review list and a refused second rating. Everything
 * seeded is removed in the finally block, and the corp's star level is put back to the value read
 * before the test.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static com.dalvilor.tanlu.activity.JobReviewsTest.text;
import static com.dalvilor.tanlu.activity.WorkTabTest.openWorkTab;
import static com.dalvilor.tanlu.activity.WorkTabTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.fragment.NearBarFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Rate the employer of a finished job. */
@RunWith(TanluTestRunner.class)
public class RateEmployerTest {

	/** Opens the rating screen for an application and waits for the job's header. */
	static JobsPositionActivity open(String jobId, int resumeid) {
		// Resumeid is passed as a string, and payrollno is "P" plus the resume id, the same number
		// as the seeded payroll.
		JobsPositionActivity rate = Robolectric.buildActivity(JobsPositionActivity.class, new Intent()
				.putExtra("jobId", jobId).putExtra("Resumeid", String.valueOf(resumeid)).putExtra("payrollno", "P" + resumeid))
				.setup().get();
		// The job's header loads asynchronously, so this waits until the type label has text.
		Screens.waitFor(() -> ((TextView) rate.findViewById(R.id.tv_type)).length() > 0);
		return rate;
	}

	/**
	 * Sets stars and text, then taps submit; the outcome is read from toasts or the screen
	 * finishing.
	 */
	static void submit(JobsPositionActivity rate, float stars, String content) {
		((RatingBar) rate.findViewById(R.id.Stu_rating)).setRating(stars);
		((EditText) rate.findViewById(R.id.tv_content)).setText(content);
		rate.findViewById(R.id.submit).performClick();
	}

	/**
	 * Drops every row whose int field equals value, walking backwards so removals don't skip rows;
	 * optInt gives 0 for a missing key, so a value of 0 would also match rows without it.
	 */
	static void remove(Backend backend, String list, String key, int value) throws Exception {
		JSONArray all = backend.state.getJSONArray(list);
		for (int i = all.length() - 1; i >= 0; i--)
			if (all.getJSONObject(i).optInt(key) == value)
				all.remove(i);
	}

	@Test
	public void rateAFinishedJobOnce() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend backend = Screens.backend();
		int resumeid;
		String stars;
		synchronized (backend) {
			int userid = backend.find("users", "phone", phone).getInt("userid");
			// For example, userid 1234 gives resumeid 7300 + 34 = 7334, resumedateids 73340 and
			// 73341, and payrollno "P7334".
			resumeid = 7300 + userid % 100;
			// Status 3 and day offsets of -12, -10 and -9 put the whole job in the past, so it
			// counts as done.
			backend.add("resumes", new JSONObject().put("resumeid", resumeid).put("userid", userid).put("jobid", 1005)
					.put("status", 3).put("createday", -12).put("resumedates", new JSONArray()
							.put(new JSONObject().put("resumedateid", resumeid * 10).put("date", Backend.date(-10)).put("status", 3))
							.put(new JSONObject().put("resumedateid", resumeid * 10 + 1).put("date", Backend.date(-9)).put("status", 3))));
			backend.add("payrolls", new JSONObject().put("payrollno", "P" + resumeid).put("userid", userid).put("resumeid", resumeid)
					.put("jobid", 1005).put("money", "650.00").put("haspay", "1"));
			// Kept so the finally block can restore it, since a rating may change the corp's star
			// level.
			stars = backend.find("corps", "corpid", 502).getString("corpstarlevel");
		}
		try {
			NearBarFragment tab = openWorkTab(phone, "pw1234");
			// Waits until 车展礼仪 appears under the 待评价 tab.
			showTab(tab, R.id.tv_evaluate, "车展礼仪");
			JobsPositionActivity rate = open("1005", resumeid);
			assertEquals("车展礼仪", ((TextView) rate.findViewById(R.id.tv_type)).getText().toString());
			assertEquals("星光会展服务有限公司", ((TextView) rate.findViewById(R.id.corp_name)).getText().toString());
			assertEquals("4.0", ((TextView) rate.findViewById(R.id.tv_averageStar)).getText().toString());
			// Checks run in this order: zero stars, then content with an illegal character (the
			// comma fails here), then empty content.
			submit(rate, 0, "老板人很好");
			assertEquals("请选择星级！", ShadowToast.getTextOfLatestToast());
			submit(rate, 3, "老板人很好，下次还来");
			assertEquals("评价内容包含非法字符,请重新输入", ShadowToast.getTextOfLatestToast());
			submit(rate, 3, "");
			assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
			submit(rate, 3, "老板人很好下次还来");
			Screens.waitFor(rate::isFinishing);
			assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
			synchronized (backend) {
				JSONObject comment = backend.find("comments", "resumeid", resumeid);
				assertNotNull(comment);
				assertEquals("user", comment.getString("by"));
				assertEquals(502, comment.getInt("corpid"));
				// The star level is stored as the string "3".
				assertEquals("3", comment.getString("starlevel"));
				assertEquals("P" + resumeid, comment.getString("payrollno"));
			}
			// Rated work leaves the work tab's 待评价 list.
			showTab(tab, R.id.tv_evaluate);
			// Once rated, the 待评价 tab is empty and shows its no-work reason.
			assertEquals("没有待评价的工作", WorkTabTest.text(tab.getView(), R.id.tv_no_work_reason));

			BusinessEvaluateListActivity reviews = Robolectric.buildActivity(BusinessEvaluateListActivity.class,
					new Intent().putExtra("corpId", "502")).setup().get();
			PullToRefreshListView list = (PullToRefreshListView) reviews.findViewById(R.id.lv_business_evaluate_list);
			// The new review is the first of five rows.
			Screens.waitFor(() -> rows(list) == 5);
			assertEquals("老板人很好下次还来", text(list, 0, R.id.tv_business_job_evaluate_content));
			assertEquals("测试用户", text(list, 0, R.id.tv_business_job_evaluate_people));
			assertEquals("车展礼仪", text(list, 0, R.id.tv_business_job));

			// A second rating of the same work is refused, and the screen stays for the user to leave.
			JobsPositionActivity again = open("1005", resumeid);
			submit(again, 5, "再评一次");
			Screens.waitFor(() -> "您已评价过该工作".equals(ShadowToast.getTextOfLatestToast()));
			// The refusal leaves the screen open.
			assertFalse(again.isFinishing());
		} finally {
			synchronized (backend) {
				remove(backend, "comments", "resumeid", resumeid);
				remove(backend, "resumes", "resumeid", resumeid);
				remove(backend, "payrolls", "resumeid", resumeid);
				backend.find("corps", "corpid", 502).put("corpstarlevel", stars);
			}
		}
	}

	@Test
	public void workNotYetDoneCannotBeRated() {
		// Uses the seeded account and its resume 3003 for job 1002, which is not yet finished.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		JobsPositionActivity rate = open("1002", 3003);
		submit(rate, 4, "还没干完");
		Screens.waitFor(() -> "工作完成后才能评价".equals(ShadowToast.getTextOfLatestToast()));
	}
}
