/*
 * Shows a withdrawal screen for the account passed in the launching Intent as a serialized Banks
 * under "banks", masks its number and holder name, and loads the wallet balance through
 * getDataPacket. Submitting first calls the pre-withdraw endpoint, and only after that reply does
 * it check the amount and password and call getMoneyInMyCard with the returned seq.
 * getMoneyInMyCard sends the withdrawal to a type "2" or type "1" endpoint chosen by account type.
 * All three requests share the progress field, and submit does nothing until walletInfo has been
 * loaded.
 */
package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Banks;
import com.dalvilor.tanlu.bean.WalletInfo;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * destroyed older screen cannot wipe the reference held by a newer one.
	 */
	public static GetMoneyActivity getMoneyActivity; 
	private ImageView ivBankLogo;
	private View ivRight;
	private TextView tvBankName;
	private TextView tvCityName;
	private TextView tvBankNumber;
	private TextView tvUserName;
	private TextView tv_total_money;
	private EditText tixian_user_password;
	private EditText tixian_user_money;
	private Button submit;
	private TextView bank_type;
	private TanluCApplication tanluApplication;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private CustomProgress progress;
	/**
	 * Guards the "501" branch of getDataPacket: the first such reply opens login for a result, and
	 * a later one clears the user and closes the screen.
	 */
	private boolean isLogin = true;
	private Banks banks;
	/**
	 * Stays null until getDataPacket succeeds; onClick ignores submit while it is null, and
	 * getprewithdraw reads its fund field.
	 */
	private WalletInfo walletInfo;
	private LinearLayout container;// 提现提示信息
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		getMoneyActivity = this;
		setTitleBar("提现");
		// The Intent must carry extras with a Banks under "banks"; a missing Bundle makes this
		// line throw.
		banks = (Banks) getIntent().getExtras().getSerializable("banks");
		InitView();
		// Must run after InitView, because it writes into the views that InitView looks up.
		setViewData();
		getDataPacket();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getMoneyActivity == this) {
			getMoneyActivity = null;
		}
	}

	private void setViewData() {
		if ("2".equals(banks.getAccounttype())) {
			tvBankName.setText("支付宝");
			bank_type.setText("");
		} else if ("1".equals(banks.getAccounttype())) {
			tvBankName.setText(banks.getBankname());
			bank_type.setText("储蓄卡");
		}
		// Type "2" keeps the first four characters, e.g. "1381234567" becomes "1381******"; other
		// types keep the last four, e.g. "6222000012345678" becomes "******5678". Both branches
		// expect at least four characters.
		if (banks.getAccountno() != null && !"".equals(banks.getAccountno())) {
			if ("2".equals(banks.getAccounttype())) {
				tvBankNumber.setText(
						banks.getAccountno().substring(0, 4) + "******");
			} else {
				tvBankNumber.setText("******"
						+ banks.getAccountno().substring(banks.getAccountno().length() - 4));
			}

		} else {
			tvBankNumber.setText("******");
		}
		if (banks.getUsername() != null && !"".equals(banks.getUsername())) {
			// Only the last character of the holder name is shown, e.g. "ABC" becomes "*C".
			tvUserName.setText("*" + banks.getUsername().substring(banks.getUsername().length() - 1));
		} else {
			tvUserName.setText("**");
		}
		if (banks.getCityname() != null) {
			tvCityName.setText(banks.getCityname());
		}
		// Only an empty logo string falls back to the bundled drawable; any other value, null
		// included, goes to DisplayUtil.
		if ("".equals(banks.getLogo())) {
			ivBankLogo.setImageResource(R.drawable.bank_image);
		} else {
			DisplayUtil.displayImage(ivBankLogo, banks.getLogo(), this);
		}

	}

	private void InitView() {
		ivBankLogo = (ImageView) findViewById(R.id.bank_logo);
		ivRight = findViewById(R.id.tixian_list_item_bank);
		tvBankName = (TextView) findViewById(R.id.bank_name);
		bank_type = (TextView) findViewById(R.id.bank_type);
		tvCityName = (TextView) findViewById(R.id.bank_user_name_city);
		tvBankNumber = (TextView) findViewById(R.id.bank_last_four_number);
		tvUserName = (TextView) findViewById(R.id.bank_user_name_last);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tixian_user_password = (EditText) findViewById(R.id.tixian_user_password);
		tixian_user_money = (EditText) findViewById(R.id.tixian_user_money);
		container = (LinearLayout) findViewById(R.id.container);
		submit = (Button) findViewById(R.id.tixian_submit);
		ivRight.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// isFastClick debounces both buttons, so a quick second tap is ignored.
		case R.id.tixian_list_item_bank:
			if (!ClickHelperUtils.isFastClick()) {
				// Finishes this screen after opening the switcher, so the new choice arrives
				// through a fresh GetMoneyActivity and its Intent.
				startActivity(new Intent(this, SwitchBanksActivity.class).putExtra("from", "GetMoneyActivity"));
				finish();
			}

			break;
		case R.id.tixian_submit:
			if (!ClickHelperUtils.isFastClick()) {
				if(walletInfo !=null){
					getprewithdraw();
				}
			}
			break;

		default:
			break;
		}
	}


private void getprewithdraw() {
	// Disabled so repeated taps cannot start parallel pre-withdraw requests; both callbacks enable
	// it again.
	submit.setEnabled(false);
	HttpUtils http = new HttpUtils();
	String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_PREWITHDRAW, this);
	// Caches a GET reply to the same URL for 10 * 1000 ms, that is 10 seconds.
	http.configCurrentHttpCacheExpiry(10*1000);
	progress = CustomProgress.show(this, "正在加载...", true);
	http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			submit.setEnabled(true);
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
			String status = JsonMsg.getStatus(responseInfo.result);
			if ("0".equals(status)) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The seq token from this reply is passed on to the withdrawal request; if it
					// is missing, getString throws and the catch only logs the error.
					String seq = jsonObject.getString("seq");
					String moneyString = tixian_user_money.getText().toString().trim();
					// The input is checked only after the server answers, so the pre-withdraw call
					// is made even when the amount field is empty.
					if ("".equals(moneyString)) {
						Toast.makeText(GetMoneyActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
					} else {
						// Rejects amounts such as ".5" or "5." before they reach Double.valueOf.
						if (moneyString.startsWith(".")) {
							Toast.makeText(GetMoneyActivity.this, "输入金额格式有问题！", Toast.LENGTH_SHORT).show();
						} else if (moneyString.endsWith(".")) {
							Toast.makeText(GetMoneyActivity.this, "输入金额格式有问题！", Toast.LENGTH_SHORT).show();
						} else {
							if(walletInfo.fund != null && !"".equals(walletInfo.fund)){
								// Compares as doubles: an input of "100.5" against a fund of "100"
								// gives the over-limit toast.
								if(Double.valueOf(moneyString) > Double.valueOf(walletInfo.fund)){
									Toast.makeText(GetMoneyActivity.this, "提现金额超限！", Toast.LENGTH_SHORT).show();
								}else{
									String inputName = tixian_user_password.getText().toString().trim();
									if (TextUtils.isEmpty(inputName)) {
										Toast.makeText(GetMoneyActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
									} else {
										getMoneyInMyCard(Double.valueOf(moneyString), seq,inputName);
									}
								}
							
							}else{
								Toast.makeText(GetMoneyActivity.this, "可提现金额有误！", Toast.LENGTH_SHORT).show();
							}	
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if ("-1".equals(status)) {//未设置支付密码
				// Opens password setup with sign 1 and finishes this screen.
				startActivity(
						new Intent(GetMoneyActivity.this, SetWithdrawPassActivity.class).putExtra("sign", 1));
				finish();
			} else if ("501".equals(status)) {
				// On "501" the application's user is set to null and the server message is shown.
				shared = getSharedPreferences(
						"tanlu", Context.MODE_PRIVATE);
				mEditor = shared.edit();
				tanluApplication = (TanluCApplication) getApplication();
				tanluApplication.setUser(null);
				Toast.makeText(GetMoneyActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
			} else {
				String msg = JsonMsg.getMsg(responseInfo.result);
				Toast.makeText(GetMoneyActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (progress != null && progress.isShowing()) {
				progress.cancel();
			}
			Toast.makeText(GetMoneyActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			submit.setEnabled(true);
		}
	});
}

	/**
	 * Request code 1 comes from the login started in getDataPacket. On RESULT_OK it re-reads banks
	 * from the Intent, rebinds the views and reloads the wallet.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			banks = (Banks) getIntent().getExtras().getSerializable("banks");
			InitView();
			setViewData();
			getDataPacket();
		}
	}

	/**
	 * Puts the account id under a key chosen by account type, plus the amount, the password and
	 * the seq token from getprewithdraw. Params.jsonEncode folds this JSON into the URL of the
	 * endpoint for that type. For a type other than "1" or "2", no id is put and url stays empty.
	 */
	public void getMoneyInMyCard(Double money,String seq,String password) {
		Params params = new Params();
		JSONObject json = new JSONObject();

		try {
			if ("2".equals(banks.getAccounttype())) {
				json.put("aliaccountid", banks.getAccountid());
			} else if ("1".equals(banks.getAccounttype())) {
				json.put("bankcardid", banks.getAccountid());
			}
			json.put("money", money);
			json.put("pw", password);
			json.put("seq", seq);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url = "";
		if ("2".equals(banks.getAccounttype())) {
			url = DefineUtil.getUriParam(DefineUtil.GET_WITHDRAW_ALI, this,
					params.jsonEncode(json));
		} else if ("1".equals(banks.getAccounttype())) {
			url = DefineUtil.getUriParam(DefineUtil.GET_WITHDRAW, this,
					params.jsonEncode(json));
		}
		http.configCurrentHttpCacheExpiry(10 * 1000);
		progress = CustomProgress.show(this, "正在提交信息！", false);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}

						String status = JsonMsg.getStatus(responseInfo.result);
						String msg = JsonMsg.getMsg(responseInfo.result);
						// Success shows the server message, opens StuPacketActivity and closes
						// this screen.
						if ("0".equals(status)) {
							Toast.makeText(GetMoneyActivity.this,
									msg, Toast.LENGTH_SHORT)
									.show();
							startActivity(new Intent(GetMoneyActivity.this,
									StuPacketActivity.class));
							finish();
						} else if ("501".equals(status)) {
							shared = getSharedPreferences("tanlu",
									Context.MODE_PRIVATE);
							mEditor = shared.edit();
							tanluApplication = (TanluCApplication) getApplication();
							tanluApplication.setUser(null);
							Toast.makeText(GetMoneyActivity.this,
									JsonMsg.getMsg(responseInfo.result),
									Toast.LENGTH_SHORT).show();
						} else {
							// Status "-10" opens the wrong-password dialog for either account
							// type; the return skips the generic toast below.
							if ("2".equals(banks.getAccounttype())) {
								if ("-10".equals(status)) {
									showErrPw();
									return;
								}
							} else if ("1".equals(banks.getAccounttype())) {
								if ("-10".equals(status)) {
									showErrPw();
									return;
								}
							}
							Toast.makeText(GetMoneyActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(GetMoneyActivity.this,
								"网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The positive button opens SetWithdrawPassActivity with sign 2, where the unset-password path
	 * uses sign 1. Both buttons dismiss the dialog and clear the password field so the user can
	 * type it again.
	 */
	public void showErrPw() {
		final MyAlertDialog ad = new MyAlertDialog(this, 0,
				"找回密码", "重试", false);
		ad.setTitle("");
		ad.setMessage("提现密码错误！");
		ad.setPositiveButton("找回密码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				startActivity(
						new Intent(GetMoneyActivity.this, SetWithdrawPassActivity.class).putExtra("sign", 2));
				tixian_user_password.setText("");
			}
		});
		ad.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				tixian_user_password.setText("");
			}
		});
	}

	/**
	 * Requests page 1 with size "5", sent as a string, and the current time in milliseconds. On
	 * success it fills walletInfo, the balance text and the tips container.
	 */
	public void getDataPacket() {
		Params params = new Params();
		Date date = new Date();
		JSONObject json = new JSONObject();
		try {
			json.put("page", 1);
			json.put("size", "5");
			json.put("date",(date.getTime()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reuses an existing progress dialog by rewriting its R.id.message text and showing it
		// again; otherwise it creates one.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在努力加载...", true);
		} else {
			TextView progress_message = (TextView) progress
					.findViewById(R.id.message);
			progress_message.setText("正在努力加载...");
			progress.show();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_WALLETINFO,
				this, params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Log.i("TAG", responseInfo.result);
						String status = JsonMsg.getStatus(responseInfo.result);
						if ("0".equals(status)) {
							// Parses the "walletinfo" part of the reply into WalletInfo, and this
							// result is what lets submit proceed.
							walletInfo = JsonUtils.parse(
									JsonMsg.getJsonArray(responseInfo.result,
											"walletinfo"), WalletInfo.class);
							// A null or empty fund is shown as "0元".
							if (walletInfo.fund != null
									&& !"".equals(walletInfo.fund)) {
								tv_total_money.setText(walletInfo.fund + "元");
							} else {
								tv_total_money.setText(0 + "元");
							}
							// The tips container is shown only for non-empty cashouttips;
							// INVISIBLE keeps its space in the layout.
							if (walletInfo.cashouttips != null
									&& !"".equals(walletInfo.cashouttips)) {
								container.setVisibility(View.VISIBLE);
							} else {
								container.setVisibility(View.INVISIBLE);
							}
						} else if ("501".equals(status)) {
							if (isLogin) {
								isLogin = false;
								Toast.makeText(
										GetMoneyActivity.this,
										JsonMsg.getMsg(responseInfo.result),
										Toast.LENGTH_LONG).show();
								// Request code 1 is matched by onActivityResult, which reloads the
								// screen after login succeeds.
								startActivityForResult(
										new Intent(GetMoneyActivity.this,
												LoginActivity.class), 1);
							} else {
								// Reached only on a second "501", after the first one set isLogin
								// to false and opened login.
								tanluApplication.setUser(null);
								mEditor.putString("username", null);
								mEditor.commit();
								finish();
							}
						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(GetMoneyActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(GetMoneyActivity.this, "服务器请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
