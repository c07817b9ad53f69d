/*
 * Checks job 1001's reviews page by page, and the toast shown for a job that does not exist. The
 * expected total is counted from comments that users wrote for the job. With 12 reviews, the first
 * page holds ten and the pull-up adds the last two.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** A job's reviews, ten a page, the next page by pulling up. */
@RunWith(TanluTestRunner.class)
public class JobReviewsTest {

	/** The text of one view in one row of a pull-to-refresh list. */
	static String text(PullToRefreshListView list, int row, int id) {
		ListView view = list.getRefreshableView();
		// The index is shifted by the header count, so row 0 is the first review and not the
		// list's header.
		View item = view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void readsTwoPagesOfAJobsReviews() throws Exception {
		int reviews = 0;
		Backend backend = Screens.backend();
		synchronized (backend) {
			// Only comments whose "by" is "user" and whose jobid is 1001 are counted.
			for (JSONObject comment : backend.each("comments"))
				reviews += "user".equals(comment.optString("by")) && comment.optInt("jobid") == 1001 ? 1 : 0;
		}
		// The row counts below depend on this total: 10 on the first page, then 12 after the
		// second.
		assertEquals(12, reviews);
		JobEvaluateListActivity screen = Robolectric.buildActivity(JobEvaluateListActivity.class,
				new Intent().putExtra("jobId", "1001").putExtra("jobTitle", "超市促销员")).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_job_evaluate_list);
		Screens.waitFor(() -> rows(list) == 10);
		// The first row is the newest review.
		String newest = text(list, 0, R.id.tv_comment_name);
		assertEquals("卫东", newest);
		assertEquals("超市促销员", text(list, 0, R.id.tv_comment_job_type));
		assertEquals("4", text(list, 0, R.id.tv_comment_score));
		assertEquals("环境不错，就是站得有点累", text(list, 0, R.id.tv_comment_content));

		Screens.pullUp(list);
		Screens.waitFor(() -> rows(list) == 12);
		// Row 11 is the last of the 12 and the oldest, dated thirty days back at 10:00:00, so the
		// list runs newest first.
		assertEquals("李同学", text(list, 11, R.id.tv_comment_name));
		assertEquals(Backend.date(-30) + " 10:00:00", text(list, 11, R.id.tv_comment_date));
	}

	@Test
	public void anUnknownJobHasNoReviews() {
		// No job with id 9999 exists in the seed, so the screen gets the server's not-found
		// message as a toast.
		Robolectric.buildActivity(JobEvaluateListActivity.class, new Intent().putExtra("jobId", "9999")).setup();
		Screens.waitFor(() -> "该职位不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
