/*
 * Sends broadcasts straight to the app and drains the main looper to check two receivers. The
 * first is a JPush "notification opened" broadcast whose extra JSON carries a business type and
 * id. The second is a connectivity change, read from a ConnectivityManager that setNetwork
 * shadows. The push test expects MainActivity at once and the job screen only after one second of
 * looper time. The network test builds MainActivity and flips Wi-Fi before each broadcast.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** An opened push notification opens its screen; a network change reaches the home tab. */
@RunWith(TanluTestRunner.class)
public class PushAndNetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void openedJobNotificationOpensMainThenTheJob() throws Exception {
		// Category and package are set to the app's own package so the broadcast is delivered to
		// the app's receiver.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("msgbusstype", "JOB_AUTH_PASS").put("msgbussid", "7").toString());
		app.sendBroadcast(push);
		// Idling runs the receiver and whatever it posts without delay.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowApplication shadowApp = shadowOf(app);
		Intent main = shadowApp.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Flags are compared for exact equality, so any extra flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
		// Nothing else has started yet; the job screen waits for a delayed post.
		assertNull(shadowApp.getNextStartedActivity());

		// Moves the looper clock forward 1000 ms, which runs posts delayed up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent job = shadowApp.getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), job.getComponent().getClassName());
		// The push's msgbussid "7" arrives as the jobId extra.
		assertEquals("7", job.getStringExtra("jobId"));
	}

	@Test
	public void lostNetworkShowsTheHomeNetViewUntilConnectedAgain() {
		// commit writes synchronously, so MainActivity reads isFirst as false when it is built on
		// the next line.
		app.getSharedPreferences("tanlu", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView netView = (TextView) main.findViewById(R.id.no_net);
		// With the default shadowed network the no-net bar starts hidden.
		assertFalse(netView.isShown());

		setNetwork(false);
		// The broadcast carries no extras; the receiver has to read the state that setNetwork put
		// into the ConnectivityManager.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(netView.isShown());
		assertEquals("网络连接不可用，点击设置网络", netView.getText().toString());
		netView.performClick();
		// Tapping the bar opens the system settings screen.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		setNetwork(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(netView.isShown());
		// Screens.settle runs before the activity is torn down through pause, stop and destroy.
		Screens.settle();
		controller.pause().stop().destroy();
	}

	/**
	 * Mobile is always disconnected, so Wi-Fi alone decides connectivity; the shadow arguments are
	 * detailed state, type, subtype 0, available true and state.
	 */
	private void setNetwork(boolean wifiConnected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = wifiConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifiConnected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifiState));
	}
}
