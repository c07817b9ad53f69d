/*
 * Walks a new, logged-in user through the questions for job 1001 against the shared backend. It
 * reads the seeded questions and answers, asks a new question through OpinionActivity, watches the
 * list reload on resume and page on pull-up, and then opens the user's own questions in
 * MyAdvisoryActivity. The consultation the test creates is removed in the finally block, so the
 * backend's consultations return to the seeded set for later tests even when an assertion fails.
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static com.dalvilor.tanlu.activity.JobReviewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A job's questions and the employer's answers, asking one, and my questions. */
@RunWith(TanluTestRunner.class)
public class QuestionsTest {

	@Test
	public void readAskAndSeeMyQuestions() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		Backend backend = Screens.backend();
		ActivityController<JobAdvisoryActivity> controller = Robolectric.buildActivity(JobAdvisoryActivity.class,
				new Intent().putExtra("jobid", "1001").putExtra("jobName", "超市促销员")).setup();
		JobAdvisoryActivity advisory = controller.get();
		PullToRefreshListView list = (PullToRefreshListView) advisory.findViewById(R.id.lv_job_advisory);
		// The first page holds five rows.
		Screens.waitFor(() -> rows(list) == 5);
		assertEquals("男生可以报名吗？", text(list, 0, R.id.tv_user_content));
		// Another user's phone number is shown masked.
		assertEquals("133****7706", text(list, 0, R.id.tv_user_name));
		assertEquals("超市在几层？到了找谁？", text(list, 1, R.id.tv_user_content));
		assertEquals("在B1层，到了找王店长。", text(list, 1, R.id.tv_tanlu_content));
		assertEquals("北京乐活餐饮有限公司", text(list, 1, R.id.tv_tanlu_name));

		advisory.findViewById(R.id.tv_to_advisory).performClick();
		Intent ask = shadowOf(advisory).getNextStartedActivity();
		assertEquals(OpinionActivity.class.getName(), ask.getComponent().getClassName());
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class, ask).setup().get();
		((EditText) opinion.findViewById(R.id.et_input)).setText("好");
		opinion.findViewById(R.id.btn_tijiao).performClick();
		// A single character is refused with the 2-70 toast.
		assertEquals("请输入2-70个字", ShadowToast.getTextOfLatestToast());
		((EditText) opinion.findViewById(R.id.et_input)).setText("周末也要上班吗？");
		opinion.findViewById(R.id.btn_tijiao).performClick();
		Screens.waitFor(opinion::isFinishing);
		assertEquals("提交成功，请等待商家回复", ShadowToast.getTextOfLatestToast());
		// Declared outside the try so the finally block can remove it; if it stays null, that loop
		// matches no row.
		JSONObject asked;
		synchronized (backend) {
			asked = backend.find("consultations", "content", "周末也要上班吗？");
		}
		try {
			assertNotNull(asked);
			assertEquals(1001, asked.getInt("jobid"));
			// The question is stored under the new user's id.
			assertEquals(backend.find("users", "phone", phone).getInt("userid"), asked.getInt("userid"));

			// Back on the job's questions, the list reloads with mine on top, unanswered.
			controller.pause().resume();
			Screens.waitFor(() -> "周末也要上班吗？".equals(text(list, 0, R.id.tv_user_content)));
			// Masking keeps characters 0-2, puts in four stars, then keeps everything from index
			// 7; an 11-digit phone shows its last four digits.
			assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(list, 0, R.id.tv_user_name));
			ListView view = list.getRefreshableView();
			// Headers come before data in adapter positions, so header count is the first data
			// row, built fresh with a null convertView.
			View mine = view.getAdapter().getView(view.getHeaderViewsCount(), null, view);
			assertEquals(View.GONE, mine.findViewById(R.id.layout_answer_container).getVisibility());
			// Pulling up loads the next page: 5 + 3 = 8 rows, the last at index 7.
			Screens.pullUp(list);
			Screens.waitFor(() -> rows(list) == 8);
			assertEquals("请问需要穿什么衣服？", text(list, 7, R.id.tv_user_content));
			// Back again after the next page, the list is the first page once more.
			controller.pause().resume();
			// Resuming after paging drops back to the first page of five.
			Screens.waitFor(() -> rows(list) == 5);

			MyAdvisoryActivity my = Robolectric.buildActivity(MyAdvisoryActivity.class).setup().get();
			PullToRefreshListView myList = (PullToRefreshListView) my.findViewById(R.id.lv_my_advisory);
			// The new user has asked exactly one question.
			Screens.waitFor(() -> rows(myList) == 1);
			assertEquals("周末也要上班吗？", text(myList, 0, R.id.tv_user_content));
			assertEquals("测试用户", text(myList, 0, R.id.tv_user_name));
			assertEquals("超市促销员", text(myList, 0, R.id.tv_user_jobname));
			assertEquals("120", text(myList, 0, R.id.tv_user_salary));
			ListView myView = myList.getRefreshableView();
			View row = myView.getAdapter().getView(myView.getHeaderViewsCount(), null, myView);
			// The row body opens the job detail, while btn_go_on opens OpinionActivity with the
			// same jobid and jobName.
			row.findViewById(R.id.rl_my_advisory).performClick();
			Intent detail = shadowOf(my).getNextStartedActivity();
			assertEquals(JobDetailActivity2.class.getName(), detail.getComponent().getClassName());
			assertEquals("1001", detail.getStringExtra("jobId"));
			row.findViewById(R.id.btn_go_on).performClick();
			Intent again = shadowOf(my).getNextStartedActivity();
			assertEquals(OpinionActivity.class.getName(), again.getComponent().getClassName());
			assertEquals("1001", again.getStringExtra("jobid"));
			assertEquals("超市促销员", again.getStringExtra("jobName"));
		} finally {
			synchronized (backend) {
				// Walks backwards so removing an entry doesn't shift entries not yet visited, and
				// matches by reference to the exact object that was found.
				JSONArray all = backend.state.getJSONArray("consultations");
				for (int i = all.length() - 1; i >= 0; i--)
					if (all.getJSONObject(i) == asked)
						all.remove(i);
			}
		}
	}
}
