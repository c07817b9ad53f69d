/*
 * Checks that once the application has started and the main looper has run its queued tasks, the
 * app's latitude, longitude and a city are stored as strings in two private SharedPreferences
 * files. The expected latitude and city come from system properties, with fixed defaults.
 */
package com.dalvilor.tanlu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalvilor.tanlu.TanluTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of the process: the first location fix is kept where the home tab and sign-in read it. */
@RunWith(TanluTestRunner.class)
public class TanluCApplicationTest {

	@Test
	public void startKeepsTheFirstLocationFix() {
		TanluCApplication app = (TanluCApplication) RuntimeEnvironment.getApplication();
		assertSame(app, TanluCApplication.getApplication());
		// Runs the tasks queued on the main looper, so any work posted to the main thread at start
		// is done before the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();

		for (String name : new String[] { "locationConfig", "newlocationConfig" }) {
			SharedPreferences sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
			assertEquals(String.valueOf(app.latitude), sp.getString("latitude", null));
			assertEquals(String.valueOf(app.longitude), sp.getString("longitude", null));
			assertEquals(System.getProperty("tanlu.location.city", "北京市"), sp.getString("city", null));
		}
		// The property, or "39.9593" when unset, is parsed to a double and compared within 1e-9.
		assertEquals(Double.parseDouble(System.getProperty("tanlu.location.latitude", "39.9593")), app.latitude, 1e-9);
	}
}
