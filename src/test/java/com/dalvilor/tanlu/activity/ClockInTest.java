/*
 * Clocks in for a job the new user signed up for today, with a photo of the site. The position is
 * fixed through the tanlu.location.* properties for the whole test and cleared in the outer
 * finally. The test goes from the work tab to ConfigSignActivity. It takes the photo through
 * UploadImgActivity by writing an image where the camera intent asks for one and feeding back the
 * results by hand. It then submits once with the object store property removed, which must fail
 * and keep the screen open, and once with it restored. The success screen, the backend's clock-in
 * record, the uploaded bytes and the photo shown from the store must all agree, and OK must open
 * the work details for the same resume id.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertArrayEquals;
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
import com.dalvilor.tanlu.fragment.NearBarFragment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Clocking in for today's work with a photo of the site. */
@RunWith(TanluTestRunner.class)
public class ClockInTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void clocksInWithAPhotoOfTheSite() throws Exception {
		String phone = Screens.newUser("pw1234");
		// Signs the user up for a job today and returns the resume id that the clock-in screen
		// must carry.
		int resumeid = RollCallTest.signedFor(phone, Backend.today());
		System.setProperty("tanlu.location.latitude", "39.9172");
		System.setProperty("tanlu.location.longitude", "116.4101");
		try {
			NearBarFragment tab = WorkTabTest.openWorkTab(phone, "pw1234");
			Screens.waitFor(() -> WorkTabTest.names(tab).equals(java.util.Arrays.asList("地铁站传单派发")));
			// The first action button of the only row starts ConfigSignActivity with that resume
			// id.
			WorkTabTest.row(tab, 0).findViewById(R.id.handle1).performClick();
			Intent clockIn = shadowOf(tab.getActivity()).getNextStartedActivity();
			assertEquals(ConfigSignActivity.class.getName(), clockIn.getComponent().getClassName());
			assertEquals(String.valueOf(resumeid), clockIn.getStringExtra("resumeid"));

			ConfigSignActivity config = Robolectric.buildActivity(ConfigSignActivity.class, clockIn).setup().get();
			Screens.waitFor(() -> "地铁站传单派发".equals(text(config, R.id.tv_job_name)));
			assertEquals("星光会展服务有限公司", text(config, R.id.tv_corp_name));
			assertEquals("100", text(config, R.id.tv_salary));

			// The photo: UploadImgActivity takes it with the camera.
			config.findViewById(R.id.iv_place_ico).performClick();
			Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
			assertEquals(UploadImgActivity.class.getName(), pick.getComponent().getClassName());
			assertEquals("6", pick.getStringExtra("num"));
			((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
			UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class, pick).setup().get();
			upload.findViewById(R.id.btn_take_photo).performClick();
			Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The output URI's last segment names the file under cache/images, and the test writes
			// the picture there itself.
			File photo = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), output.getLastPathSegment());
			// A 40 by 30 PNG filled with one colour is written where the camera would put its
			// output.
			BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			Graphics brush = picture.getGraphics();
			brush.setColor(new Color(0x2E8B57));
			brush.fillRect(0, 0, 40, 30);
			ImageIO.write(picture, "png", photo);
			// The result carries no data because the picture is already at EXTRA_OUTPUT.
			shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
			assertTrue(upload.isFinishing());
			Intent picked = shadowOf(upload).getResultIntent();
			assertEquals(photo.getAbsolutePath(), picked.getStringExtra("image_path"));
			shadowOf(config).receiveResult(pick, Activity.RESULT_OK, picked);
			assertEquals(View.VISIBLE, config.findViewById(R.id.iv_close_chose_).getVisibility());

			// The started screens so far (the picker and the camera) are done with.
			while (shadowOf(config).getNextStartedActivity() != null)
				;
			// The object store out of reach: the photo is not sent, and I am told so.
			String store = System.getProperty("tanlu.oss");
			System.clearProperty("tanlu.oss");
			try {
				config.findViewById(R.id.btn_config).performClick();
				Screens.waitFor(() -> "图片上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				System.setProperty("tanlu.oss", store);
			}
			// A failed upload leaves the screen open, so the same button can be tapped again.
			assertTrue(!config.isFinishing());
			config.findViewById(R.id.btn_config).performClick();
			Screens.waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
			SignSuccessActivity success = Robolectric.buildActivity(SignSuccessActivity.class,
					shadowOf(config).getNextStartedActivity()).setup().get();
			assertTrue(config.isFinishing());
			assertEquals("地铁站传单派发", text(success, R.id.tv_jobname));
			assertEquals("100元/天", text(success, R.id.tv_salary));
			assertEquals("北京市东城区王府井地铁站附近", text(success, R.id.tv_sign_address));
			assertEquals("24米", text(success, R.id.tv_sign_distance));

			Backend backend = Screens.backend();
			String key;
			synchronized (backend) {
				JSONObject record = null;
				// If several records match the resume id, the last one wins.
				for (JSONObject r : backend.each("clockins"))
					if (r.optInt("resumeid") == resumeid)
						record = r;
				assertEquals("上班打卡", record.getString("typedesc"));
				assertEquals("24米", record.getString("distance"));
				key = record.getString("imgurl");
			}
			// The stored key is under image/user/id_<digits>/clockin/ and ends in .png; the
			// message shows the actual key if it does not match.
			assertTrue(key, key.matches("image/user/id_\\d+/clockin/.+\\.png"));
			// The object store holds exactly the bytes of the file written above.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), ResumeEditTest.stored(key));
			// The photo, fetched from the object store at the address the server handed back.
			Screens.waitFor(() -> ResumeEditTest.shows(success.findViewById(R.id.iv_place_ico), photo));

			success.findViewById(R.id.btn_OK).performClick();
			Intent details = shadowOf(success).getNextStartedActivity();
			assertEquals(StuSomeWorkDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(String.valueOf(resumeid), details.getStringExtra("resumeid"));
		} finally {
			System.clearProperty("tanlu.location.latitude");
			System.clearProperty("tanlu.location.longitude");
		}
	}
}
