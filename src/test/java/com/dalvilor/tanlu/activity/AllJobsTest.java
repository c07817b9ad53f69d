/*
 * Drives the all-jobs screen for the user's city against the test backend. It narrows the list
 * with three popup filters and checks the titles after each change. The city must be set on the
 * application before the activity is built, because the screen reads it during setup. Every filter
 * change is followed by a Screens.waitFor, since the list reloads in the background. HomeTest
 * supplies the helpers that read titles, pick popup entries and give the expected open jobs of
 * city 1.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** All jobs of my city, by district, job type and settlement (HomeAllReconmmendJob). */
@RunWith(TanluTestRunner.class)
public class AllJobsTest {

	@Test
	public void jobsOfMyCityByDistrictTypeAndSettlement() throws Exception {
		// Nothing in the app sets the application's city yet; the screen reads it.
		TanluCApplication.getApplication().setCity(JsonUtils.parse("{\"cityid\":1,\"cityname\":\"北京\",\"provid\":\"1\"}", City.class));
		HomeAllReconmmendJob all = Robolectric.buildActivity(HomeAllReconmmendJob.class).setup().get();
		// The pull-to-refresh widget wraps an inner ListView, so titles are read and rows are
		// tapped through that inner view.
		ListView list = ((PullToRefreshListView) all.findViewById(R.id.nearby_listview)).getRefreshableView();
		Screens.waitFor(() -> !HomeTest.titles(list).isEmpty());
		// This is compared as a set, so the unfiltered order does not matter here; only the
		// filtered lists below check order.
		assertEquals(HomeTest.openJobs(1), new TreeSet<>(HomeTest.titles(list)));

		// Picking 朝阳区 from the district popup should narrow the list to four jobs and put the
		// district's name on the tab.
		HomeTest.choose(all, all.findViewById(R.id.tv_job), "allJobPop", "朝阳区");
		Screens.waitFor(() -> HomeTest.titles(list).size() == 4);
		assertEquals("朝阳区", ((TextView) all.findViewById(R.id.tv_job)).getText().toString());
		// Newest first.
		assertEquals(Arrays.asList("超市促销员", "会展签到引导", "外卖打包员", "车展礼仪"), HomeTest.titles(list));
		HomeTest.choose(all, all.findViewById(R.id.tv_sort), "allSortPop", "会展活动");
		Screens.waitFor(() -> HomeTest.titles(list).size() == 2);
		HomeTest.choose(all, all.findViewById(R.id.tv_distance), "distancePop", "日结");
		// This waits for the tab label first, because the list from the previous filter also had
		// two rows, so waiting on size alone would pass at once.
		Screens.waitFor(() -> "日结".equals(((TextView) all.findViewById(R.id.tv_distance)).getText().toString()));
		Screens.waitFor(() -> HomeTest.titles(list).size() == 2);
		assertEquals(Arrays.asList("会展签到引导", "外卖打包员"), HomeTest.titles(list));
		HomeTest.choose(all, all.findViewById(R.id.tv_distance), "distancePop", "周结");
		// With 周结 no job of this district and type is left, so the list empties.
		Screens.waitFor(() -> HomeTest.titles(list).isEmpty());

		// 不限 clears the settlement filter and brings back the two jobs of the district and type.
		HomeTest.choose(all, all.findViewById(R.id.tv_distance), "distancePop", "不限");
		Screens.waitFor(() -> HomeTest.titles(list).size() == 2);
		HomeTest.pause();
		list.performItemClick(null, 2, 0);
		// getNextStartedActivity takes the intent that the shadow recorded when the row was
		// tapped, so the detail screen is checked without being started.
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("1010", detail.getStringExtra("jobId"));
	}
}
