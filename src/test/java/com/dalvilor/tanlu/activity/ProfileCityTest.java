/*
 * Drives ChooseCityActivity through its city and district pickers under Robolectric and checks
 * what the backend stores once the choice is saved. The pick helper plays the for-result round
 * trip by hand: it builds the ChooseAreaActivity the screen asked for, taps rows by name, then
 * hands the picker's result code back to the screen. The row helper finds a row by its adapter
 * item. Each test logs in a fresh user, and the saved ids are read back from that user's backend
 * record.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Set my profile city and district (ChooseCityActivity with ChooseAreaActivity, user/update). */
@RunWith(TanluTestRunner.class)
public class ProfileCityTest {

	/** Opens the picker the screen asked for and taps the rows with these names, one list after another. */
	private static void pick(ChooseCityActivity screen, String... names) {
		// Peek leaves the started-for-result record queued; the getNext call at the end of this
		// helper takes it off, so the next pick sees only the next request.
		Intent intent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, intent).setup().get();
		ListView list = (ListView) area.findViewById(R.id.lv_area);
		for (String name : names) {
			// Rows load asynchronously, so this waits until the named row exists before tapping;
			// each tap may replace the list with the next level, such as a city's schools.
			Screens.waitFor(() -> row(list, name) >= 0);
			list.performItemClick(null, row(list, name), 0);
		}
		// After the last name the picker must have finished, or it is still waiting for a further
		// level.
		assertTrue(area.isFinishing());
		// The result data is passed as null, so only the picker's result code reaches the screen's
		// onActivityResult.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(area).getResultCode(), null);
	}

	/**
	 * Returns the first adapter position whose item equals name, or -1 when none does; name.equals
	 * keeps a null item from throwing.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i)))
				return i;
		return -1;
	}

	@Test
	public void cityAndDistrictAreSaved() throws Exception {
		Screens.logIn(Screens.newUser("pw1234"), "pw1234");
		int userid = TanluCApplication.getApplication().getUser_2().getUserid();
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		// Before any pick the city label shows "待完善", and tapping district only raises a toast
		// because no city is chosen yet.
		assertEquals("待完善", ((TextView) choose.findViewById(R.id.tv_city)).getText().toString());
		choose.findViewById(R.id.ll_district).performClick();
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

		// The city picker goes on to the schools of the city, as it was asked to.
		choose.findViewById(R.id.ll_city).performClick();
		// Two names walk two lists: the city row, then a school row on the list that follows it.
		pick(choose, "上海", "复旦大学");
		assertEquals("上海", ((TextView) choose.findViewById(R.id.tv_city)).getText().toString());
		choose.findViewById(R.id.ll_district).performClick();
		pick(choose, "浦东新区");
		assertEquals("浦东新区", ((TextView) choose.findViewById(R.id.tv_district)).getText().toString());

		// Saving finishes the screen with RESULT_OK and a cityName extra once the update call
		// returns.
		choose.findViewById(R.id.right_text).performClick();
		Screens.waitFor(choose::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("上海", shadowOf(choose).getResultIntent().getStringExtra("cityName"));
		Backend backend = Screens.backend();
		// Reads happen while holding the backend object's monitor, the same lock the other tests
		// take around backend access.
		synchronized (backend) {
			JSONObject user = backend.find("users", "userid", userid);
			// The stored record keeps numeric ids, 2 and 203 here, not the names shown on screen.
			assertEquals(2, user.getInt("cityid"));
			assertEquals(203, user.getInt("districtid"));
		}
		// My resume card shows the new city (user/myresume).
		UserResumeActivity card = Robolectric.buildActivity(UserResumeActivity.class).setup().get();
		// Only a prefix is checked, so the label may carry more text after the city.
		Screens.waitFor(() -> ((TextView) card.findViewById(R.id.tv_user_city)).getText().toString().startsWith("上海"));
	}

	/** A new city drops the district picked for the old one, so no stale district is saved with it. */
	@Test
	public void newCityClearsDistrict() throws Exception {
		Screens.logIn(Screens.newUser("pw1234"), "pw1234");
		int userid = TanluCApplication.getApplication().getUser_2().getUserid();
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		choose.findViewById(R.id.ll_city).performClick();
		pick(choose, "上海", "复旦大学");
		choose.findViewById(R.id.ll_district).performClick();
		pick(choose, "浦东新区");
		choose.findViewById(R.id.ll_city).performClick();
		pick(choose, "北京", "北京大学");
		choose.findViewById(R.id.right_text).performClick();
		Screens.waitFor(choose::isFinishing);
		synchronized (Screens.backend()) {
			JSONObject user = Screens.backend().find("users", "userid", userid);
			assertEquals(1, user.getInt("cityid"));
			// After the switch to 北京 the district saved for 上海 is gone, and districtid reads 0.
			assertEquals(0, user.getInt("districtid"));
		}
	}
}
