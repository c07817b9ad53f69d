package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Search jobs by name page by page, and search again from the history (ActivityHomeSearch). */
@RunWith(TanluTestRunner.class)
public class SearchTest {

	@Test
	public void searchPageByPageThenFromHistory() throws Exception {
		Backend backend = Screens.backend();
		JSONArray jobs;
		int seeded;
		synchronized (backend) {
			// Nine more promotions of this test, so that "促销" fills more than one page of ten.
			jobs = backend.state.getJSONArray("jobs");
			seeded = jobs.length();
			for (int i = 1; i <= 9; i++) {
				jobs.put(new JSONObject(backend.find("jobs", "jobid", 1009).toString()).put("jobid", 1190 + i)
						.put("title", "测试促销" + i).put("pageview", i));
			}
		}
		try {
			// The app's first position fix has arrived before the user gets to the search.
			shadowOf(Looper.getMainLooper()).idle();
			ActivityHomeSearch search = Robolectric.buildActivity(ActivityHomeSearch.class).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.lv_search_patient);
			ListView results = pull.getRefreshableView();
			((EditText) search.findViewById(R.id.filter_edit)).setText("促销");
			Screens.waitFor(() -> HomeTest.titles(results).size() == 10);
			// Nearest first: the mall in Xicheng, 8.8 km from the position, and this test's copies of it.
			assertEquals(Arrays.asList("商场节日促销", "测试促销1"), HomeTest.titles(results).subList(0, 2));
			HomeTest.pullUp(pull);
			Screens.waitFor(() -> HomeTest.titles(results).size() == 11);
			assertEquals("超市促销员", HomeTest.titles(results).get(10));

			HomeTest.pause();
			results.performItemClick(null, 1, 0);
			Intent detail = shadowOf(search).getNextStartedActivity();
			assertEquals(JobDetailActivity2.class.getName(), detail.getComponent().getClassName());
			assertEquals("1009", detail.getStringExtra("jobId"));
			assertTrue(search.isFinishing());

			ActivityHomeSearch again = Robolectric.buildActivity(ActivityHomeSearch.class).setup().get();
			assertEquals(View.VISIBLE, again.findViewById(R.id.lv_history_container).getVisibility());
			ListView history = (ListView) again.findViewById(R.id.lv_history);
			assertEquals(1, history.getAdapter().getCount());
			assertEquals("促销", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.nearby_listview_commonitem_tv)).getText().toString());
			history.performItemClick(null, 0, 0);
			PullToRefreshListView againPull = (PullToRefreshListView) again.findViewById(R.id.lv_search_patient);
			ListView againResults = againPull.getRefreshableView();
			Screens.waitFor(() -> HomeTest.titles(againResults).size() == 10);
			assertEquals(View.GONE, again.findViewById(R.id.lv_history_container).getVisibility());
			// Paging on goes on with the term from the history.
			HomeTest.pullUp(againPull);
			Screens.waitFor(() -> HomeTest.titles(againResults).size() == 11);

			again.findViewById(R.id.tv_removeall).performClick();
			assertEquals(0, history.getAdapter().getCount());
		} finally {
			synchronized (backend) {
				while (jobs.length() > seeded)
					jobs.remove(seeded);
			}
		}
	}
}
