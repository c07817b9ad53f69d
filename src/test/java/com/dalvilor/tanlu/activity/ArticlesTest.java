/*
 * Tests the Discover tab and the article screens against the backend. It covers the paged article
 * list, the article's web page, praise and collect toggles, sharing, and the user's collection,
 * including an article that has been withdrawn. openDiscover marks the app as already visited,
 * switches MainActivity to its third tab and waits for rows. Other helpers draw a row through its
 * adapter to read a view's text, identify the collect icon by its resource id, and check a user's
 * id array in the backend state. The first test seeds the user's collects before any screen loads,
 * and every backend read is made under synchronized(backend).
 */
package com.dalvilor.tanlu.activity;

import static com.dalvilor.tanlu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Discover tab's articles, paged; read, praise, collect and share one; my collection. */
@RunWith(TanluTestRunner.class)
public class ArticlesTest {

	/** MainActivity on its Discover tab, as a user who has been here before. */
	private static View openDiscover() {
		// commit writes the flag at once, so it is in the preferences before MainActivity is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
		// The fragment tagged 发现 only exists once the tab switch has gone through, so the test
		// waits for it before taking its view.
		Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("发现") != null);
		View discover = main.getSupportFragmentManager().findFragmentByTag("发现").getView();
		Screens.waitFor(() -> rows(list(discover)) > 0);
		return discover;
	}

	private static PullToRefreshListView list(View screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.lv_discover);
	}

	/** The text of one view of a list row or grid cell as the adapter draws it. */
	private static String text(ListAdapter adapter, int position, ListView parent, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so text can be read from
		// rows that are not on screen.
		return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
	}

	private static int drawable(ImageView view) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which is how the
		// test tells the two collect icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// getContentType connects to the backend's page, and the type must be text/html before the
		// body is read as UTF-8.
		assertTrue(connection.getContentType().startsWith("text/html"));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static boolean holds(JSONObject user, String list, int id) {
		// A user with no such array holds nothing, so the result is false.
		JSONArray ids = user.optJSONArray(list);
		for (int i = 0; ids != null && i < ids.length(); i++)
			if (ids.optInt(i) == id)
				return true;
		return false;
	}

	@Test
	public void browseReadPraiseCollectShareAndFindItInMyCollection() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		int userid = TanluCApplication.getApplication().getUser_2().getUserid();
		Backend backend = Screens.backend();
		JSONObject user;
		int praised;
		synchronized (backend) {
			// Collected before, so the screen shows it once it has the user's state of the article.
			user = backend.find("users", "userid", userid).put("collects", new JSONArray().put(606));
			// The praise count is read before any screen opens, so each toggle can be checked as
			// plus or minus one from it.
			praised = backend.find("articles", "id", 606).getInt("praisenum");
		}

		View discover = openDiscover();
		assertEquals("我的收藏", ((TextView) discover.findViewById(R.id.tv_right)).getText().toString());
		assertEquals(View.VISIBLE, discover.findViewById(R.id.ll_top_container).getVisibility());
		assertEquals("探鹿暑期兼职季开启", ((TextView) discover.findViewById(R.id.tv_toplist_title)).getText().toString());
		GridView grid = (GridView) discover.findViewById(R.id.gv_article);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("第一次做兼职要注意什么", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.tv_recomend_title)).getText().toString());
		PullToRefreshListView list = list(discover);
		ListView listView = list.getRefreshableView();
		// The list adapter is wrapped with header views; getWrappedAdapter gives the data adapter,
		// whose positions start at 0.
		ListAdapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		assertEquals(10, rows(list));
		assertEquals("大学生兼职时间怎么安排", text(rows, 0, listView, R.id.tv_article_title));
		assertEquals("课程、考试和兼职，三者如何兼顾。", text(rows, 0, listView, R.id.tv_article_content));
		assertEquals("探鹿邀请好友得红包", text(rows, 2, listView, R.id.tv_tuiguang_content));

		// Pulling up loads the next page, which brings the list from 10 to 12 articles.
		Screens.pullUp(list);
		Screens.waitFor(() -> rows(list) == 12);
		assertEquals("工资迟迟未到账怎么办", text(rows, 11, listView, R.id.tv_article_title));

		// The first article of the list (rows 0 and 1 are the headers).
		listView.performItemClick(null, 2, 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyCollectionDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("606", intent.getStringExtra("id"));

		MyCollectionDetailsActivity detail = Robolectric.buildActivity(MyCollectionDetailsActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview_collection);
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page URL carries the article id, source=android and the logged-in user's id.
		assertEquals(backend.base + "article/page?id=606&source=android&userid=" + userid, page);
		String html = fetch(page);
		assertTrue(html.contains("<h2>大学生兼职时间怎么安排</h2>"));
		assertTrue(html.contains("考试前两周尽量不排兼职，学业永远第一。"));
		synchronized (backend) {
			assertTrue(html.contains("阅读 " + backend.find("articles", "id", 606).getInt("readnum")));
		}
		TextView praise = (TextView) detail.findViewById(R.id.tv_praisenum);
		assertEquals(String.valueOf(praised), praise.getText().toString());
		ImageView collect = (ImageView) detail.findViewById(R.id.iv_collection);
		// The icon shows as collected because 606 was seeded into the user's collects.
		Screens.waitFor(() -> drawable(collect) == R.drawable.collection_ico_yes);

		// The first tap praises, raising the label, the stored praisenum and the user's praises;
		// the second tap undoes all three.
		detail.findViewById(R.id.layout_collection_zan).performClick();
		Screens.waitFor(() -> String.valueOf(praised + 1).equals(praise.getText().toString()));
		synchronized (backend) {
			assertEquals(praised + 1, backend.find("articles", "id", 606).getInt("praisenum"));
			assertTrue(holds(user, "praises", 606));
		}
		detail.findViewById(R.id.layout_collection_zan).performClick();
		Screens.waitFor(() -> String.valueOf(praised).equals(praise.getText().toString()));
		synchronized (backend) {
			assertEquals(praised, backend.find("articles", "id", 606).getInt("praisenum"));
			assertFalse(holds(user, "praises", 606));
		}

		// Collect works the same way: one tap removes 606 from the user's collects, the next adds
		// it back.
		detail.findViewById(R.id.layout_collection_shoucang).performClick();
		Screens.waitFor(() -> drawable(collect) == R.drawable.collection_ico_no);
		synchronized (backend) {
			assertFalse(holds(user, "collects", 606));
		}
		detail.findViewById(R.id.layout_collection_shoucang).performClick();
		Screens.waitFor(() -> drawable(collect) == R.drawable.collection_ico_yes);
		synchronized (backend) {
			assertTrue(holds(user, "collects", 606));
		}

		detail.findViewById(R.id.layout_collection_share).performClick();
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		synchronized (backend) {
			// Sharing records a short URL with sharesource and shareuserid in the backend; it is
			// checked as the last entry of shorturls.
			JSONArray shorturls = backend.state.getJSONArray("shorturls");
			assertEquals(backend.base + "article/page?id=606&sharesource=android&shareuserid=" + userid,
					shorturls.getString(shorturls.length() - 1));
		}
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.tv_weixin).performClick();
		Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// The header's right text, 我的收藏, opens the user's collection.
		discover.findViewById(R.id.tv_right).performClick();
		Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CollectionActivity.class.getName(), mine.getComponent().getClassName());
		ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class, mine).setup();
		CollectionActivity collection = controller.get();
		PullToRefreshListView collected = (PullToRefreshListView) collection.findViewById(R.id.lv_discover);
		Screens.waitFor(() -> rows(collected) == 1);
		ListView collectedView = collected.getRefreshableView();
		assertEquals("大学生兼职时间怎么安排", text(((HeaderViewListAdapter) collectedView.getAdapter()).getWrappedAdapter(),
				0, collectedView, R.id.tv_article_title));

		// Opened from the collection and collected no more, it leaves the collection.
		collectedView.performItemClick(null, 1, 1);
		Intent again = shadowOf(collection).getNextStartedActivity();
		assertEquals("606", again.getStringExtra("id"));
		// isdel comes through as 0 for an article that is still there; the withdrawn one below
		// gets -1.
		assertEquals("0", again.getStringExtra("isdel"));
		// The collection is paused while the detail is open, so resuming it after the uncollect
		// reloads the list, which is now empty and shows 暂无内容.
		controller.pause();
		MyCollectionDetailsActivity second = Robolectric.buildActivity(MyCollectionDetailsActivity.class, again).setup().get();
		ImageView collect2 = (ImageView) second.findViewById(R.id.iv_collection);
		Screens.waitFor(() -> drawable(collect2) == R.drawable.collection_ico_yes);
		second.findViewById(R.id.layout_collection_shoucang).performClick();
		Screens.waitFor(() -> drawable(collect2) == R.drawable.collection_ico_no);
		synchronized (backend) {
			assertFalse(holds(user, "collects", 606));
		}
		second.findViewById(R.id.layout_left_close).performClick();
		assertTrue(second.isFinishing());
		controller.resume();
		Screens.waitFor(() -> collection.findViewById(R.id.no_dateView).getVisibility() == View.VISIBLE);
		assertEquals("暂无内容", ((TextView) collection.findViewById(R.id.tv_jianzhi)).getText().toString());
	}

	@Test
	public void aWithdrawnArticleStaysOnlyInTheCollectionsThatHoldIt() throws Exception {
		// Someone who never collected it finds it deleted.
		Screens.logIn(Screens.newUser("pw1234"), "pw1234");
		// This user never collected article 618, so opening it with isdel -1 shows only the
		// deleted toast and loads no page.
		MyCollectionDetailsActivity other = Robolectric.buildActivity(MyCollectionDetailsActivity.class,
				new Intent().putExtra("id", "618").putExtra("isdel", "-1")).setup().get();
		Screens.waitFor(() -> ShadowToast.showedToast("该文章已被删除"));
		assertNull(shadowOf((WebView) other.findViewById(R.id.webview_collection)).getLastLoadedUrl());

		// The seeded account has three articles in its collection, one of them withdrawn.
		Screens.logIn(Screens.PHONE, Screens.PASSWORD);
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		PullToRefreshListView collected = (PullToRefreshListView) collection.findViewById(R.id.lv_discover);
		Screens.waitFor(() -> rows(collected) == 3);
		ListView view = collected.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		assertEquals("第一次做兼职要注意什么", text(rows, 0, view, R.id.tv_article_title));
		assertEquals("夏季高温兼职须知", text(rows, 1, view, R.id.tv_article_title));
		view.performItemClick(null, 2, 2);
		Intent intent = shadowOf(collection).getNextStartedActivity();
		assertEquals("-1", intent.getStringExtra("isdel"));

		MyCollectionDetailsActivity detail = Robolectric.buildActivity(MyCollectionDetailsActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview_collection);
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// For the withdrawn article, which this user holds, the page still loads and the icon
		// shows as collected, but praise and share are made invisible.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.layout_collection_zan).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.layout_collection_share).getVisibility());
		ImageView collect = (ImageView) detail.findViewById(R.id.iv_collection);
		Screens.waitFor(() -> drawable(collect) == R.drawable.collection_ico_yes);

	}
}
