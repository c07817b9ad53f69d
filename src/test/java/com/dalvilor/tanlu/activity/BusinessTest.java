/*
 * Opens business 501's profile as a new user and checks its header figures and job list, following
 * and unfollowing it, its reviews list, and BusinessActivity's list of jobs from followed
 * businesses. A second test checks business 504, which has no introduction. shown reads a TextView
 * of an activity, and follows reads the user's follows array from the backend under its lock.
 * Follow state carries between screens: the followed-jobs screen built after following shows 501's
 * five jobs, and one built after unfollowing shows none.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static com.dalvilor.tanlu.activity.JobReviewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A business's profile, open jobs and reviews; following it, and the jobs of the businesses I follow. */
@RunWith(TanluTestRunner.class)
public class BusinessTest {

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static JSONArray follows(Backend backend, String phone) {
		synchronized (backend) {
			// This returns the backend's own array for the user, or null if the user has no
			// follows array.
			return backend.find("users", "phone", phone).optJSONArray("follows");
		}
	}

	@Test
	public void profileJobsReviewsFollowAndFollowedJobs() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend backend = Screens.backend();
		BusinessInfoActivity info = Robolectric.buildActivity(BusinessInfoActivity.class,
				new Intent().putExtra("corpId", "501")).setup().get();
		PullToRefreshListView jobs = (PullToRefreshListView) info.findViewById(R.id.lv_business_new_job);
		Screens.waitFor(() -> rows(jobs) == 5);
		assertEquals("北京乐活餐饮有限公司", shown(info, R.id.tv_business_name));
		assertEquals("4.5", shown(info, R.id.tv_business_score_number));
		int employed;
		synchronized (backend) {
			// Those the business has taken on: its earlier ones, and the signed applications to its jobs now.
			employed = backend.find("corps", "corpid", 501).getInt("employcount");
			for (JSONObject resume : backend.each("resumes"))
				if (resume.optInt("status") == 3 && backend.find("jobs", "jobid", resume.optInt("jobid")).optInt("corpid") == 501)
					employed++;
		}
		assertEquals(String.valueOf(employed), shown(info, R.id.tv_business_people_number));
		assertEquals("5", shown(info, R.id.tv_business_job_number));
		assertEquals("14", shown(info, R.id.tv_business_evaluate));
		assertTrue(shown(info, R.id.tv_business_introduce).startsWith("北京乐活餐饮有限公司旗下经营十余家连锁餐厅"));
		assertEquals("关注商家", shown(info, R.id.right_text));
		assertEquals("咖啡店兼职店员", text(jobs, 0, R.id.tv_job_title));
		// One text holds the view count and the distance, joined by a slash.
		assertEquals("130人浏览/10.8km", text(jobs, 0, R.id.tv_job_read_count));
		jobs.getRefreshableView().performItemClick(null, 3, 0);
		Intent job = shadowOf(info).getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), job.getComponent().getClassName());
		assertEquals("1001", job.getStringExtra("jobId"));

		// The right text toggles following: the first tap follows, shows 已关注！, relabels the button
		// 取消关注 and stores [501] as the user's follows.
		info.findViewById(R.id.right_text).performClick();
		Screens.waitFor(() -> "已关注！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消关注", shown(info, R.id.right_text));
		assertEquals("[501]", follows(backend, phone).toString());

		info.findViewById(R.id.rl_appres).performClick();
		Intent reviewsIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(BusinessEvaluateListActivity.class.getName(), reviewsIntent.getComponent().getClassName());
		BusinessEvaluateListActivity reviews = Robolectric.buildActivity(BusinessEvaluateListActivity.class, reviewsIntent)
				.setup().get();
		PullToRefreshListView reviewList = (PullToRefreshListView) reviews.findViewById(R.id.lv_business_evaluate_list);
		Screens.waitFor(() -> rows(reviewList) == 5);
		assertEquals("超市促销员", text(reviewList, 0, R.id.tv_business_job));
		assertEquals("卫东", text(reviewList, 0, R.id.tv_business_job_evaluate_people));
		assertEquals("餐厅服务员", text(reviewList, 4, R.id.tv_business_job));
		assertEquals("沈然", text(reviewList, 4, R.id.tv_business_job_evaluate_people));

		BusinessActivity followed = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		PullToRefreshListView followedJobs = (PullToRefreshListView) followed.findViewById(R.id.lv_job);
		Screens.waitFor(() -> rows(followedJobs) == 5);
		assertEquals("咖啡店兼职店员", text(followedJobs, 0, R.id.tv_job_title));
		assertEquals("北京乐活餐饮有限公司", text(followedJobs, 0, R.id.tv_name));
		// The expected range runs from tomorrow to seven days on: substring(5) of yyyy-MM-dd gives
		// MM-dd, its dash becomes a dot, and the two ends are joined by a dash.
		assertEquals(Backend.date(1).substring(5).replace('-', '.') + "-" + Backend.date(7).substring(5).replace('-', '.'),
				text(followedJobs, 0, R.id.tv_job_date));
		assertEquals("东城区", text(followedJobs, 0, R.id.tv_trading_area));
		Thread.sleep(510); // past ClickHelperUtils' guard against fast clicks, which counts real time
		followedJobs.getRefreshableView().performItemClick(null, 1, 0);
		Intent corp = shadowOf(followed).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), corp.getComponent().getClassName());
		assertEquals("501", corp.getStringExtra("corpId"));

		// Unfollowing is done on the profile screen, which is still open, and leaves the backend
		// array empty.
		info.findViewById(R.id.right_text).performClick();
		Screens.waitFor(() -> "已取消关注!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", shown(info, R.id.right_text));
		assertEquals(0, follows(backend, phone).length());
		BusinessActivity none = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		PullToRefreshListView noJobs = (PullToRefreshListView) none.findViewById(R.id.lv_job);
		// The empty view is set once the empty load has come back, so the row count is checked
		// only after that; the screen stays open with no rows.
		Screens.waitFor(() -> noJobs.getRefreshableView().getEmptyView() != null);
		assertEquals(0, rows(noJobs));
		assertFalse(none.isFinishing());
	}

	@Test
	public void aBusinessWithoutIntroductionSaysSo() {
		BusinessInfoActivity info = Robolectric.buildActivity(BusinessInfoActivity.class,
				new Intent().putExtra("corpId", "504")).setup().get();
		// Waiting for the name ensures the profile has loaded before the placeholder introduction
		// and the hidden details block are checked.
		Screens.waitFor(() -> shown(info, R.id.tv_business_name).length() > 0);
		assertEquals("暂无简介", shown(info, R.id.tv_business_introduce));
		assertEquals(View.GONE, info.findViewById(R.id.ll_business_details).getVisibility());
	}
}
