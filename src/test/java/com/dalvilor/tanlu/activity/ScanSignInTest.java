/*
 * Tests the scanning screens. CaptureActivity asks the camera for a photo, the test writes a
 * generated QR image where the camera was told to save it, and ScanCodeActivity is built from the
 * intent CaptureActivity starts. For a job code the screen shows the job, signs the student in
 * once for today and opens the work details. Without a contract it offers signing up instead. A
 * business code or link opens the business, a tanlu link without a job number or plain text gives
 * the not-found toast, and a resume without a name is sent to ResumeActivity first.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a QR code to sign in at a job, or to open a business. */
@RunWith(TanluTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanSignInTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen for a scanned text, as CaptureActivity hands it on. */
	static ScanCodeActivity scanned(String text) {
		// The scanned text goes in the result extra.
		return Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("result", text)).setup().get();
	}

	@Test
	public void aJobsQrCodeSignsMeInForTodaysWork() throws Exception {
		String phone = Screens.newUser("pw1234");
		// The job 1002 resume is dated today, so today's scan sign-in applies to it.
		int resumeid = RollCallTest.signedFor(phone, Backend.today());
		Backend backend = Screens.backend();
		synchronized (backend) {
			backend.find("users", "phone", phone).put("username", "赵敏");
		}
		Screens.logIn(phone, "pw1234");
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The capture screen starts the camera for a result at once. Its EXTRA_OUTPUT URI names
		// the file the photo should be written to.
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file is placed in the cache directory's images folder, under the URI's last path
		// segment.
		File photo = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), output.getLastPathSegment());
		// The JSON text is encoded as a 300 by 300 QR matrix. Each set bit becomes a black pixel
		// and each clear bit a white one, and the PNG is written to the camera's output file.
		BitMatrix qr = new QRCodeWriter().encode("{\"sign\":\"tanlu\",\"qrcodetype\":\"1\",\"data\":{\"job\":1002}}", BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xffffff);
		ImageIO.write(image, "png", photo);
		// RESULT_OK is returned with no data, as a camera that wrote to EXTRA_OUTPUT would return
		// it. The capture screen is then expected to start ScanCodeActivity and finish.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(ScanCodeActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(capture.isFinishing());

		// An afternoon start shows on the 24-hour clock.
		ScanCodeActivity scan;
		synchronized (backend) {
			// The start time is changed only while the scan screen loads, and the finally block
			// puts it back to 09:00 for the other tests that use job 1002.
			backend.find("jobs", "jobid", 1002).put("starttime", "14:30");
		}
		try {
			scan = Robolectric.buildActivity(ScanCodeActivity.class, result).setup().get();
			Screens.waitFor(() -> "地铁站传单派发".equals(text(scan, R.id.tv_title)));
		} finally {
			synchronized (backend) {
				backend.find("jobs", "jobid", 1002).put("starttime", "09:00");
			}
		}
		assertEquals(Backend.today(), text(scan, R.id.tv_years));
		// The afternoon start is expected as 14:30 on the 24-hour clock.
		assertEquals("14:30", text(scan, R.id.tv_date));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.button1).getVisibility());
		// Takes every intent queued before the tap, so the next one is the intent the check-in
		// starts.
		while (shadowOf(scan).getNextStartedActivity() != null) {
			// screens started before this one (the camera) are not what the check-in opens
		}
		scan.findViewById(R.id.button1).performClick();
		Screens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		Intent details = shadowOf(scan).getNextStartedActivity();
		assertEquals(StuSomeWorkDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(String.valueOf(resumeid), details.getStringExtra("resumeid"));
		assertEquals("1002", details.getStringExtra("jobId"));
		synchronized (backend) {
			JSONObject record = null;
			// Keeps the last clock-in for this resume; the scan sign-in is expected to be recorded
			// as 扫码签到.
			for (JSONObject r : backend.each("clockins"))
				if (r.optInt("resumeid") == resumeid)
					record = r;
			assertEquals("扫码签到", record.getString("typedesc"));
		}

		// Signed in once a day.
		scan.findViewById(R.id.button1).performClick();
		Screens.waitFor(() -> "您今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutAContractTheCodeSignsMeUpAndBusinessCodesOpenTheBusiness() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		ScanCodeActivity scan = scanned("{\"sign\":\"tanlu\",\"qrcodetype\":\"1\",\"data\":{\"job\":1002}}");
		// For a user with no resume for the job, the date field holds the not-signed text and
		// button1 offers signing up.
		Screens.waitFor(() -> "您还没有签约此职位".equals(text(scan, R.id.tv_years)));
		assertEquals("确认签约", ((TextView) scan.findViewById(R.id.button1)).getText().toString());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.button2).getVisibility());
		while (shadowOf(scan).getNextStartedActivity() != null) {
			// screens started before this one are not what the signing opens
		}
		scan.findViewById(R.id.button1).performClick();
		Screens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		// The started intent carries the new resume's id. That id is used to check what the
		// sign-up created: a resume for this user with status 3 and a first date of today.
		String resumeid = shadowOf(scan).getNextStartedActivity().getStringExtra("resumeid");
		Backend backend = Screens.backend();
		synchronized (backend) {
			JSONObject resume = backend.find("resumes", "resumeid", resumeid);
			assertEquals(backend.find("users", "phone", phone).getInt("userid"), resume.getInt("userid"));
			assertEquals(3, resume.getInt("status"));
			assertEquals(Backend.today(), resume.getJSONArray("resumedates").getJSONObject(0).getString("date"));
		}

		// A type 2 code carries a corpid; the screen finishes and passes it on as corpId.
		ScanCodeActivity business = scanned("{\"sign\":\"tanlu\",\"qrcodetype\":\"2\",\"corpid\":\"502\"}");
		assertTrue(business.isFinishing());
		assertEquals("502", shadowOf(business).getNextStartedActivity().getStringExtra("corpId"));
		// A link of the corp detail form opens BusinessInfoActivity.
		ScanCodeActivity link = scanned("http://www.tanlu.cc/corp/detail?corpid=503");
		assertEquals(BusinessInfoActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());

		ScanCodeActivity other = scanned("hello");
		assertEquals("未扫描到相关信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, other.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void aResumeWithoutANameIsCompletedFirstThenTheLinkedJobShows() throws Exception {
		String phone = Screens.newUser("pw1234");
		Backend backend = Screens.backend();
		synchronized (backend) {
			backend.find("users", "phone", phone).put("username", "");
		}
		Screens.logIn(phone, "pw1234");
		ScanCodeActivity scan = scanned("http://www.tanlu.cc/job/sign?jobid=1002");
		// Without a name, the title asks the user to complete the resume and ResumeActivity is
		// started for a result.
		Screens.waitFor(() -> "请先完善您的简历".equals(text(scan, R.id.tv_title)));
		Intent resume = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(ResumeActivity.class.getName(), resume.getComponent().getClassName());
		synchronized (backend) {
			backend.find("users", "phone", phone).put("username", "赵敏");
		}
		// Once the name is set in the backend, returning RESULT_OK is expected to make the screen
		// load the job.
		shadowOf(scan).receiveResult(resume, Activity.RESULT_OK, resume);
		Screens.waitFor(() -> "地铁站传单派发".equals(text(scan, R.id.tv_title)));
	}

	@Test
	public void aTanluLinkWithoutAJobNumberShowsNothingFound() {
		// No user logs in here; a link with no job id gets the not-found toast and no action
		// button.
		ScanCodeActivity scan = scanned("http://www.tanlu.cc/");
		assertEquals("未扫描到相关信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, scan.findViewById(R.id.button1).getVisibility());
	}
}
