/*
 * Drives real-name verification from the 我 tab through TrueNameActivity against the shared
 * backend. newUserWithResume prepares a logged-in user whose backend record has a full resume and
 * a given verifystatus, and openVerification opens the screen from MeFragment and waits for it to
 * load. The first test meets the form's checks in the order the screen reports them: name length,
 * ID length, ID format, then the front and back photos. It then submits and checks the record, the
 * stored photo bytes and the locked screen shown under review. The second test shows a
 * resubmission with an ID number that another account already holds being refused, with the record
 * left unchanged.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.fragment.MeFragment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification with both ID photos (TrueNameActivity: user/userverifyinfo, UploadImgActivity, OSS, user/submitverifyinfo). */
@RunWith(TanluTestRunner.class)
public class TrueNameTest {

	/** A new user with a complete resume (not a student), logged in, in this verification state. */
	private static JSONObject newUserWithResume(String verifystatus) throws Exception {
		Backend backend = Screens.backend();
		String phone = Screens.newUser("pw1234");
		JSONObject user;
		synchronized (backend) {
			// The puts change the backend's own user record, so the app reads these values at
			// login; the birthday is a millisecond string.
			user = backend.find("users", "phone", phone).put("username", "张三丰").put("userbirthday", "1028203200000")
					.put("isstudent", "0").put("cityid", 1).put("resideaddress", "朝阳区建国路88号").put("verifystatus", verifystatus);
		}
		Screens.logIn(phone, "pw1234");
		return user;
	}

	/** From the 我 tab to the verification screen, loaded. */
	private static TrueNameActivity openVerification(MeFragment me, String status) {
		me.getView().findViewById(R.id.rl_trueName).performClick();
		// The 我 tab starts verification for a result, so the intent comes from that queue and the
		// test builds the activity itself.
		Intent intent = shadowOf(me.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(TrueNameActivity.class.getName(), intent.getComponent().getClassName());
		TrueNameActivity verify = Robolectric.buildActivity(TrueNameActivity.class, intent).setup().get();
		// The screen counts as loaded only when both the status text and a prefilled name are
		// present.
		Screens.waitFor(() -> status.equals(ResumeEditTest.text(verify, R.id.tv_status))
				&& ResumeEditTest.text(verify, R.id.et_trueName).length() > 0);
		return verify;
	}

	private static void fill(TrueNameActivity verify, String name, String idcard, String toast) {
		((EditText) verify.findViewById(R.id.et_trueName)).setText(name);
		((EditText) verify.findViewById(R.id.et_num)).setText(idcard);
		verify.findViewById(R.id.btn_confirm).performClick();
		// A null toast skips the check, for submits whose outcome the caller checks itself.
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	private static File uploadPhoto(TrueNameActivity verify, int view, String num) throws Exception {
		verify.findViewById(view).performClick();
		// Reset after the click and before the photo is picked, so the wait below sees this
		// upload's 上传成功 and not the one from an earlier upload.
		ShadowToast.reset();
		File photo = ResumeEditTest.pickPhoto(verify, num, "id" + num + ".png");
		Screens.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		return photo;
	}

	@Test
	public void submitNameNumberAndPhotosThenItIsUnderReview() throws Exception {
		JSONObject user = newUserWithResume("0");
		int userid = user.getInt("userid");
		// Twelve digits, the user id and X: with a five-digit id such as 12345 this gives
		// 11010120020812345X, 18 characters.
		String idcard = "110101200208" + userid + "X";
		MeFragment me = MeTabTest.openMeTab();
		assertEquals("未认证", MeTabTest.text(me.getView(), R.id.tv_approve_status));
		TrueNameActivity verify = openVerification(me, "待上传认证资料");
		assertEquals("张三丰", ResumeEditTest.text(verify, R.id.et_trueName));
		assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_baoxian_container).getVisibility());

		fill(verify, "张", idcard, "请输入2-6位的真实姓名");
		// Dropping the first character leaves 17, which fails the 18-character check.
		fill(verify, "张三丰", idcard.substring(1), "请输入18位的有效身份证");
		// An A in place of a digit keeps the length but fails the format check.
		fill(verify, "张三丰", "11010120020A" + userid + "X", "请输入有的效身份证");
		// A valid name and number get through to the photo checks, front first.
		fill(verify, "张三丰", idcard, "请上传身份证正面照片");
		File front = uploadPhoto(verify, R.id.iv_front, "3");
		fill(verify, "张三丰", idcard, "请上传身份证反面照片");
		File back = uploadPhoto(verify, R.id.iv_reverse, "4");
		fill(verify, "张三丰", idcard, null);
		Screens.waitFor(verify::isFinishing);
		assertEquals("上传成功成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

		// Both photos go under the user's certificate folder, the front with prefix 1_ and the
		// back with 2_.
		String certificates = "image/user/id_" + userid + "/certificate/";
		synchronized (Screens.backend()) {
			// After a successful submit the record holds status "2" with the name and number as
			// entered.
			assertEquals("2", user.getString("verifystatus"));
			assertEquals("张三丰", user.getString("truename"));
			assertEquals(idcard, user.getString("idcard"));
			assertEquals("2", user.getString("isopeninsure"));
			assertTrue(user.getString("idcardfaceurl").startsWith(certificates + "1_"));
			assertTrue(user.getString("idcardbackurl").startsWith(certificates + "2_"));
		}
		// The bytes in the object store must equal the picked files.
		assertArrayEquals(Files.readAllBytes(front.toPath()), ResumeEditTest.stored(user.getString("idcardfaceurl")));
		assertArrayEquals(Files.readAllBytes(back.toPath()), ResumeEditTest.stored(user.getString("idcardbackurl")));

		// Back on the 我 tab, which reloads; the screen now shows the record under review, locked.
		me.onActivityResult(15, Activity.RESULT_OK, null);
		Screens.waitFor(() -> "审核中".equals(MeTabTest.text(me.getView(), R.id.tv_approve_status)));
		TrueNameActivity again = openVerification(me, "您提交的资料正在审核中");
		assertEquals(idcard, ResumeEditTest.text(again, R.id.et_num));
		// Under review the name field is locked.
		assertFalse(again.findViewById(R.id.et_trueName).isFocusable());
		assertEquals("实名认证后领取保险权益", ResumeEditTest.text(again, R.id.tv_select_all));
		// Both photos, fetched from the object store, instead of the upload placeholders.
		Screens.waitFor(() -> ResumeEditTest.shows(again.findViewById(R.id.iv_front), front)
				&& ResumeEditTest.shows(again.findViewById(R.id.iv_reverse), back));
	}

	@Test
	public void aRefusedUserResubmitsButAnIdNumberVerifiedElsewhereIsRefused() throws Exception {
		JSONObject user = newUserWithResume("-1");
		MeFragment me = MeTabTest.openMeTab();
		assertEquals("认证失败", MeTabTest.text(me.getView(), R.id.tv_approve_status));
		TrueNameActivity verify = openVerification(me, "认证失败，请上传真实信息");
		uploadPhoto(verify, R.id.iv_front, "3");
		uploadPhoto(verify, R.id.iv_reverse, "4");
		// This fixed number already belongs to another verified account in the backend, so the
		// server refuses it.
		fill(verify, "张三丰", "110101200005011234", null);
		Screens.waitFor(() -> "该身份证号已被其他账号认证".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (Screens.backend()) {
			// The refusal leaves the status at -1 and stores no ID number.
			assertEquals("-1", user.getString("verifystatus"));
			assertFalse(user.has("idcard"));
		}
	}
}
