/*
 * Opens the all-jobs list from the home tab's right icon and filters it through its popups, with
 * the server's date taken from Backend.date. The list stays empty until a settlement type is
 * chosen. Choosing 日结 gives six jobs, and cancelling the date popup keeps them. Ticking the day
 * three days on narrows them to three, which the two sort choices then reorder. A second test
 * moves the position to Shanghai and expects a single different job for the same settlement
 * filter.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.adapter.GirdViewAdapter;
import com.dalvilor.tanlu.bean.DateFilter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** All jobs filtered by settlement and work dates and sorted (FilterJobListActivity, from the home tab's title). */
@RunWith(TanluTestRunner.class)
public class FilterJobsTest {

	@Test
	public void settlementAndWorkDateWithTwoSorts() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeTest.pause();
		main.findViewById(R.id.right_icon).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FilterJobListActivity.class.getName(), intent.getComponent().getClassName());
		FilterJobListActivity filter = Robolectric.buildActivity(FilterJobListActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) filter.findViewById(R.id.home_list)).getRefreshableView();
		assertEquals("全部职位", ((TextView) filter.findViewById(R.id.title)).getText().toString());
		// Nothing is loaded until a filter is chosen.
		assertTrue(HomeTest.titles(list).isEmpty());

		// HomeTest.choose opens the popup held in the named field and picks the given entry; the
		// button then shows the choice.
		HomeTest.choose(filter, filter.findViewById(R.id.tv_rijie), "riJiePop", "日结");
		Screens.waitFor(() -> HomeTest.titles(list).size() == 6);
		assertEquals("日结", ((TextView) filter.findViewById(R.id.tv_rijie)).getText().toString());

		// 取消 closes the date popup and changes nothing.
		filter.findViewById(R.id.tv_riqi).performClick();
		// The date popup is reached through its private field, since the screen offers no other
		// way to it.
		PopupWindow dates = ReflectionHelpers.getField(filter, "popupwindow_date");
		dates.getContentView().findViewById(R.id.btn_cancle).performClick();
		assertFalse(dates.isShowing());
		// Letting pending work finish before counting shows that cancelling sent no new query.
		Screens.settle();
		assertEquals(6, HomeTest.titles(list).size());

		// The date grid starts on the server's day; tick the day three days on, then OK.
		filter.findViewById(R.id.tv_riqi).performClick();
		GridView grid = (GridView) dates.getContentView().findViewById(R.id.gridView1);
		GirdViewAdapter cells = (GirdViewAdapter) grid.getAdapter();
		List<DateFilter> days = cells.getAdapterList();
		// Searches for the cell whose date equals the server's date three days on; with no such
		// cell, get throws IndexOutOfBoundsException and the test fails.
		int cell = 0;
		while (!Backend.date(3).equals(days.get(cell).date))
			cell++;
		// Taps the cell's own view to tick the day; the filter only applies after OK.
		cells.getView(cell, null, grid).findViewById(R.id.tv_date).performClick();
		dates.getContentView().findViewById(R.id.btn_ok).performClick();
		Screens.waitFor(() -> HomeTest.titles(list).size() == 3);
		assertEquals(Arrays.asList("外卖打包员", "超市促销员", "会展签到引导"), HomeTest.titles(list));

		// The same three jobs, reordered: first by distance, then by newest.
		HomeTest.choose(filter, filter.findViewById(R.id.tv_liulanzuiduo), "liuLanPop", "距离最近");
		Screens.waitFor(() -> "会展签到引导".equals(HomeTest.titles(list).get(0)));
		assertEquals(Arrays.asList("会展签到引导", "超市促销员", "外卖打包员"), HomeTest.titles(list));
		HomeTest.choose(filter, filter.findViewById(R.id.tv_liulanzuiduo), "liuLanPop", "最新发布");
		Screens.waitFor(() -> "超市促销员".equals(HomeTest.titles(list).get(0)));
		assertEquals(Arrays.asList("超市促销员", "会展签到引导", "外卖打包员"), HomeTest.titles(list));
	}

	@Test
	public void aUserInShanghaiGetsShanghaisJobs() throws Exception {
		// All three location properties are set before MainActivity is built, and cleared in
		// finally so that later tests use the default position.
		System.setProperty("tanlu.location.latitude", "31.194");
		System.setProperty("tanlu.location.longitude", "121.438");
		System.setProperty("tanlu.location.address", "上海市徐汇区漕溪北路88号");
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
					.putBoolean("isFirst", false).commit();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Screens.settle();
			HomeTest.pause();
			main.findViewById(R.id.right_icon).performClick();
			FilterJobListActivity filter = Robolectric.buildActivity(FilterJobListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			ListView list = ((PullToRefreshListView) filter.findViewById(R.id.home_list)).getRefreshableView();
			HomeTest.choose(filter, filter.findViewById(R.id.tv_rijie), "riJiePop", "日结");
			// Waits for any row rather than a count, then checks that the only job is the Shanghai
			// one.
			Screens.waitFor(() -> !HomeTest.titles(list).isEmpty());
			assertEquals(Arrays.asList("周末试吃推广"), HomeTest.titles(list));
		} finally {
			System.clearProperty("tanlu.location.latitude");
			System.clearProperty("tanlu.location.longitude");
			System.clearProperty("tanlu.location.address");
		}
	}
}
