/*
 * Tests StuAppriseActivity, the screen listing the ratings employers gave the seeded user. The
 * test first counts the backend's employer comments for user 10001 to pin the seed at two. It then
 * builds the screen, waits for two rows and checks the average text, the count text, the rating
 * bar and the fields of both rows.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static com.dalvilor.tanlu.activity.JobReviewsTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The ratings employers gave me, with their average and count. */
@RunWith(TanluTestRunner.class)
public class MyRatingsTest {

	@Test
	public void averageCountAndRatings() throws Exception {
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		Backend backend = Screens.backend();
		// Each comment with by equal to corp and userid 10001 adds one; optString and optInt
		// return empty or zero when a field is missing, so such a comment is not counted.
		int count = 0;
		synchronized (backend) {
			for (JSONObject comment : backend.each("comments"))
				count += "corp".equals(comment.optString("by")) && comment.optInt("userid") == 10001 ? 1 : 0;
		}
		// Guards the seed: the row wait and the 2 次评论 text below assume exactly two such comments.
		assertEquals(2, count);
		StuAppriseActivity ratings = Robolectric.buildActivity(StuAppriseActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) ratings.findViewById(R.id.lv_apprise);
		// The list fills after the server answers, so the header texts are read only once both
		// rows are present.
		Screens.waitFor(() -> rows(list) == 2);
		// The expected text begins with a space, so the comparison includes that leading space.
		assertEquals(" 4.5", ((TextView) ratings.findViewById(R.id.tv_average_start_stu)).getText().toString());
		assertEquals("2 次评论", ((TextView) ratings.findViewById(R.id.commmets_count)).getText().toString());
		// A float rating is compared within 0.01.
		assertEquals(4.5f, ((RatingBar) ratings.findViewById(R.id.rating)).getRating(), 0.01f);
		assertEquals("餐厅服务员", text(list, 0, R.id.tv_business_job));
		assertEquals("北京乐活餐饮有限公司", text(list, 0, R.id.tv_business_job_evaluate_people));
		assertEquals("工作认真负责，准时到岗，欢迎再来", text(list, 0, R.id.tv_business_job_evaluate_content));
		assertEquals("车展礼仪", text(list, 1, R.id.tv_business_job));
		assertEquals("4", text(list, 1, R.id.tv_business_job_evaluate_number));
	}
}
