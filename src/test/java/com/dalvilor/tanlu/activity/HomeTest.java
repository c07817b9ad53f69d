/*
 * Drives the home tab end to end with Robolectric against the in-process backend reached through
 * Screens. Each test logs a user in, turns off the isFirst flag in the "tanlu" preferences and
 * builds MainActivity, then polls with Screens.waitFor before asserting on views. The static
 * helpers read job titles from the header-wrapped list adapter, fire the pull-up listener
 * directly, and pick rows from filter popups held in fields of HomeFragment. In this file, backend
 * state is read or changed only inside blocks synchronized on the backend object.
 * closedCityIsAskedForOnceAndCounted restores, in a finally block, the counter and location
 * properties it changes.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.fragment.HomeFragment;
import com.dalvilor.tanlu.view.SingleLevelPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab — the city of my position, the jobs near me page by page, filters and sorts, banners and themes, asking to open a closed city. */
@RunWith(TanluTestRunner.class)
public class HomeTest {

	/** Logs in a fresh user and opens the app on the home tab. */
	static MainActivity openHome() throws Exception {
		// A new account on each call means that changes a test makes to this user's record, such
		// as its follows, touch no other test's user.
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		// commit writes the flag synchronously, so it is in place before setup() runs the
		// activity's lifecycle and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		// setup() runs create, start, resume and makes the activity visible, so views are laid out
		// and the fragment's first requests have started.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The titles of the job rows of a list. */
	static List<String> titles(ListView list) {
		// Unwrapping the HeaderViewListAdapter gives indexes and a count that cover only the job
		// rows, so header views the list adds are skipped.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh with a null convertView, so the reading does not depend
			// on which rows are on screen.
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_job_title)).getText().toString());
		}
		return titles;
	}

	/** Waits as long as the app's guarded buttons and rows (ClickHelperUtils) ignore a tap after the last one. */
	static void pause() throws InterruptedException {
		// Real-time sleep. If the app's ignore window grows past 500 ms, this must grow with it,
		// or the row tap after it is dropped.
		Thread.sleep(500);
	}

	/** The pull-up at the end of a list, as the gesture ends it. */
	static void pullUp(PullToRefreshListView list) {
		// Reads the pull-to-refresh view's private mOnRefreshListener2 field and calls
		// onPullUpToRefresh without any touch events, so this depends on the library keeping that
		// field name.
		OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		listener.onPullUpToRefresh(list);
	}

	/** Opens the filter tab's popup (a field of the screen) and taps the row that shows this text. */
	static void choose(Object screen, View tab, String popup, String text) {
		// The click shows the popup. The popup is a SingleLevelPopupWindow kept in the named field
		// of the screen, for example "allJobPop" on HomeFragment.
		tab.performClick();
		ListView rows = ((SingleLevelPopupWindow) ReflectionHelpers.getField(screen, popup)).list_content;
		// The popup's rows can fill in after the click, so the row is searched for until it
		// appears.
		Screens.waitFor(() -> row(rows, text) >= 0);
		// row() is called again rather than reusing the found index, because the adapter may have
		// been refilled between the wait and the click.
		rows.performItemClick(null, row(rows, text), 0);
	}

	/**
	 * Returns the index of the first row whose text equals text, or -1 when none does. A row view
	 * is either a TextView itself or a group holding one with id nearby_listview_commonitem_tv.
	 * Unlike titles, this reads list.getAdapter() directly, with no header unwrapping.
	 */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) (view instanceof TextView ? view : ((ViewGroup) view).findViewById(R.id.nearby_listview_commonitem_tv))).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The titles of the seed's jobs of a city that still have work days. */
	static Set<String> openJobs(int cityid) {
		Backend backend = Screens.backend();
		Set<String> titles = new TreeSet<>();
		// Other code that synchronizes on the backend cannot change the jobs while this scan runs.
		synchronized (backend) {
			for (JSONObject job : backend.each("jobs")) {
				JSONArray dates = job.optJSONArray("dates");
				// A job counts when the last entry of its dates sorts at or after Backend.today().
				// For example, a last date of Backend.date(6) compares positive and is kept, while
				// Backend.date(-1) compares negative and is dropped. An empty dates array gives ""
				// from optString(-1), which sorts before today, so that job is left out.
				if (job.optInt("cityid") == cityid && dates.optString(dates.length() - 1).compareTo(Backend.today()) >= 0) {
					titles.add(job.optString("title"));
				}
			}
		}
		return titles;
	}

	@Test
	public void nearJobsPageByPageWithFiltersBannersAndThemes() throws Exception {
		MainActivity main = openHome();
		Backend backend = Screens.backend();
		synchronized (backend) {
			// The follow is written right after the activity is built and before the 我的关注 filter
			// is chosen, so the server already has it when that filter's request arrives.
			backend.find("users", "userid", com.dalvilor.tanlu.app.TanluCApplication.getApplication().getUser_2().getUserid())
					.put("follows", new JSONArray().put(501));
		}
		// The fragment is looked up by its tag, the tab title 首页. If that tag changes, this
		// returns null.
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.home_list);
		ListView list = pull.getRefreshableView();
		// The first page holds ten rows, and the wait ends only when exactly ten are in the
		// adapter.
		Screens.waitFor(() -> titles(list).size() == 10);
		assertEquals("北京市海淀区中关村大街1号", ((TextView) main.findViewById(R.id.left_icon)).getText().toString());
		// Default order: the next work day first (today: 餐厅服务员 is the nearest), 7.7 km from Zhongguancun.
		View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("餐厅服务员", ((TextView) first.findViewById(R.id.tv_job_title)).getText().toString());
		// Shown dates drop the first five characters of yyyy-MM-dd and turn the dash into a dot,
		// giving MM.dd. The range runs from three days before today to six days after, the first
		// job's work days.
		String from = Backend.date(-3).substring(5).replace('-', '.'), to = Backend.date(6).substring(5).replace('-', '.');
		assertEquals("工作日期 " + from + "-" + to, ((TextView) first.findViewById(R.id.tv_jobs_date)).getText().toString());
		assertEquals("540人浏览/7.7km", ((TextView) first.findViewById(R.id.tv_job_read_count)).getText().toString());
		assertEquals("周结", ((TextView) first.findViewById(R.id.tv_jobs_settle)).getText().toString());

		// The pull-up asks for page two, and the wait ends when more than ten rows are present.
		pullUp(pull);
		Screens.waitFor(() -> titles(list).size() > 10);
		assertEquals(openJobs(1), new TreeSet<>(titles(list)));

		// Banners of Beijing (one dot each) and the four themes.
		Screens.waitFor(() -> main.findViewById(R.id.viewpager_layout).getVisibility() == View.VISIBLE);
		// One dot is added per banner, so three dots mean three banners for this city.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.home_point_group)).getChildCount());
		assertEquals("名企兼职", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
		assertEquals("邀请有礼", ((TextView) main.findViewById(R.id.tv4)).getText().toString());
		main.findViewById(R.id.relative_layout2).performClick();
		Intent theme = shadowOf(main).getNextStartedActivity();
		assertEquals(WebxyActivity.class.getName(), theme.getComponent().getClassName());
		// Only the start of the theme link is checked: tag and cityId=1. The parameters after it
		// are not compared.
		assertTrue(theme.getStringExtra("url").startsWith("http://m.jobapp.example/theme/daily.html?tag=rijie&cityId=1&"));

		// The list refills after the request, so the wait is for the new size rather than for any
		// change.
		choose(home, main.findViewById(R.id.tv_job), "allJobPop", "促销导购");
		Screens.waitFor(() -> titles(list).size() == 2);
		assertEquals(Arrays.asList("超市促销员", "商场节日促销"), titles(list));
		// Sorting by 查看最多 keeps the same two jobs and swaps their order.
		choose(home, main.findViewById(R.id.tv_liulanzuiduo), "liuLanPop", "查看最多");
		Screens.waitFor(() -> "商场节日促销".equals(titles(list).get(0)));
		assertEquals(Arrays.asList("商场节日促销", "超市促销员"), titles(list));
		// The user follows the business of 超市促销员.
		choose(home, main.findViewById(R.id.tv_liulanzuiduo), "liuLanPop", "我的关注");
		Screens.waitFor(() -> "超市促销员".equals(titles(list).get(0)));
		assertEquals("我的关注", ((TextView) main.findViewById(R.id.tv_liulanzuiduo)).getText().toString());
		// The job-type filter is still set, so 周结 combined with it leaves no rows. Filters add up
		// and do not replace each other.
		choose(home, main.findViewById(R.id.tv_rijie), "riJiePop", "周结");
		Screens.waitFor(() -> titles(list).isEmpty());
		// With 日结 both promotion jobs return, and the 我的关注 sort still puts the followed business's
		// job first.
		choose(home, main.findViewById(R.id.tv_rijie), "riJiePop", "日结");
		Screens.waitFor(() -> titles(list).size() == 2);
		assertEquals("超市促销员", titles(list).get(0));

		// 取消 closes the date popup and changes nothing.
		main.findViewById(R.id.tv_riqi).performClick();
		// The date popup is a PopupWindow kept in the fragment's private popupwindow_date field.
		PopupWindow dates = ReflectionHelpers.getField(home, "popupwindow_date");
		assertTrue(dates.isShowing());
		dates.getContentView().findViewById(R.id.btn_cancle).performClick();
		assertFalse(dates.isShowing());
		// Letting pending work finish means any request the cancel had started would already be
		// reflected in the list.
		Screens.settle();
		assertEquals(Arrays.asList("超市促销员", "商场节日促销"), titles(list));

		pause();
		// The position counts the ListView's header views as well as job rows. The started detail
		// carries jobId 1001, the id of 超市促销员 in JobDetailTest, which is the first job row here.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("jobId"));
	}

	@Test
	public void messagesWithTheirBadgeStayBesideTheFilterAndLeaveTheAddressFree() throws Exception {
		// The seed user is used because the badge needs that account's messages.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View badge = main.findViewById(R.id.tv_xiaoxishu);
		// Positions read before layout are all zero, so the wait also requires the badge to have a
		// width.
		Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getWidth() > 0);
		View messages = main.findViewById(R.id.rl_liaotian);
		// The messages block must start at or after the right edge of the address view, so it
		// never covers the address.
		assertTrue(messages.getLeft() >= main.findViewById(R.id.left_icon).getRight());
		// The messages block ends exactly where the filter icon begins.
		assertEquals(main.findViewById(R.id.right_icon).getLeft(), messages.getRight());
	}

	@Test
	public void closedCityIsAskedForOnceAndCounted() throws Exception {
		// These properties must be set before openHome builds the activity, so that the home tab
		// sees the Guangzhou position.
		System.setProperty("tanlu.location.latitude", "23.1323");
		System.setProperty("tanlu.location.longitude", "113.3245");
		System.setProperty("tanlu.location.address", "广州市天河区天河路208号");
		Backend backend = Screens.backend();
		// The count is read beforehand so the test does not depend on the seed value. It is also
		// written back in finally.
		int before;
		synchronized (backend) {
			before = backend.find("citys", "cityid", 3).getInt("applynum");
		}
		try {
			MainActivity main = openHome();
			int userid = com.dalvilor.tanlu.app.TanluCApplication.getApplication().getUser_2().getUserid();
			// layout_is_empty becomes visible when the located city (cityid 3 here) has no service
			// yet.
			Screens.waitFor(() -> main.findViewById(R.id.layout_is_empty).getVisibility() == View.VISIBLE);
			assertEquals("广州暂未开通", ((TextView) main.findViewById(R.id.tv_apply_city)).getText().toString());
			assertEquals(String.valueOf(before), ((TextView) main.findViewById(R.id.tv_apply_counts)).getText().toString());
			assertEquals("申请开通", ((TextView) main.findViewById(R.id.tv_is_has_apply)).getText().toString());

			main.findViewById(R.id.ll_apply_container).performClick();
			Screens.waitFor(() -> "已申请".equals(((TextView) main.findViewById(R.id.tv_is_has_apply)).getText().toString()));
			assertEquals("申请成功，开通后我们会第一时间通知您", ShadowToast.getTextOfLatestToast());
			assertEquals(String.valueOf(before + 1), ((TextView) main.findViewById(R.id.tv_apply_counts)).getText().toString());
			synchronized (backend) {
				assertEquals(before + 1, backend.find("citys", "cityid", 3).getInt("applynum"));
				// The application is stored against this new user's id, and the counter rises by
				// one, from before to before+1.
				assertEquals(3, backend.find("cityapplies", "userid", userid).getInt("cityid"));
			}

			// The screen still holds hasapply "0" and sends again: the server refuses the second request.
			main.findViewById(R.id.ll_apply_container).performClick();
			Screens.waitFor(() -> "您已经申请过了，可以看看其他城市的职位".equals(ShadowToast.getTextOfLatestToast()));
			synchronized (backend) {
				// After the refusal, the counter stays at before+1.
				assertEquals(before + 1, backend.find("citys", "cityid", 3).getInt("applynum"));
			}
		} finally {
			// Cleared in finally, so a failed assertion does not leave the Guangzhou position for
			// later tests.
			System.clearProperty("tanlu.location.latitude");
			System.clearProperty("tanlu.location.longitude");
			System.clearProperty("tanlu.location.address");
			synchronized (backend) {
				backend.find("citys", "cityid", 3).put("applynum", before);
			}
		}
	}
}
