/*
 * Shows a student's wallet, with the balance and red-packet count, and links to balance details,
 * red packets, bank accounts and withdrawal-password management. onCreate wires the views and
 * calls getprewithdraw. onResume and a successful login return call getDataPacket, which fills
 * walletInfo and banksCount from the server. The submit button calls getDataPacket again with sign
 * "1", so the withdrawal choice is made on freshly loaded data. All requests share one progress
 * dialog and treat status "0" as success and "501" as a lost login.
 */
package com.dalvilor.tanlu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Banks;
import com.dalvilor.tanlu.bean.WalletInfo;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SelectPicPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生钱包界面
 */
public class StuPacketActivity extends BaseActivity implements OnClickListener {

	/** 总金额 */
	private TextView tvMoney;
	/** 我的红包个数 */
	private TextView tvPackerCount;
	/** 立即提现按钮 */
	private Button submit;
	/** 我的余额 */
	private LinearLayout myMoney;
	/** 我的红包 */
	private LinearLayout myPacket;
	/** 我的账号 */
	private LinearLayout layout_container_account;
	/** 账号金额，密码 */
	private WalletInfo walletInfo;
	/**
	 * One loading dialog shared by every request here; each success and failure callback cancels
	 * it if it is showing.
	 */
	private CustomProgress progress;
	private String fund;
	private String redpacket;
	private List<Banks> bankList = new ArrayList<Banks>();
	private TanluCApplication tanluApplication;

	/** 设置提现密码 */
	private LinearLayout layout_pass_container;
	/**
	 * Public static handle to the live instance, set in onCreate and cleared in onDestroy, so it
	 * is null whenever no wallet screen exists.
	 */
	public static StuPacketActivity stuPacketActivity;
	/**
	 * Password-options popup created by the layout_pass_container click; every branch that
	 * dismisses it also sets it to null, so the null checks mean "no popup open".
	 */
	private PopupWindow popupwindow;
	/**
	 * Preferences file "tanlu"; its editor is used to clear the stored "username" when the login
	 * is lost a second time.
	 */
	private SharedPreferences shared;
	private Editor mEditor;
	private TextView tv_changepass, tv_findpass;
	private Button btn_cancle;
	/**
	 * Anchor view; the password-options popup is shown at the bottom of the window relative to it.
	 */
	private View hide;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_packet_layout);
		stuPacketActivity = this;
		setTitleBar("我的钱包");
		InitView();
		// Runs once per creation and creates a new progress dialog unconditionally; later requests
		// reuse that dialog instead of making their own.
		getprewithdraw();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null sign means only refresh the displayed figures; no withdrawal step follows the
		// reload.
		getDataPacket(null);
	}
	@Override
	protected void onDestroy() {
		stuPacketActivity = null;
		super.onDestroy();
	}
	private void InitView() {

		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) getApplication();
		tvMoney = (TextView) findViewById(R.id.tv_total_money);
		tvPackerCount = (TextView) findViewById(R.id.tv_packet_count);

		submit = (Button) findViewById(R.id.btn_submit);

		myMoney = (LinearLayout) findViewById(R.id.container_money);
		myPacket = (LinearLayout) findViewById(R.id.container_packet);

		layout_container_account = (LinearLayout) findViewById(R.id.layout_container_account);

		layout_pass_container = (LinearLayout) findViewById(R.id.layout_pass_container);
		layout_pass_container.setOnClickListener(this);
		submit.setOnClickListener(this);
		myMoney.setOnClickListener(this);
		myPacket.setOnClickListener(this);
		layout_container_account.setOnClickListener(this);
		hide=findViewById(R.id.hide);

	}

	/**
	 * menuWindow and container are shared between the right_text case and itemsOnClick: container
	 * is made visible before the menu shows and hidden again after any item is picked.
	 */
	SelectPicPopupWindow menuWindow;
	View container;
	private ImageView tvRight;
	private TextView right_text;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_text:
			container = findViewById(R.id.waww);
			container.setVisibility(View.VISIBLE);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.setText("修改提现密码", "找回提现密码");
			menuWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.container_money:
			if (!ClickHelperUtils.isFastClick()) {
				Intent intent = new Intent(StuPacketActivity.this, PacketBalanceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.container_packet:
			if (!ClickHelperUtils.isFastClick()) {
				Intent intent = new Intent(StuPacketActivity.this, MyPacketActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_container_account:
			Intent intent = new Intent(StuPacketActivity.this, SwitchBanksActivity.class).putExtra("from", "stuPacketActivity");
			startActivity(intent);
			break;
		case R.id.layout_pass_container:
			// Full-screen, focusable popup whose three views are routed by InitPop back into this
			// same onClick, handled by the btn_cancle, tv_changepass and tv_findpass cases below.
			View popview = LayoutInflater.from(this).inflate(R.layout.findpassword_dialog, null);
			popupwindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupwindow.setOutsideTouchable(true);
			InitPop(popview);
			// 需要设置一下此参数，点击外边可消失
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			v.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 如果点击了popupwindow的外部，popupwindow也会消失
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						popupwindow = null;
					}
					return false;
				}
			});
			popupwindow.showAtLocation(hide, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_submit:
			if (!ClickHelperUtils.isFastClick()) {
				// walletInfo stays null until the first wallet load succeeds, so a tap before then
				// does nothing. Flag "1" (password set) reloads and continues the withdrawal; "0"
				// opens password setup with sign 1.
				if (walletInfo != null && "1".equals(walletInfo.issetpaypw)) {
					getDataPacket("1");
				} else if (walletInfo != null && "0".equals(walletInfo.issetpaypw)) {
					startActivity(new Intent(this, SetWithdrawPassActivity.class).putExtra("sign", 1));
				}

			}
			break;
			case R.id.btn_cancle:
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				break;
			case R.id.tv_changepass:
				// Both password options start the next screen first and then close the popup.
				startActivity(new Intent(this, ChangePassWordActivity.class).putExtra("load", 1));
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				break;
			case R.id.tv_findpass:
				startActivity(new Intent(this, SetWithdrawPassActivity.class).putExtra("sign", 2));
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				break;
		default:
			break;
		}
	}
	private void InitPop(View popview) {
		btn_cancle = (Button) (popview.findViewById(R.id.btn_cancle));
		tv_changepass = (TextView) (popview.findViewById(R.id.tv_changepass));
		tv_findpass = (TextView) (popview.findViewById(R.id.tv_findpass));
		btn_cancle.setOnClickListener(this);
		tv_changepass.setOnClickListener(this);
		tv_findpass.setOnClickListener(this);
	}

	/**
	 * Allows one redirect to login per instance; a second 501 response logs the user out and
	 * closes the screen instead.
	 */
	private boolean isLogin = true;

	/***
	 * 我的钱包数据请求
	 */
	public void getDataPacket(final String sign) {

		// Loads wallet and account data. With sign "1" it then picks the withdrawal step: a
		// low-balance message, GetMoneyActivity, or the password dialog when no account number is
		// stored.
		Params params = new Params();
		Date date = new Date();
		JSONObject json = new JSONObject();
		try {
			json.put("page", 1);
			json.put("size", "5");
			json.put("date", date.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reuses the dialog made by getprewithdraw by resetting its message text and showing it
		// again.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在努力加载...", true);
		} else {
			((TextView) progress.findViewById(R.id.message)).setText("正在努力加载...");
			progress.show();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_WALLETINFO, this, params.jsonEncode(json));
		// xUtils keeps cached GET responses for at most 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		Log.i("TAG", url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				if (progress != null && progress.isShowing())
					progress.cancel();
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					// walletinfo and account are each parsed as a single object, not a list;
					// banksCount is kept for the sign "1" branch.
					walletInfo = JsonUtils.parse(JsonMsg.getJsonArray(responseInfo.result, "walletinfo"), WalletInfo.class);
					banksCount = JsonUtils.parse(JsonMsg.getJsonArray(responseInfo.result, "account"), Banks.class);
					// A missing or empty fund shows a bare "0" without the currency sign; fund
					// "12.5" shows "￥12.5".
					if (walletInfo.fund != null && !"".equals(walletInfo.fund)) {
						tvMoney.setText("￥" + walletInfo.fund);
					} else {
						tvMoney.setText("0");
					}
					if (walletInfo.redpacket != null && !"".equals(walletInfo.redpacket)) {
						tvPackerCount.setText(walletInfo.redpacket);
					} else {
						tvPackerCount.setText("0");
					}
					if ("1".equals(sign)) {
						if (!"".equals(banksCount.getAccountno())) {
							// An empty fund counts as 0. For example, remainmin "10" and fund
							// "5.5" give 10 > 5.5, so the server's remainmintips text is shown and
							// no withdrawal screen opens. With fund "10" the test fails and
							// GetMoneyActivity starts.
							if (walletInfo.remainmin != null && Double.valueOf(walletInfo.remainmin) > (TextUtils.isEmpty(walletInfo.fund) ? 0 : Double.valueOf(walletInfo.fund))) {
								Toast.makeText(StuPacketActivity.this, walletInfo.remainmintips, Toast.LENGTH_LONG).show();
							} else {
								Intent intent = new Intent(StuPacketActivity.this, GetMoneyActivity.class);
								Bundle bundle = new Bundle();
								// GetMoneyActivity receives the account object and the fund string
								// through the bundle keys "banks" and "fund".
								bundle.putSerializable("banks", banksCount);
								bundle.putString("fund", walletInfo.fund);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							// With no account number on file, the pay password is checked first; a
							// correct password leads to AddBankCardsActivity through
							// CheckPassword.
							inputPasswordDialog();
						}

					}
				} else if ("501".equals(status)) {
					if (isLogin) {
						isLogin = false;
						Toast.makeText(StuPacketActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_LONG).show();
						// Request code 1 links this to onActivityResult, which reloads the wallet
						// once login reports RESULT_OK.
						startActivityForResult(new Intent(StuPacketActivity.this, LoginActivity.class), 1);
					} else {
						// Clears the in-memory user and the saved username before closing the
						// screen.
						tanluApplication.setUser(null);
						mEditor.putString("username", null);
						mEditor.commit();
						finish();
					}

				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(StuPacketActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(StuPacketActivity.this, "服务器请求失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from LoginActivity (request 1) triggers the reload, again with
		// no withdrawal step.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			getDataPacket(null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Account record from the last wallet load; null until the first successful response.
	 */
	private Banks banksCount;

	/** 弹框输入密码 */
	private void inputPasswordDialog() {
		// Builds a custom password dialog. The view with id sub_cancle runs the password check,
		// and sub_ok only closes the dialog.
		View container_alert = LayoutInflater.from(this).inflate(R.layout.alert_dilog_view, null);
		final TextView sub_ok = (TextView) container_alert.findViewById(R.id.sub_ok);
		TextView alert_title = (TextView) container_alert.findViewById(R.id.alert_title);
		TextView sub_cancle = (TextView) container_alert.findViewById(R.id.sub_cancle);
		final EditText pass_word = (EditText) container_alert.findViewById(R.id.pass_word);
		alert_title.setText("请输入提现密码");
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so back and outside taps do not close it; only the two buttons do.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(container_alert);
		// Clearing these flags and asking for a visible input state lets the EditText in an
		// AlertDialog raise the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// 点击确定
		sub_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so an empty entry shows a toast and the
				// user has to start the withdrawal again.
				dialog.dismiss();
				String passWord = pass_word.getText().toString().trim();
				if (TextUtils.isEmpty(passWord)) {
					Toast.makeText(StuPacketActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {

					CheckPassword(passWord);
				}
			}
		});
		sub_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/** 校验密码 * @param passWord */
	public void CheckPassword(String passWord) {

		// Sends the pay password to the server. Status "0" continues to adding a bank card, "-1"
		// sends the user to password setup with sign 1, and any other status shows the server's
		// message.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("paypw", passWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.CHECK_PAY_PW, StuPacketActivity.this, params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// A dialog only exists here if one was created earlier; it is not shown again, so this
		// request may run with no visible loading indicator.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在提交...", true);
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (progress != null && progress.isShowing())
					progress.cancel();
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					Intent intent = new Intent(StuPacketActivity.this, AddBankCardsActivity.class);
					startActivity(intent);

				} else if ("-1".equals(status)) {
					Intent intent = new Intent(StuPacketActivity.this, SetWithdrawPassActivity.class).putExtra("sign", 1);
					startActivity(intent);

				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(StuPacketActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(StuPacketActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Preliminary withdrawal request. Its only effects are enabling the submit button and
	 * reporting errors; "0" and "-1" are both treated as normal, and the response body is not
	 * otherwise used.
	 */
	private void getprewithdraw() {
		final HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_PREWITHDRAW, this);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		progress = CustomProgress.show(this, "正在加载...", true);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Submit is enabled again after both success and failure.
				submit.setEnabled(true);
				if (progress != null && progress.isShowing())
					progress.cancel();
				String status = JsonMsg.getStatus(responseInfo.result);
				if (!"0".equals(status) && !"-1".equals(status)) {
					if ("501".equals(status)) {
						// Refreshes the preference and application references and clears the
						// current user, but leaves the screen open.
						shared = getSharedPreferences("tanlu", MODE_PRIVATE);
						mEditor = shared.edit();
						tanluApplication = (TanluCApplication) getApplication();
						tanluApplication.setUser(null);
						Toast.makeText(StuPacketActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(StuPacketActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(StuPacketActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				submit.setEnabled(true);
			}
		});
	}

	/** 获取银行卡列表信息 */
	public void getBankCardMessage() {

		// Requests the first page of up to 5 bank cards. The first card goes to GetMoneyActivity,
		// and an empty list leads to AddBankCardsActivity.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("page", 1);
			json.put("size", "5");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_GETBANKS, StuPacketActivity.this, params.jsonEncode(json));

		http.configCurrentHttpCacheExpiry(10 * 1000);
		// If a dialog already exists, only its message text changes here; show is not called.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在加载银行列表信息...", true);
		} else {
			((TextView) progress.findViewById(R.id.message)).setText("正在加载银行列表信息...");
		}
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (progress != null && progress.isShowing())
					progress.cancel();
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					String json = JsonMsg.getJsonArray(responseInfo.result, "banks");
					// Replaces the bankList field, so it holds the most recent response only.
					bankList = JsonUtils.parseList(json, Banks.class);

					if (bankList.size() != 0) {
						// Only the first card in the list is passed on; any others are ignored.
						Banks banks = bankList.get(0);
						Intent intent = new Intent(StuPacketActivity.this, GetMoneyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("banks", banks);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						startActivity(new Intent(StuPacketActivity.this, AddBankCardsActivity.class));
					}
				} else if ("501".equals(status)) {
					// Same once-only login redirect as getDataPacket; both share the isLogin flag.
					if (isLogin) {
						isLogin = false;
						Toast.makeText(StuPacketActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_LONG).show();
						startActivityForResult(new Intent(StuPacketActivity.this, LoginActivity.class), 1);
					} else {
						tanluApplication.setUser(null);
						mEditor.putString("username", null);
						mEditor.commit();
						finish();
					}

				} else {
					String msg = JsonMsg.getMsg(responseInfo.result);
					Toast.makeText(StuPacketActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(StuPacketActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 为弹出窗口popupWindow的布局
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Closes the menu before starting the chosen screen; btn_boy maps to changing the password
		// (load 1) and btn_girl to recovering it (sign 2).
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_boy:
				startActivity(new Intent(StuPacketActivity.this, ChangePassWordActivity.class).putExtra("load", 1));
				break;

			case R.id.btn_girl:
				startActivity(new Intent(StuPacketActivity.this, SetWithdrawPassActivity.class).putExtra("sign", 2));
				break;
			default:
				break;
			}
			// Runs for every item, including unknown ids, so the container is always hidden after
			// a pick.
			container.setVisibility(View.GONE);
		}

	};

}
