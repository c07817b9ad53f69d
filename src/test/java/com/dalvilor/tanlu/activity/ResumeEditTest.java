/*
 * Tests the resume editor end to end against the shared backend. Helpers open the editor the way a
 * user does (the 我 tab, then the header, then edit) and drive each sub-screen. change() sends a
 * value through ChangeInfoActivity and hands RESULT_OK back, choose() takes a popup button,
 * pickDate() sets a DatePickerDialog, pickArea() taps a list row, and pickPhoto() goes through
 * UploadImgActivity with a generated PNG. The first test checks each saved field in the backend
 * user record and on UserResumeActivity, including an avatar kept in the backend's object store.
 * The second test checks the inputs the screens refuse and a name that cannot be edited.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.fragment.MeFragment;
import com.dalvilor.tanlu.view.Timestamp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my resume field by field (ResumeActivity, ChangeInfoActivity, ChooseAreaActivity, the avatar through UploadImgActivity and OSS). */
@RunWith(TanluTestRunner.class)
public class ResumeEditTest {

	/**
	 * Returns a TextView's text as a plain String so it can be compared with equals.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up the user by phone while holding the backend's monitor, the lock that every backend
	 * access in these tests takes.
	 */
	static JSONObject user(String phone) {
		synchronized (Screens.backend()) {
			return Screens.backend().find("users", "phone", phone);
		}
	}

	/** Opens the editor as the user does: 我 tab, the header, 编辑. */
	static ResumeActivity openEditor() {
		// Each step builds the next screen from the intent the previous tap started, so the editor
		// gets the same extras the card passed it.
		MeFragment me = MeTabTest.openMeTab();
		me.getView().findViewById(R.id.container_stuMsg).performClick();
		UserResumeActivity card = Robolectric.buildActivity(UserResumeActivity.class,
				shadowOf(me.getActivity()).getNextStartedActivity()).setup().get();
		card.findViewById(R.id.right_text).performClick();
		ResumeActivity resume = Robolectric.buildActivity(ResumeActivity.class,
				shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
		// The condition is that the name field is neither empty nor the placeholder 待完善, so the
		// real profile has been loaded before any row is tapped.
		Screens.waitFor(() -> !"".equals(text(resume, R.id.username)) && !"待完善".equals(text(resume, R.id.username)));
		return resume;
	}

	/** Taps a row that opens ChangeInfoActivity, saves the value there and comes back. */
	private static void change(ResumeActivity resume, int row, String value, int label, String shown) {
		resume.findViewById(row).performClick();
		// Takes the pending for-result start, so each call must follow exactly one row tap.
		Intent intent = shadowOf(resume).getNextStartedActivityForResult().intent;
		ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
		saveIn(change, value);
		// Delivers RESULT_OK for that same intent, as the system would on return. The wait then
		// compares the label with the expected text, which can differ from the typed value: 170 is
		// typed and 170cm is shown.
		shadowOf(resume).receiveResult(intent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> shown.equals(text(resume, label)));
	}

	private static void saveIn(ChangeInfoActivity change, String value) {
		// The row decides which of the two fields is in use. The value goes into userInfo when it
		// is visible, and into userInfo1 otherwise.
		EditText field = (EditText) change.findViewById(change.findViewById(R.id.userInfo).getVisibility() == View.VISIBLE
				? R.id.userInfo : R.id.userInfo1);
		field.setText(value);
		change.findViewById(R.id.right_text).performClick();
		// A successful save is expected to finish the screen and show the save toast.
		Screens.waitFor(change::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Taps a row that opens the two-choice popup and takes the first or the second choice. */
	private static void choose(ResumeActivity resume, int row, boolean first) {
		resume.findViewById(row).performClick();
		// The popup is taken as the application's latest popup window, so it must be the one this
		// tap opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Both two-choice popups use the btn_boy and btn_girl ids. For the student row, the first
		// choice means student (isstudent 1) and the second means not a student (0).
		popup.getContentView().findViewById(first ? R.id.btn_boy : R.id.btn_girl).performClick();
	}

	/** Taps a date row and sets this date in its picker. */
	static void pickDate(ResumeActivity resume, int row, int year, int month, int day) throws Exception {
		Thread.sleep(600); // the rows ignore a second tap within 500 ms
		resume.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog.updateDate takes a zero-based month, so callers pass calendar months
		// and month 5 becomes 4, which is May.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-looper work, so the date listener's checks and toasts have
		// happened by the time this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the row with this name in the area chooser. */
	private static void pickArea(ChooseAreaActivity choose, String name) {
		ListView list = (ListView) choose.findViewById(R.id.lv_area);
		// The list counts as loaded when it has at least one row, a non-empty first row and a row
		// equal to the name. Row 0 is cast to String, so the adapter's items are Strings.
		Screens.waitFor(() -> list.getAdapter().getCount() > 0 && !((String) list.getAdapter().getItem(0)).isEmpty()
				&& indexOf(list, name) >= 0);
		int i = indexOf(list, name);
		// A real row view is built and passed with position and id both set to i, the values a tap
		// on that row reports.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/**
	 * A linear search with name.equals, so a null item never matches; it returns -1 when the name
	 * is absent.
	 */
	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Goes through UploadImgActivity, picking a small picture of one colour (after its name) from the gallery, hands its answer to the caller and returns the picture. */
	static File pickPhoto(Activity caller, String num, String fileName) throws Exception {
		// Takes the caller's pending for-result start, which must be the upload screen, and checks
		// its num extra.
		Intent uploadIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(num, uploadIntent.getStringExtra("num"));
		// The PNG is written to the app's cache directory, and its file URI is what the gallery
		// result hands to UploadImgActivity.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
		Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		// ORing with 0xFF000000 sets the alpha byte to full whatever the name's hash is. Each file
		// name therefore gives one opaque colour from the hash's low 24 bits.
		picture.eraseColor(0xFF000000 | fileName.hashCode());
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UploadImgActivity upload = Robolectric.buildActivity(UploadImgActivity.class, uploadIntent).setup().get();
		upload.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Stands in for the gallery: the result carries a file URI pointing at the PNG.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(upload.isFinishing());
		// The upload screen's result intent is passed on to the caller unchanged, the way the
		// system returns it when that screen finishes.
		shadowOf(caller).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		return png;
	}

	/** Whether the image view shows this picture, with its size and pixels (not a placeholder). */
	static boolean shows(View view, File picture) {
		Drawable shown = ((ImageView) view).getDrawable();
		// Bitmap.sameAs compares size, configuration and pixels, so any drawable that is not a
		// BitmapDrawable, or a bitmap that differs in any of these, gives false.
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().sameAs(BitmapFactory.decodeFile(picture.getPath()));
	}

	/** The object the OSS replacement stored in the backend's object store under the app's bucket and this key. */
	static byte[] stored(String key) {
		// Keys in the store are prefixed with the bucket tanlu/. The avatar check below strips
		// that prefix from the address, and this method adds it back.
		return Screens.backend().objects.get("tanlu/" + key);
	}

	@Test
	public void everyFieldIsSavedAndShownBack() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		ResumeActivity resume = openEditor();
		assertEquals("测试用户", text(resume, R.id.username));

		change(resume, R.id.container1, "李华", R.id.username, "李华");
		// The saved name is also expected in the application's cached user, not only on screen.
		assertEquals("李华", TanluCApplication.getApplication().getUser_2().getName());
		change(resume, R.id.container8, "170", R.id.tv_height, "170cm");
		change(resume, R.id.container5, "做事认真负责，有两年促销经验。", R.id.tv_introduce, "做事认真负责，有两年促销经验。");

		choose(resume, R.id.container2, true);
		// The first choice is checked in the backend record first, and then as the 男 shown on the
		// row.
		Screens.waitFor(() -> "男".equals(user(phone).optString("sex")));
		assertEquals("男", text(resume, R.id.iv_sex));

		pickDate(resume, R.id.container6, 2000, 5, 1);
		// The birthday is stored in the form Timestamp.dateToTime gives for the date, while the
		// screen shows it as yyyy-MM-dd.
		Screens.waitFor(() -> Timestamp.dateToTime("2000-05-01").equals(user(phone).optString("userbirthday")));
		assertEquals("2000-05-01", text(resume, R.id.tv_date));

		// A student: city and school, major, admission date.
		choose(resume, R.id.container9, true);
		Screens.waitFor(() -> "1".equals(user(phone).optString("isstudent")));
		assertEquals(View.VISIBLE, resume.findViewById(R.id.layout_is_stu_container).getVisibility());
		resume.findViewById(R.id.container7).performClick();
		Intent areaIntent = shadowOf(resume).getNextStartedActivityForResult().intent;
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, areaIntent).setup().get();
		// Two picks on the same chooser: a city first, then a school within it, after which the
		// chooser is expected to have finished.
		pickArea(area, "北京");
		pickArea(area, "清华大学");
		assertTrue(area.isFinishing());
		shadowOf(resume).receiveResult(areaIntent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> "北京清华大学".equals(text(resume, R.id.tv_city1)));
		assertEquals(12, user(phone).optInt("schoolid"));
		change(resume, R.id.container4, "会计学", R.id.tv_major, "会计学");
		// Admission is set to 1 September of last year, which is accepted, unlike the date six
		// years back that the second test tries.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
		pickDate(resume, R.id.container10, year, 9, 1);
		Screens.waitFor(() -> Timestamp.dateToTime(year + "-09-01").equals(user(phone).optString("admissiontime")));

		// The object store out of reach: the upload dialog closes and I am told.
		String oss = System.getProperty("tanlu.oss");
		// With tanlu.oss cleared the upload is expected to fail. The finally block puts the saved
		// value back, so the next upload and later tests see it.
		System.clearProperty("tanlu.oss");
		try {
			resume.findViewById(R.id.container_stuMsg).performClick();
			pickPhoto(resume, "1", "lost.png");
			Screens.waitFor(() -> "图片上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("tanlu.oss", oss);
		}
		// The check is that no dialog is still showing the uploading message, so the progress
		// dialog was closed after the failure.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.message) != null
				&& "正在上传...".equals(((TextView) d.findViewById(R.id.message)).getText().toString())));

		// The avatar goes to the object store, then its key to the server, which hands back its address there.
		resume.findViewById(R.id.container_stuMsg).performClick();
		File avatar = pickPhoto(resume, "1", "avatar.png");
		Screens.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String img = user(phone).optString("img");
		// store is the backend's base address plus the bucket, and what follows it in img is the
		// object key. For example, that key is image/user/id_<userid>/baseinfo/himg_ followed by
		// more, and stored() looks it up again with the bucket prefix.
		String store = Screens.backend().store + "tanlu/";
		assertTrue(img, img.startsWith(store + "image/user/id_" + user(phone).optInt("userid") + "/baseinfo/himg_"));
		// The stored bytes must be exactly the PNG file as written.
		assertArrayEquals(Files.readAllBytes(avatar.toPath()), stored(img.substring(store.length())));
		assertEquals(img, TanluCApplication.getApplication().getUser_2().getImg());

		// Not a student after all: the home address, in a city.
		choose(resume, R.id.container9, false);
		Screens.waitFor(() -> "0".equals(user(phone).optString("isstudent")));
		resume.findViewById(R.id.layout_address).performClick();
		Intent addressIntent = shadowOf(resume).getNextStartedActivityForResult().intent;
		// For the home address the chooser goes only one level, to the city, and then opens
		// ChangeInfoActivity itself for the street.
		ChooseAreaActivity city = Robolectric.buildActivity(ChooseAreaActivity.class, addressIntent).setup().get();
		pickArea(city, "上海");
		Intent changeIntent = shadowOf(city).getNextStartedActivityForResult().intent;
		ChangeInfoActivity address = Robolectric.buildActivity(ChangeInfoActivity.class, changeIntent).setup().get();
		assertEquals("上海", text(address, R.id.tv_city));
		saveIn(address, "徐汇区漕溪北路100号");
		// Results are delivered from the inside out: the chooser gets the address screen's result
		// and finishes, and then the editor gets the chooser's result.
		shadowOf(city).receiveResult(changeIntent, Activity.RESULT_OK, null);
		assertTrue(city.isFinishing());
		shadowOf(resume).receiveResult(addressIntent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> "上海徐汇区漕溪北路100号".equals(text(resume, R.id.tv_address)));
		assertEquals(2, user(phone).optInt("cityid"));

		// The card shows it all back.
		UserResumeActivity card = Robolectric.buildActivity(UserResumeActivity.class).setup().get();
		Screens.waitFor(() -> "李华".equals(text(card, R.id.tv_user_name)));
		assertEquals("出生日期：2000-05-01", text(card, R.id.tv_user_birthday));
		assertEquals("身高： 170", text(card, R.id.tv_height));
		// With isstudent at 0 the card labels the row as a city and shows the city and address
		// separated by two spaces.
		assertEquals("城市", text(card, R.id.tv_isstu_label));
		assertEquals("上海  徐汇区漕溪北路100号", text(card, R.id.tv_user_city));
		assertEquals("做事认真负责，有两年促销经验。", text(card, R.id.tv_user_introduce));
		// The uploaded avatar, fetched from the store, on the card and in the 我 tab's header.
		Screens.waitFor(() -> shows(card.findViewById(R.id.user_ico), avatar));
		MeFragment me = MeTabTest.openMeTab();
		Screens.waitFor(() -> shows(me.getView().findViewById(R.id.roundedImageView1), avatar));
	}

	@Test
	public void theScreensRefuseAYoungBirthdayAnOldAdmissionABadNameAndANameUnderReview() throws Exception {
		String phone = Screens.newUser("pw1234");
		Screens.logIn(phone, "pw1234");
		// The editor is built directly with no intent, skipping the 我 tab path.
		ResumeActivity resume = Robolectric.buildActivity(ResumeActivity.class).setup().get();
		Screens.waitFor(() -> "测试用户".equals(text(resume, R.id.username)));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A birthday 15 years back is refused as under 16, and an admission date six years back is
		// refused too; both show their toasts at once.
		pickDate(resume, R.id.container6, year - 15, 1, 1);
		assertEquals("您未满16周岁，按照相关法律规定，无法进行工作！", ShadowToast.getTextOfLatestToast());
		pickDate(resume, R.id.container10, year - 6, 9, 1);
		assertEquals("您选择的入学时间不适合，请重新选择！", ShadowToast.getTextOfLatestToast());

		resume.findViewById(R.id.container1).performClick();
		ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class,
				shadowOf(resume).getNextStartedActivityForResult().intent).setup().get();
		((EditText) change.findViewById(R.id.userInfo)).setText("Tom");
		change.findViewById(R.id.right_text).performClick();
		assertEquals("请输入正确的姓名！", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		// A short pause before checking that none of the three refused inputs changed the backend
		// record.
		Thread.sleep(300);
		JSONObject user = user(phone);
		assertFalse(user.has("userbirthday") || user.has("admissiontime"));
		assertEquals("测试用户", user.optString("username"));

		synchronized (Screens.backend()) {
			// With verifystatus set to 2, a newly built editor refuses to open the name row and
			// starts no screen.
			user.put("verifystatus", "2");
		}
		ResumeActivity locked = Robolectric.buildActivity(ResumeActivity.class).setup().get();
		Screens.waitFor(() -> "测试用户".equals(text(locked, R.id.username)));
		locked.findViewById(R.id.container1).performClick();
		assertEquals("已认证和审核中的状态不允许修改用户名", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(locked).getNextStartedActivityForResult());
	}
}
