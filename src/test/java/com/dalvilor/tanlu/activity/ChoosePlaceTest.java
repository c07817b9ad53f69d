/*
 * Walks the place picker opened from the home tab's address button and checks the result it
 * returns. Location is fed in through the tanlu.location.* system properties. These are set only
 * around the refresh and then cleared, so that later lookups are unaffected. The test refreshes to
 * a Shanghai position, then checks the pinyin-sorted A-Z city list and the side bar's letter. It
 * picks Shanghai, narrows the address search to one entry and picks it. That result is delivered
 * back to MainActivity against the original request, and the home tab must switch to Shanghai's
 * address and jobs. A second visit must list that place once under recent places and hand it back
 * again.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.bean.GroupMemberBean;
import com.dalvilor.tanlu.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choose my position — another city from the A-Z list, an address found in it, then the recent place; the home tab follows. */
@RunWith(TanluTestRunner.class)
public class ChoosePlaceTest {

	/** Taps the address button of the home tab and opens the place screen it asks for. */
	private static CurrentLocationActivity openPlaces(MainActivity main) throws InterruptedException {
		HomeTest.pause();
		main.findViewById(R.id.left_icon).performClick();
		// The tap does not start the screen at once, so this polls until a for-result start is
		// queued; peek leaves it queued for the caller.
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(CurrentLocationActivity.class.getName(), intent.getComponent().getClassName());
		// The place screen is treated as ready once its city list has an adapter.
		CurrentLocationActivity places = Robolectric.buildActivity(CurrentLocationActivity.class, intent).setup().get();
		Screens.waitFor(() -> ((ListView) places.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		return places;
	}

	@Test
	public void anotherCityAnAddressInItThenTheRecentPlace() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView jobs = ((PullToRefreshListView) main.findViewById(R.id.home_list)).getRefreshableView();
		Screens.waitFor(() -> HomeTest.titles(jobs).size() == 10);

		CurrentLocationActivity places = openPlaces(main);
		// Takes the start that openPlaces only peeked; its intent is kept so that the picked place
		// can later be delivered as the result of this same request.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("1", asked.getStringExtra("currentcityid"));
		assertEquals("北京", ((TextView) places.findViewById(R.id.tv_choosecity)).getText().toString());
		assertEquals("北京市海淀区中关村大街1号", ((TextView) places.findViewById(R.id.tv_location_address)).getText().toString());

		// Refreshing after a move looks up the new position, not the one stored before.
		System.setProperty("tanlu.location.latitude", "31.194");
		System.setProperty("tanlu.location.longitude", "121.438");
		// The properties are cleared in finally, so a failed wait cannot leave the Shanghai
		// position set for other tests.
		try {
			places.findViewById(R.id.iv_refresh).performClick();
			Screens.waitFor(() -> "上海".equals(((TextView) places.findViewById(R.id.tv_current_city)).getText().toString()));
		} finally {
			System.clearProperty("tanlu.location.latitude");
			System.clearProperty("tanlu.location.longitude");
		}
		assertEquals("上海市徐汇区漕溪北路88号", ((TextView) places.findViewById(R.id.tv_location_address)).getText().toString());

		// The A-Z list of cities, sorted by pinyin, with the side bar's letters.
		places.findViewById(R.id.tv_choosecity).performClick();
		ListView citys = (ListView) places.findViewById(R.id.country_lvcountry);
		List<String> names = new ArrayList<>();
		// Each entry is its name followed by its sort letter, for example 北京 with B gives "北京B".
		for (int i = 0; i < citys.getAdapter().getCount(); i++)
			names.add(((GroupMemberBean) citys.getAdapter().getItem(i)).getName() + ((GroupMemberBean) citys.getAdapter().getItem(i)).getSortLetters());
		assertEquals(Arrays.asList("北京B", "广州G", "上海S"), names);
		SideBar bar = (SideBar) places.findViewById(R.id.sidrbar);
		// Running the main looper lets the side bar be laid out, so getHeight is non-zero before
		// the touch position is worked out from it.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// The y coordinate is the middle of slot index 18 out of LETTERS.length equal slots, so
		// with a height of 950 and 38 letters it is 950 × 18.5 / 38 = 462.5; the side bar must map
		// it to S and show S in the dialog view.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / SideBar.LETTERS.length, 0));
		assertEquals("S", ((TextView) places.findViewById(R.id.dialog)).getText().toString());
		// Position 2 is 上海 in the sorted list above.
		citys.performItemClick(null, 2, 2);
		assertEquals("上海", ((TextView) places.findViewById(R.id.tv_choosecity)).getText().toString());
		ListView found = (ListView) places.findViewById(R.id.lv_serach_result);
		// Choosing the city reloads the address results for it, three before any search text.
		Screens.waitFor(() -> found.getAdapter().getCount() == 3);

		((EditText) places.findViewById(R.id.et_search)).setText("徐汇");
		// Typing into the search box narrows the results without another tap, here to a single
		// address.
		Screens.waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("上海市徐汇区漕溪北路88号", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_dizhi)).getText().toString());
		// Picking an address finishes the screen with RESULT_OK and the coordinates set before the
		// refresh, as strings.
		found.performItemClick(null, 0, 0);
		assertTrue(places.isFinishing());
		Intent place = shadowOf(places).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
		assertEquals("31.194", place.getStringExtra("latitude"));
		assertEquals("121.438", place.getStringExtra("longitude"));

		// The home tab moves to Shanghai and its jobs.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, place);
		assertEquals("上海市徐汇区漕溪北路88号", ((TextView) main.findViewById(R.id.left_icon)).getText().toString());
		Screens.waitFor(() -> HomeTest.titles(jobs).size() == 2);
		// Compared as a TreeSet, so only which titles are shown matters, not their order.
		assertEquals(HomeTest.openJobs(2), new java.util.TreeSet<>(HomeTest.titles(jobs)));

		// The place is now a recent one, and picking it hands it back again.
		CurrentLocationActivity again = openPlaces(main);
		ListView recent = (ListView) again.findViewById(R.id.lv_history);
		// Exactly one recent place, the one just picked.
		assertEquals(1, recent.getAdapter().getCount());
		recent.performItemClick(null, 0, 0);
		assertTrue(again.isFinishing());
		assertEquals("上海市徐汇区漕溪北路88号", shadowOf(again).getResultIntent().getStringExtra("address"));
		assertEquals("31.194", shadowOf(again).getResultIntent().getStringExtra("latitude"));
	}
}
