package com.dalvilor.tanlu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as a user would: wait for the server's answers, log in through the login screen. */
public class Screens {

	/** The seed's student (stubs/backend/seed.json). */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "tanlu123";
	public static final String PAY_PASSWORD = "123456";

	private static int phones = 0;

	public static Backend backend() {
		return Backend.start();
	}

	/** Waits until every request the app handed on has been answered and every answer (and what it asked next) has been handled. */
	public static void settle() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		do {
			waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
			shadowOf(Looper.getMainLooper()).idle();
			// A task just handed to an idle worker counts nowhere until that worker wakes: look again a little later.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (requests.getCompletedTaskCount() != requests.getTaskCount());
	}

	/** Runs the main looper until the condition holds, as the answers of the backend arrive. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the screen did not get there in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The SMS code the backend last sent to this phone for this btype. */
	public static String code(String phone, int btype) {
		synchronized (backend()) {
			return backend().codes.get(Backend.codeKey(phone, btype));
		}
	}

	/** A user of this test alone, made in the backend's state, with a phone no other test uses. */
	public static String newUser(String password) throws Exception {
		Backend b = backend();
		synchronized (b) {
			String phone;
			do {
				phone = "1390000" + String.format("%04d", ++phones);
			} while (b.find("users", "phone", phone) != null);
			b.addUser(phone, password, "测试用户").put("sex", "女").put("paypw", PAY_PASSWORD);
			return phone;
		}
	}

	/** Opens the login screen, which reads the device id. */
	public static LoginActivity openLogin() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in through the login screen, as the screens that need a user send their users there. */
	public static void logIn(String phone, String password) {
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.usercode)).setText(phone);
		((EditText) login.findViewById(R.id.pass)).setText(password);
		String before = field(phone, "token");
		String imBefore = field(phone, "imtoken");
		login.findViewById(R.id.btn).performClick();
		// Done when this login's new token has reached the app (another user may have been logged in),
		// and so has its new IM token, which the login screen fetches next: no answer is left to come.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tanlu", Context.MODE_PRIVATE);
		waitFor(() -> TanluCApplication.getApplication().getUser_2() != null && !field(phone, "token").equals(before)
				&& field(phone, "token").equals(TanluCApplication.getApplication().getUser_2().getToken())
				&& !field(phone, "imtoken").equals(imBefore) && field(phone, "imtoken").equals(prefs.getString("imToken", "")));
	}

	private static String field(String phone, String key) {
		synchronized (backend()) {
			return backend().find("users", "phone", phone).optString(key);
		}
	}

	/** The rows of a list, without the loading header and footer a pull-to-refresh list adds. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static int rows(PullToRefreshListView pull) {
		return rows(pull.getRefreshableView());
	}

	/** Scrolls to the end of the list and pulls it up, as a finger does to load the next page. */
	public static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// The last row of the list; the footer after it takes no selection.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		drag(pull, pull.getHeight() - 10f, -60);
	}

	/** Scrolls to the top of the list and pulls it down, as a finger does to reload it. */
	public static void pullDown(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(pull, 10f, 60);
	}

	/** A finger put down at y and moved ten steps of step pixels. */
	private static void drag(PullToRefreshListView pull, float y, int step) {
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
	}
}
