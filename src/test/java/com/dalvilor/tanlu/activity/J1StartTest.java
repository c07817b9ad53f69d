package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalvilor.tanlu.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: a fresh start shows the guide, and going on from it shows the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class J1StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheFourTabs() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(first.get().isFinishing());
		Intent guideIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.btn_start).performClick();
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!main.isFinishing());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
		TabWidget widget = tabs.getTabWidget();
		String[] titles = { "首页", "工作", "发现", "我" };
		assertEquals(titles.length, widget.getTabCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tv_icon)).getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
	}
}
