/*
 * Covers the followed-companies screen with follows written straight into the backend user record.
 * The first test checks the empty state, and that the three companies appear in the reverse of the
 * stored order, with rating, score text and open-job count. It then checks that tapping a row
 * opens BusinessInfoActivity, that unfollowing in edit mode removes the row and the id on the
 * server, and that a pull-down reload resets edit mode. The second test taps two unfollows in a
 * row, each before the screen has read the earlier answer, and checks that each removes the row
 * that was tapped.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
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

/** The companies I follow, opening one, and unfollowing one in edit mode. */
@RunWith(TanluTestRunner.class)
public class FollowedCompaniesTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The view the list shows for its i-th company (past the pull-to-refresh header). */
	private static View row(ListView list, int i) {
		// Child views hold the header row and only visible rows, so with one header and the first
		// visible position 0, company 2 is child 3.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	@Test
	public void listsFollowedCompaniesOpensOneAndUnfollows() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		// Before following any company: the empty list.
		StuAttentionActivity none = Robolectric.buildActivity(StuAttentionActivity.class).setup().get();
		Screens.waitFor(() -> none.findViewById(R.id.emptyImage).getVisibility() == View.VISIBLE);
		// Zero follows means zero rows besides the header.
		assertEquals(0, rows(((PullToRefreshListView) none.findViewById(R.id.lv_stu_attention)).getRefreshableView()));

		Backend backend = Screens.backend();
		int openJobs = 0;
		synchronized (backend) {
			// Stored as [501, 503, 502], the rows come back newest first: 502, then 503, then 501.
			backend.find("users", "phone", phone).put("follows", new JSONArray("[501, 503, 502]"));
			for (JSONObject job : backend.each("jobs")) {
				// Counts company 502's jobs whose status is "0"; the first row's job count must
				// match.
				openJobs += job.optInt("corpid") == 502 && "0".equals(job.optString("status")) ? 1 : 0;
			}
		}
		StuAttentionActivity screen = Robolectric.buildActivity(StuAttentionActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_stu_attention)).getRefreshableView();
		Screens.waitFor(() -> rows(list) == 3 && row(list, 2) != null);
		View first = row(list, 0);
		assertEquals("星光会展服务有限公司", text(first, R.id.tv_userName));
		// The score text is the rating with two leading spaces.
		assertEquals("  4.0", text(first, R.id.count));
		assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.rating)).getRating(), 0.01f);
		assertEquals("招聘岗位:" + openJobs, text(first, R.id.resume_count));
		assertEquals("北京博学教育咨询有限公司", text(row(list, 1), R.id.tv_userName));
		assertEquals("北京乐活餐饮有限公司", text(row(list, 2), R.id.tv_userName));

		// The click position counts the header, so it lands on the first company, 502.
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Intent corp = shadowOf(screen).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), corp.getComponent().getClassName());
		assertEquals("502", corp.getStringExtra("corpId"));

		TextView edit = (TextView) screen.findViewById(R.id.right_text);
		edit.performClick();
		// Tapping 编辑 switches to edit mode and the label reads 完成.
		assertEquals("完成", edit.getText().toString());
		// Row 1 is 503, so removing it leaves [501,502] on the server.
		row(list, 1).findViewById(R.id.holder).performClick();
		Screens.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		Screens.waitFor(() -> rows(list) == 2 && row(list, 1) != null);
		assertEquals("北京乐活餐饮有限公司", text(row(list, 1), R.id.tv_userName));
		synchronized (backend) {
			assertEquals("[501,502]", backend.find("users", "phone", phone).getJSONArray("follows").toString());
		}

		StuAttentionActivity again = Robolectric.buildActivity(StuAttentionActivity.class).setup().get();
		ListView reloaded = ((PullToRefreshListView) again.findViewById(R.id.lv_stu_attention)).getRefreshableView();
		Screens.waitFor(() -> rows(reloaded) == 2);

		// A reload closes the rows and resets the label; 编辑 then opens them again and reads 完成.
		TextView label = (TextView) again.findViewById(R.id.right_text);
		label.performClick();
		Screens.pullDown((PullToRefreshListView) again.findViewById(R.id.lv_stu_attention));
		// The reload must reset the label to 编辑 and scroll every row back, here row 0 to scrollX
		// 0.
		Screens.waitFor(() -> "编辑".equals(label.getText().toString()) && row(reloaded, 0) != null && row(reloaded, 0).getScrollX() == 0);
		label.performClick();
		assertEquals("完成", label.getText().toString());
		Screens.waitFor(() -> row(reloaded, 0).getScrollX() > 0);
	}

	/** Waits, without running the main looper, until the server keeps n follows for this user and has answered. */
	private static void untilFollows(String phone, int n) throws Exception {
		// Polls every 10 ms under the backend's lock with no time limit; the loop ends only when
		// the count matches.
		while (true) {
			synchronized (Screens.backend()) {
				if (Screens.backend().find("users", "phone", phone).getJSONArray("follows").length() == n)
					break;
			}
			Thread.sleep(10);
		}
		// The extra 200 ms gives the server's reply time to arrive, while the screen has still not
		// handled it.
		Thread.sleep(200);
	}

	@Test
	public void twoUnfollowsBeforeTheirAnswersRemoveTheirOwnRows() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		synchronized (Screens.backend()) {
			Screens.backend().find("users", "phone", phone).put("follows", new JSONArray("[501, 503, 502]"));
		}
		StuAttentionActivity screen = Robolectric.buildActivity(StuAttentionActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_stu_attention)).getRefreshableView();
		Screens.waitFor(() -> rows(list) == 3 && row(list, 2) != null);
		screen.findViewById(R.id.right_text).performClick();
		// The second row is tapped after the server took the first, before the screen reads either answer.
		row(list, 0).findViewById(R.id.holder).performClick();
		untilFollows(phone, 2);
		row(list, 1).findViewById(R.id.holder).performClick();
		untilFollows(phone, 1);
		// Only 501 should remain, in the one row left.
		Screens.waitFor(() -> rows(list) == 1 && row(list, 0) != null);
		assertEquals("北京乐活餐饮有限公司", text(row(list, 0), R.id.tv_userName));
	}
}
