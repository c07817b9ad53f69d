/*
 * Shows and edits a user's resume/profile. onCreate binds the views and calls getUserInfo, which
 * fetches the record by GET from USER_RESUME, parses it into userinfo, and lets InitUserInfo fill
 * the rows. Clicking a row does one of three things: opens another activity for a result
 * (ChangeInfoActivity, ChooseAreaActivity, UploadImgActivity), shows a two-button popup, or shows
 * a date picker. Each chosen value is sent as a JSON parameter in a GET to USER_UPDATE through
 * submit or submit1, and onActivityResult reloads from the server when a child screen returns. A
 * new head image goes to an OSS bucket first, and then upload() reports its object key to the
 * server. The network methods share the userinfo, progress and menuWindow fields, and the date
 * picker works through isbirthday and count.
 */
package com.dalvilor.tanlu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.School;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.bean.UserInfo;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SelectPicPopupWindow;
import com.dalvilor.tanlu.view.Timestamp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历编辑界面
 */
public class ResumeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Used as the log tag by the OSS upload callbacks and by upload's failure log; the other logs
	 * pass the literal "TAG".
	 */
	private static String TAG = "UploadImgAcivity";
	private TextView right_text;
	private CircularImage imgView;
	private TextView tvName, tvUserTel, tvIntroduction1, tvMajor, tvSex;// 用户联系方式
	private ImageView back;
	private TextView tv_stu, tv_school_time, tv_date, tv_city, tv_height,
			tv_introduce, tvName2, tv_address;
	private ImageView iv_sex_right, iv_birthday_right, iv_name_right;
	/**
	 * Set by show(), which must run before resumableUpload because that method builds its OSSFile
	 * from this bucket.
	 */
	private OSSBucket bucket;
	/**
	 * One popup field serves both the sex and the student choice; each item listener dismisses the
	 * instance stored here before acting.
	 */
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private RelativeLayout container_stuMsg;
	private LinearLayout container1, container2, container4, container5,
			container6, container7, container8, container9, container10,
			layout_is_stu_container, layout_address;
	/**
	 * A single dialog field reused by every request. Each call to CustomProgress.show replaces it,
	 * and each callback cancels whatever dialog the field holds when the response arrives.
	 */
	private CustomProgress progress;
	/**
	 * Written by the date listener and read back by updateDate, so it carries the picked date
	 * between the two.
	 */
	private Calendar calendar; // 用来装日期的
	/**
	 * Months in these fields are 1-based because they are parsed from "yyyy-MM-dd" text; the year,
	 * month and day default to 1995-01-01 when no date is known.
	 */
	private int year, year_school;
	private int monthOfYear, monthOfYear_school;
	private int dayOfMonth, dayOfMonth_school;
	private School school;
	private boolean isLogin = true;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private String tvDate;
	private SimpleDateFormat df;
	private String strdate;
	private User user;
	private TanluCApplication tanluApplication;
	private String userName, userSex, userMname, userPhone, userDescription;// 用户信息
	private int userSchoolId;// 用户学校ID
	private String picPath = null;
	/**
	 * Reset to 0 each time a date dialog opens and incremented by updateDate, so onDateSet calls
	 * updateDate at most once per dialog.
	 */
	private int count = 0;
	public int firstCount = 1;
	private View view_address_line;// 居住地布局下面的划线样式
	private String cityName;
	private Date date;
	private Integer nowDateYear;
	private UserInfo userinfo;
	/**
	 * Chooses which check, text view and JSON key updateDate uses: 1 selects the birthday, 2 the
	 * admission date.
	 */
	private int isbirthday; // 1为xx生日；2为xx入学时间

	/**
	 * Turns the date held in calendar into "yyyy-MM-dd", checks it against the current year, shows
	 * it, and sends it to USER_UPDATE under the key isbirthday selects. Only whole years are
	 * compared, so month and day play no part in either check.
	 */
	public void updateDate() {
		// The count rises before validation, so a rejected date still uses up this dialog's single
		// call; to try again the user must reopen the picker.
		count++;
		df = new SimpleDateFormat("yyyy-MM-dd");
		strdate = df.format(calendar.getTime());
		Date nowDate = new Date();
		// The current year is read from the first four characters of today's formatted date, the
		// same way the picked year is read from strdate.
		nowDateYear = Integer.parseInt(df.format(nowDate).substring(0, 4));
		year = Integer.parseInt(strdate.substring(0, 4));
		monthOfYear = Integer.parseInt(strdate.substring(5, 7));
		dayOfMonth = Integer.parseInt(strdate.substring(8, 10));
		if (isbirthday == 1) { // 当前为xx出生日期
			// Birthday check: if the chosen year is 15 years before the current year, the
			// difference is 15, which is below 16, so the date is refused and nothing is sent.
			if (nowDateYear - year < 16) {
				Toast.makeText(ResumeActivity.this, "您未满16周岁，按照相关法律规定，无法进行工作！",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else if (isbirthday == 2) { // 当前为xx入学时间
			// Admission check: a year 6 years back gives 6 > 5 and is refused. A future year gives
			// a negative difference and passes.
			if (nowDateYear - year > 5) {
				Toast.makeText(ResumeActivity.this, "您选择的入学时间不适合，请重新选择！",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		String url = null;
		JSONObject jsonObject = new JSONObject();
		Params params = new Params();
		JSONObject object = new JSONObject();
		try {
			if (isbirthday == 1) {
				// The text is updated before the request goes out, so the row shows the new date
				// even if the server later rejects it.
				tv_date.setText(strdate);
				object.put("userbirthday", Timestamp.dateToTime(strdate));
				url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this,
						params.jsonEncode(object));
			} else if (isbirthday == 2) {
				tv_school_time.setText(strdate);
				object.put("admissiontime", Timestamp.dateToTime(strdate));
				url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE, this,
						params.jsonEncode(object));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// submit shows its own progress dialog and toasts the server's msg only when status is
		// non-zero.
		submit(url);
	}

	@Override
	public void onLeftIconClick(View view) {
		super.onLeftIconClick(view);
	}

	/**
	 * Shared by the birthday and admission dialogs; isbirthday, set when the dialog opens, tells
	 * updateDate which field the date belongs to.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's monthOfYear is 0-based like Calendar.MONTH, so it is stored without
			// adjustment.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			if (count == 0) { // 因为多次在日期选择器中点击确定　会导致return的提示框多次弹现 count表示选择日期次数以便多次确定时不再提示
				updateDate();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set to RESULT_OK up front, so the caller receives OK however this screen
		// is closed.
		setResult(RESULT_OK, getIntent());
		setContentView(R.layout.activity_resume_layout);
		setTitleBar("编辑简历");
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) getApplication();
		// This user object supplies the id for the OSS object key and receives the new head image
		// URL in upload().
		user = tanluApplication.getUser_2();
		calendar = Calendar.getInstance();
		String isLoginFrom = getIntent().getStringExtra("isLoginFrom");
		// Only when opened with the extra "regin" does the title bar's right text appear, as a
		// completion button that finishes the activity.
		if ("regin".equals(isLoginFrom)) {
			right_text = (TextView) findViewById(R.id.right_text);
			right_text.setText("完成");
			right_text.setOnClickListener(this);
			right_text.setVisibility(View.VISIBLE);
		}
		// The views must be bound before getUserInfo, because its asynchronous callback writes
		// into them through InitUserInfo.
		InitView();
		getUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("ResourceAsColor")
	private void InitView() {
		// Finds every row and label, and registers this activity as the click listener for the
		// rows that onClick handles.
		back = (ImageView) findViewById(R.id.back);
		imgView = (CircularImage) findViewById(R.id.roundedImageView1);
		tvName2 = (TextView) findViewById(R.id.username);
		tvUserTel = (TextView) findViewById(R.id.tv_userTel);
		tvSex = (TextView) findViewById(R.id.iv_sex);
		tvMajor = (TextView) findViewById(R.id.tv_major);
		container9 = (LinearLayout) findViewById(R.id.container9);
		tv_stu = (TextView) findViewById(R.id.tv_stu);
		container6 = (LinearLayout) findViewById(R.id.container6);
		tv_date = (TextView) findViewById(R.id.tv_date);
		container7 = (LinearLayout) findViewById(R.id.container7);
		tv_city = (TextView) findViewById(R.id.tv_city1);
		container8 = (LinearLayout) findViewById(R.id.container8);
		tv_height = (TextView) findViewById(R.id.tv_height);
		container5 = (LinearLayout) findViewById(R.id.container5);
		iv_name_right = (ImageView) findViewById(R.id.iv_name_right);
		layout_is_stu_container = (LinearLayout) findViewById(R.id.layout_is_stu_container);
		container10 = (LinearLayout) findViewById(R.id.container10);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		tv_school_time = (TextView) findViewById(R.id.tv_school_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		view_address_line = (View) findViewById(R.id.view_address_line);
		iv_sex_right = (ImageView) findViewById(R.id.iv_sex_right);
		iv_birthday_right = (ImageView) findViewById(R.id.iv_birthday_right);
		container_stuMsg = (RelativeLayout) findViewById(R.id.container_stuMsg);
		container_stuMsg.setOnClickListener(this);
		container1 = (LinearLayout) findViewById(R.id.container1);
		container1.setOnClickListener(this);
		container2 = (LinearLayout) findViewById(R.id.container2);
		container2.setOnClickListener(this);
		container4 = (LinearLayout) findViewById(R.id.container4);
		container4.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		container10.setOnClickListener(this);
		back.setOnClickListener(this);
		// A bundled placeholder shows until InitUserInfo loads the remote head image.
		imgView.setImageResource(R.drawable.test);
		imgView.setOnClickListener(this);
		container9.setOnClickListener(this);
		container6.setOnClickListener(this);
		container7.setOnClickListener(this);
		container5.setOnClickListener(this);
		container8.setOnClickListener(this);
	}

	/**
	 * Copies userinfo into the views and seeds the two date pickers; it does nothing while
	 * userinfo is null. It runs after each successful load and again at the end of every
	 * onActivityResult.
	 */
	private void InitUserInfo() {
		if (userinfo != null) {
			if (userinfo.getVerifystatus() != null) {
				if (!userinfo.getVerifystatus().equals("0")) {
					userinfo.getVerifystatus().equals("-1");
				}
			}
			if (userinfo != null && !userinfo.equals("")) {
				if (userinfo.getUserheadimg() != null
						&& !"".equals(userinfo.getUserheadimg())) {
					// xUtils BitmapUtils loads the image URL into imgView asynchronously.
					BitmapUtils bitmapUtils = new BitmapUtils(
							getApplicationContext());
					bitmapUtils.display(imgView, userinfo.getUserheadimg());
				}
				// An empty string shows the placeholder "待完善". A null name is not equal to "", so
				// it is passed to setText, and TextView shows null as empty text.
				if (!"".equals(userinfo.getUsername())) {
					tvName2.setText(userinfo.getUsername());
				} else {
					tvName2.setText("待完善");
				}
				if (!"".equals(userinfo.getUsersex())) {
					tvSex.setText(userinfo.getUsersex());
				} else {
					tvSex.setText("待完善");
				}
				if (userinfo.getMajor() != null
						&& !"".equals(userinfo.getMajor())) {
					tvMajor.setText(userinfo.getMajor());
				}
				if (userinfo.getUserheight() != null
						&& !userinfo.getUserheight().equals("")) {
					// Height is stored without a unit, so "cm" is appended for display.
					tv_height.setText(userinfo.getUserheight() + "cm");
				}
				if (userinfo.getUserbirthday() != null
						&& !userinfo.getUserbirthday().equals("")) {
					// The substrings below assume the converted string has the year at positions
					// 0-3, the month at 5-6 and the day at 8-9. For "1998-07-21" that gives year
					// 1998, month 7 and day 21.
					String dateToString = Timestamp.getDateToString(userinfo
							.getUserbirthday());
					tv_date.setText(dateToString);
					year = Integer.parseInt(dateToString.substring(0, 4));
					monthOfYear = Integer
							.parseInt(dateToString.substring(5, 7));
					dayOfMonth = Integer.parseInt(dateToString.substring(8, 10));
				} else {
					year = 1995;
					monthOfYear = 1;
					dayOfMonth = 1;
				}
				// The city name is shown first and then overwritten with the city plus the school
				// name when a school is present.
				if (userinfo.getCityname() != null
						&& !userinfo.getCityname().equals("")) {
					tv_city.setText(userinfo.getCityname());
					if (userinfo.getSchoolname() != null
							&& !"".equals(userinfo.getSchoolname())) {
						tv_city.setText(userinfo.getCityname()
								+ userinfo.getSchoolname());
					}
				}
				// "0" means not a student: the school block is hidden and the residence address
				// row is shown. Any other non-empty value does the reverse. A null or empty value
				// leaves the visibility unchanged.
				if (userinfo.getIsstudent() != null
						&& !userinfo.getIsstudent().equals("")) {
					if (userinfo.getIsstudent().equals("0")) {
						tv_stu.setText("否");
						layout_is_stu_container.setVisibility(View.GONE);
						layout_address.setVisibility(View.VISIBLE);
						view_address_line.setVisibility(View.VISIBLE);
					} else {
						tv_stu.setText("是");
						layout_is_stu_container.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.GONE);
						view_address_line.setVisibility(View.GONE);
					}
				}
				// Unlike the birthday, only null is tested here, so an empty admission time still
				// reaches the conversion and substring parsing.
				if (userinfo.getAdmissiontime() != null) {
					String dateToString = Timestamp.getDateToString(userinfo
							.getAdmissiontime());
					tv_school_time.setText(dateToString);
					year_school = Integer.parseInt(dateToString.substring(0, 4));
					monthOfYear_school = Integer.parseInt(dateToString
							.substring(5, 7));
					dayOfMonth_school = Integer.parseInt(dateToString
							.substring(8, 10));
				} else {
					tv_school_time.setText("待完善");
					year_school = 1995;
					monthOfYear_school = 1;
					dayOfMonth_school = 1;
				}
				// For non-students the residence is prefixed with the city name, so the row reads
				// city followed by address.
				if (userinfo.getResideaddress() != null && !"".equals(userinfo.getResideaddress())) {
					Log.i("TAG", userinfo.getResideaddress());
					tv_address.setText(userinfo.getResideaddress());
					if (userinfo.getIsstudent() == null
							|| userinfo.getIsstudent().equals("")) {
					} else {
						if (userinfo.getIsstudent().equals("0")) {
							tv_address.setText(userinfo.getCityname()
									+ userinfo.getResideaddress());
						}
					}
				} else {
					tv_address.setText("待完善");
				}
				// These checks only ever enable a row when its field is empty; they never disable
				// one.
				if ("".equals(userinfo.getUsername())) {
					container1.setEnabled(true);
				}
				if ("".equals(userinfo.getUsersex())) {
					container2.setEnabled(true);
					iv_sex_right.setVisibility(View.VISIBLE);
				}
				if (userinfo.getUserbirthday() == null) {
					container6.setEnabled(true);
					iv_birthday_right.setVisibility(View.VISIBLE);
				}
				if (!"".equals(userinfo.getUserdescription())) {
					tv_introduce.setText(userinfo.getUserdescription());
				}
			} else {
				tv_stu.setText("待完善");
				layout_is_stu_container.setVisibility(View.GONE);
				layout_address.setVisibility(View.VISIBLE);
				view_address_line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends each click to its action. Request codes are 1 for ChangeInfoActivity and the address
	 * picker, 2 for the head image and 3 for the city/school picker; a click is ignored while
	 * userinfo is still null.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_text:
			finish();
			break;
		case R.id.container_stuMsg:
			Intent intent = new Intent(this, UploadImgActivity.class);
			intent.putExtra("num", "1"); // 1代表头像上传 传个1过去
			startActivityForResult(intent, 2);
			break;
		case R.id.back:
			finish();
			break;
		// 用户名
		case R.id.container1:
			if (userinfo == null) {
				break;
			}
			// Name, sex and birthday can be edited only while verifystatus is "0" or "-1"; any
			// other status, including null, shows a refusal toast.
			if ("0".equals(userinfo.getVerifystatus())
					|| "-1".equals(userinfo.getVerifystatus())) {
				update(1, userinfo.getUsername());
			} else {
				ToastUtil.showToast(this, "已认证和审核中的状态不允许修改用户名");
			}
			break;
		// 性别
		case R.id.container2:
			if (userinfo == null) {
				break;
			}
			if ("0".equals(userinfo.getVerifystatus())
					|| "-1".equals(userinfo.getVerifystatus())) {
				if (userinfo != null && !userinfo.equals("")) {
					menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
					menuWindow.setText("男", "女");
					// The popup is anchored at the bottom centre, using the view with id waww as
					// its window anchor.
					menuWindow.showAtLocation((View) findViewById(R.id.waww),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				ToastUtil.showToast(this, "已认证和审核中的状态不允许修改性别");
			}
			break;
		case R.id.container6:// 出生日期
			// isFastClick screens out rapid repeat taps so that two pickers cannot open at once.
			if (!ClickHelperUtils.isFastClick()) {
				if (userinfo == null) {
					break;
				}
				if ("0".equals(userinfo.getVerifystatus())
						|| "-1".equals(userinfo.getVerifystatus())) {
					// isbirthday and count are set before the dialog opens so that the shared
					// listener routes the date to the birthday and calls updateDate once.
					isbirthday = 1;
					count = 0;
					tvDate = tv_date.getText().toString();
					DatePickerDialog birthdayDialog = new DatePickerDialog(this,
							listener, year, monthOfYear - 1, dayOfMonth);
					if (userinfo != null && !userinfo.equals("")) {
						birthdayDialog.show();
					}
				} else {
					ToastUtil.showToast(this, "已认证和审核中的状态不允许修改出生日期");
				}
			}
			break;
		case R.id.container8:// 身高
			if (userinfo != null && !userinfo.equals("")) {
				update(3, userinfo.getUserheight());
			}
			break;
		case R.id.container9:// 是否是大学生
			if (userinfo != null && !userinfo.equals("")) {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick1);
				menuWindow.setText("是", "否");
				menuWindow.showAtLocation((View) findViewById(R.id.waww),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.container7:
			// The area picker reports its choice through the static DefineUtil.school and
			// DefineUtil.city fields, which onActivityResult reads under request code 3.
			Intent intent2 = new Intent(this, ChooseAreaActivity.class);
			intent2.putExtra("load", true);
			intent2.putExtra("areaforall", true);
			intent2.putExtra("school", "school");
			startActivityForResult(intent2, 3);
			break;
		case R.id.container4:
			if (userinfo != null && !userinfo.equals("")) {
				update(2, userinfo.getMajor());
			}
			break;
		case R.id.container10:
			if (!ClickHelperUtils.isFastClick()) {
				// The admission date has no verifystatus check, unlike the birthday, so any loaded
				// user can change it.
				isbirthday = 2;
				count = 0;
				DatePickerDialog schoolDialog = new DatePickerDialog(this,
						listener, year_school, monthOfYear_school - 1,
						dayOfMonth_school);
				if (userinfo != null && !userinfo.equals("")) {
					schoolDialog.show();
				}
			}
			break;
		case R.id.layout_address:
			if (userinfo != null && !userinfo.equals("")) {
				Intent intent1 = new Intent(this, ChooseAreaActivity.class);
				intent1.putExtra("load", true);
				intent1.putExtra("areaforall", true);
				intent1.putExtra("address", userinfo.getResideaddress());
				startActivityForResult(intent1, 1);
			}
			break;
		case R.id.container5:
			if (userinfo != null && !userinfo.equals("")) {
				update(5, userinfo.getUserdescription());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens ChangeInfoActivity with a field code (onClick passes 1 for name, 2 for major, 3 for
	 * height and 5 for description) and the current value. Request code 1 makes onActivityResult
	 * reload the record when the editor returns OK.
	 */
	public void update(int i, String userString) {
		startActivityForResult(
				new Intent(this, ChangeInfoActivity.class).putExtra("change", i)
						.putExtra("userinfo", userString), 1);
	}

	/*
	 * 点击保存的时候进行验证
	 */
	public void checkSave() {
		// Reads the typed values and requires a non-empty name before setUserInfo sends them.
		// userSchoolId keeps its previous value, 0 by default, when school is null.
		userName = tvName.getText().toString().trim();
		userSex = tvSex.getText().toString().trim();
		userMname = tvMajor.getText().toString().trim();
		userDescription = tvIntroduction1.getText().toString().trim();
		if (school != null) {
			userSchoolId = school.getId();
		}
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else {
			setUserInfo();
		}
	}

	/*
	 * 获取用户帐号下信息
	 */
	public void getUserInfo() {
		// Shows a loading dialog and GETs USER_RESUME. On status 0 it parses the "userinfo" object
		// into userinfo and renders it; otherwise it toasts msg. The dialog is cancelled after the
		// try block, so it closes even when the response fails to parse.
		progress = CustomProgress.show(this, "正在加载...", true);
		HttpUtils http = new HttpUtils();
		Date date = new Date();
		Params params = new Params();
		String url = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// The current time in milliseconds changes on every call, so each request URL is
			// different.
			jsonObject.put("data", date.getTime());
			url = DefineUtil.getUriParam(DefineUtil.USER_RESUME, this,
					params.jsonEncode(jsonObject));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("url", url);
		// xUtils may answer a GET to an identical URL from its cache for 10 seconds; every request
		// method here sets the same expiry.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								String userresume = jsonObject.get("userinfo")
										.toString();
								userinfo = JsonUtils.parse(userresume,
										UserInfo.class);
								InitUserInfo();
							} else {
								Toast.makeText(ResumeActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", msg);
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	/*
	 * 设置请求服务器的参数，保存简历信息
	 */
	public void setUserInfo() {
		// Sends name, phone, sex, major name, school id and description in one GET to USER_INFO.
		// It shows no progress dialog, and a failure is only logged.
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("name", userName);
			json.put("phone", userPhone);
			json.put("sex", userSex);
			json.put("mname", userMname);
			json.put("sid", userSchoolId);
			json.put("description", userDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.USER_INFO, this,
				params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String msg = jsonObject.getString("msg")
									.toString();
							int status = jsonObject.getInt("status");
							if (status == 0) {
								Toast.makeText(ResumeActivity.this, "简历保存成功！",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ResumeActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", msg);
					}
				});
	}

	/**
	 * 性别选择框
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			JSONObject jsonObject = new JSONObject();
			Params params = new Params();
			// The popup is dismissed before the switch, so it closes for any button, including ids
			// that match no case.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_boy:
				tvSex.setText("男");
				try {
					jsonObject.put("usersex", "男");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE,
						ResumeActivity.this, params.jsonEncode(jsonObject));
				userinfo.setUsersex("男");
				tanluApplication.setUser(user);
				submit(url);
				break;
			case R.id.btn_girl:
				tvSex.setText("女");
				try {
					jsonObject.put("usersex", "女");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url_female = DefineUtil.getUriParam(
						DefineUtil.USER_UPDATE, ResumeActivity.this,
						params.jsonEncode(jsonObject));
				userinfo.setUsersex("女");
				tanluApplication.setUser(user);
				submit(url_female);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Generic sender for single-field updates. It shows a progress dialog and cancels it before
	 * parsing the reply. Status 0 is silent, a non-zero status toasts msg, and a network failure
	 * toasts a generic message. It does not reload, so the views keep the values already written
	 * into them.
	 */
	public void submit(String url) {
		HttpUtils http = new HttpUtils();
		progress = CustomProgress.show(this, "正在提交...", true);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String msg = jsonObject.getString("msg")
									.toString();
							int status = jsonObject.getInt("status");
							if (status == 0) {
							} else {
								Toast.makeText(ResumeActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", msg);
						Toast.makeText(ResumeActivity.this, "服务器访问失败！",
								Toast.LENGTH_SHORT).show();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	public void show() {
		// Reads the bucket from MainActivity's static ossService; this must happen before
		// resumableUpload builds its OSSFile.
		this.bucket = MainActivity.ossService
				.getOssBucket(DefineUtil.UPLOAD_IMG);
	}

	/**
	 * Uploads the file at picPath as image/png under the key "image/user/" + uploadName, running
	 * in the background. Success hands the key to upload(), which closes the progress dialog
	 * opened in onActivityResult; upload failure or a missing file closes it here and asks the
	 * user to retry.
	 */
	public void resumableUpload(String uploadName) {
		final OSSFile bigfFile = MainActivity.ossService.getOssFile(bucket,
				"image/user/" + uploadName);
		try {
			bigfFile.setUploadFilePath(picPath, "image/png");
			bigfFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					Log.d(TAG, "[onSuccess] - " + objectKey
							+ " upload success!");
					upload(objectKey);
				}

				@Override
				public void onProgress(String objectKey, int byteCount,
						int totalSize) {
					Log.d(TAG, "[onProgress] - current upload " + objectKey
							+ " bytes: " + byteCount + " in total: "
							+ totalSize);
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					Log.e(TAG, "[onFailure] - upload " + objectKey
							+ " failed!\n" + ossException.toString());
					ossException.printStackTrace();
					ossException.getException().printStackTrace();
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					Toast.makeText(ResumeActivity.this, "图片上传失败，请重新上传",
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
			Toast.makeText(ResumeActivity.this, "图片上传失败，请重新上传",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reports an uploaded OSS key to USER_IMGUPLOAD. The URL is built with an empty parameter, and
	 * the URL-encoded JSON {"headimgurl": key} is then appended directly to it.
	 */
	private void upload(String imgurl) {
		HttpUtils http = new HttpUtils();
		String url = DefineUtil
				.getUriParam(DefineUtil.USER_IMGUPLOAD, this, "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("headimgurl", imgurl);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			url += URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							String msg = jsonObject.getString("msg");
							// headimgurl is read before status is checked, so a reply without that
							// key throws JSONException and skips both toasts; the dialog is still
							// cancelled afterwards.
							String headimgurl = jsonObject
									.getString("headimgurl");
							if (status == 0) {
								// The URL returned by the server, not the raw object key, is
								// stored on user, displayed, and pushed back to the application
								// object.
								user.setImg(headimgurl);
								BitmapUtils bitmapUtils = new BitmapUtils(
										getApplicationContext());
								bitmapUtils.display(imgView, user.getImg());
								Log.e("----imgurl--111", headimgurl);
								tanluApplication.setUser(user);
								Toast.makeText(ResumeActivity.this, "上传头像成功",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ResumeActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, msg);
						Toast.makeText(ResumeActivity.this, "服务器请求失败。",
								Toast.LENGTH_SHORT).show();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	/**
	 * 用于接收从本地相册选择后的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Dispatches on request code: 1 and 4 reload the record, 2 uploads a new head image, and 3
		// saves the chosen school and city. Request code 11 does nothing.
		if (requestCode == 11 && RESULT_OK == resultCode) {

		} else if (requestCode == 1 && RESULT_OK == resultCode) {
			getUserInfo();
		} else if (requestCode == 2 && RESULT_OK == resultCode) {
			// The chosen image is decoded and shown at once as a preview, before the upload
			// finishes.
			picPath = data.getStringExtra("image_path");
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			Drawable drawable = new BitmapDrawable(getResources(), bm);
			imgView.setImageDrawable(drawable);
			progress = CustomProgress.show(ResumeActivity.this, "正在上传...", true);
			show();
			date = new Date();
			if (user != null) {
				// The object key joins the user id and the current date, e.g. user id 42 gives
				// "id_42/baseinfo/himg_<date>.png" under "image/user/".
				resumableUpload("id_" + user.getUserid() + "/baseinfo/himg_"
						+ Timestamp.getCurrentDate() + ".png");
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			School schoo = DefineUtil.school;
			City city = DefineUtil.city;
			// Both static picks must be present; if either is null, nothing is sent.
			if (schoo != null && city != null) {
				JSONObject jsonObject = new JSONObject();
				Params params = new Params();
				try {
					jsonObject.put("schoolid", schoo.getId());
					jsonObject.put("cityid", city.getCityid());
					jsonObject.put("date", new Date());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE,
						this, params.jsonEncode(jsonObject));
				submit1(url);
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			getUserInfo();
		}
		// This runs for every result, before any reload started above has completed, so it
		// re-renders the current userinfo; fresh data arrives later through getUserInfo's
		// callback.
		InitUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Like submit, except that status 0 triggers getUserInfo, so a change to school or city is
	 * shown as the server now stores it.
	 */
	public void submit1(String url) {
		Log.e("TAG", " URL " + url);
		HttpUtils http = new HttpUtils();
		progress = CustomProgress.show(this, "正在提交...", true);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String msg = jsonObject.getString("msg")
									.toString();
							int status = jsonObject.getInt("status");
							if (status == 0) {
								// getUserInfo opens a new loading dialog; this request's dialog
								// was already cancelled at the top of this callback.
								getUserInfo();
							} else {
								Toast.makeText(ResumeActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ResumeActivity.this, "服务器访问失败！",
								Toast.LENGTH_SHORT).show();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	// 是否是学生布局包含容器 点击监听事件
	private OnClickListener itemsOnClick1 = new OnClickListener() {

		public void onClick(View v) {
			JSONObject jsonObject1 = new JSONObject();
			Params params = new Params();
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_boy:
				tv_stu.setText("是");
				try {
					jsonObject1.put("isstudent", "1");
					jsonObject1.put("date", new Date());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = DefineUtil.getUriParam(DefineUtil.USER_UPDATE,
						ResumeActivity.this, params.jsonEncode(jsonObject1));
				submit(url);
				layout_is_stu_container.setVisibility(View.VISIBLE);
				layout_address.setVisibility(View.GONE);
				view_address_line.setVisibility(View.GONE);
				break;
			case R.id.btn_girl:
				tv_stu.setText("否");
				try {
					jsonObject1.put("isstudent", 0);
					jsonObject1.put("date", new Date());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url_female = DefineUtil.getUriParam(
						DefineUtil.USER_UPDATE, ResumeActivity.this,
						params.jsonEncode(jsonObject1));
				submit(url_female);
				layout_is_stu_container.setVisibility(View.GONE);
				layout_address.setVisibility(View.VISIBLE);
				view_address_line.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
