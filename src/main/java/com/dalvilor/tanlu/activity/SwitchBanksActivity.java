/*
 * Lists the user's withdrawal accounts fetched from the server and lets the user pick, add or
 * delete one. The list loads on create and again after each successful delete. A long press stores
 * the pressed account in banks and, through a confirm dialog, asks for the withdrawal password;
 * the add button asks for it too. CheckPassword verifies the password on the server and, by the
 * int sign it carries (1 delete, 2 add), either calls deleteBankCards with the stored account or
 * opens the add screen. All three requests share one progress dialog, created on first use and
 * then reused with new text.
 */
package com.dalvilor.tanlu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.adapter.SwitchBanksAdapter;
import com.dalvilor.tanlu.bean.Banks;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.view.CustomProgress;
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

public class SwitchBanksActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	private ListView mLv;
	private SwitchBanksAdapter adapter;
	/**
	 * Caller tag read from the "from" intent extra; onItemClick acts only when it equals
	 * "GetMoneyActivity".
	 */
	private String from;
	private View emptyView;
	private LinearLayout addBankBtn;
	/**
	 * Shared by the three request methods: the first one creates it, later ones only change its
	 * message and show it again, and every callback cancels it.
	 */
	private CustomProgress progress;
	/**
	 * Account picked by the latest long press; CheckPassword reads it when sign is 1, so a delete
	 * always targets the last long-pressed row.
	 */
	private Banks banks;
	/**
	 * Starts as an empty list, so until a load succeeds the back handlers treat the user as having
	 * no accounts.
	 */
	private List<Banks> bankList = new ArrayList<Banks>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_switch_banks);
		setTitleBar("提现账号管理");
		from = getIntent().getStringExtra("from");
		InitView();
		// The adapter must exist before getBankCardMessage runs, because its success callback
		// calls adapter.setData.
		adapter = new SwitchBanksAdapter();
		mLv.setAdapter(adapter);
		getBankCardMessage();
	}

	private void InitView() {
		mLv = (ListView) findViewById(R.id.tixian_total_bank_count);
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.no_banks_empty_view, null);
		addBankBtn = (LinearLayout) findViewById(R.id.container_add_banks);
		mLv.setOnItemClickListener(this);
		addBankBtn.setOnClickListener(this);
		mLv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Banks> data = adapter.getData();
				// Reads from the adapter's data, while onItemClick reads bankList; both hold the
				// same list once a load has succeeded.
				banks = data.get(position);
				String userbankid = banks.getAccountid();
				final MyAlertDialog mBuilder = new MyAlertDialog(
						SwitchBanksActivity.this, 0, "确定", "取消");
				mBuilder.setTitle("");
				String accounttype = banks.getAccounttype();
				// The message depends on account type: "1" is a bank card, "2" the other account
				// kind; any other type leaves the message unset.
				if ("1".equals(accounttype)) {
					mBuilder.setMessage("确认删除该银行卡吗？");
				} else if ("2".equals(accounttype)) {
					mBuilder.setMessage("确认删除该支付宝账号吗？");
				}

				mBuilder.setPositiveButton("", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mBuilder.dismiss();
						// Passing 1 makes a correct password lead to deleteBankCards for the
						// account stored in banks.
						inputPasswordDialog(1);
					}
				});
				mBuilder.setNegativeButton("", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mBuilder.dismiss();

					}
				});

				return true;
			}
		});
	}

	/**
	 * The sign argument is the account's type from CheckPassword: "1" sends the id under
	 * userbankid to DELETE_BANK_CARD, "2" sends it under aliaccountid to DELETE_ALIPAY.
	 */
	public void deleteBankCards(String bankCard, String userbankid, String sign) {

		// 得到所传入的数据包json格式
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			if ("2".equals(sign)) {
				json.put("aliaccountid", userbankid);
			} else if ("1".equals(sign)) {
				json.put("userbankid", userbankid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 得到Http请求的实例
		HttpUtils http = new HttpUtils();
		String url = "";
		if ("2".equals(sign)) {
			// 得到要发送到服务器的完整url
			url = DefineUtil.getUriParam(DefineUtil.DELETE_ALIPAY,
					SwitchBanksActivity.this, params.jsonEncode(json));
		} else if ("1".equals(sign)) {
			// 得到要发送到服务器的完整url
			url = DefineUtil.getUriParam(DefineUtil.DELETE_BANK_CARD,
					SwitchBanksActivity.this, params.jsonEncode(json));
		}
		Log.i("TAG", url);

		// 配置缓存时间
		http.configCurrentHttpCacheExpiry(10000);

		// 如果进度条未加载数据，则加载进度条
		if (progress == null) {
			progress = CustomProgress.show(SwitchBanksActivity.this,
					"正在提交信息...", true);
		} else {
			((TextView) progress.findViewById(R.id.message))
					.setText("正在提交信息...");
			progress.show();
		}
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						String status = JsonMsg.getStatus(responseInfo.result);
						// Status "0" means the delete worked, so the list is reloaded before the
						// server's message is shown; any other status only shows the message.
						if ("0".equals(status)) {
							getBankCardMessage();
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(SwitchBanksActivity.this, msg, Toast.LENGTH_SHORT)
									.show();

						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(SwitchBanksActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SwitchBanksActivity.this, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	/**
	 * 获取银行卡的信息
	 */
	public void getBankCardMessage() {
		// 得到所传入的数据包json格式
		Params params = new Params();
		Date date = new Date();

		// 得到所传入的数据包json格式
		JSONObject json = new JSONObject();
		try {
			// Puts the current time in milliseconds into the request, so each call builds a
			// different URL.
			json.put("date", date.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 得到Http请求的实例
		HttpUtils http = new HttpUtils();

		// 得到要发送到服务器的完整url
		String url = DefineUtil.getUriParam(DefineUtil.ACCOUNT_GETBANKS,
				SwitchBanksActivity.this, params.jsonEncode(json));

		// 配置缓存时间
		http.configCurrentHttpCacheExpiry(10000);

		// 如果进度条未加载数据，则加载进度条
		if (progress == null) {
			progress = CustomProgress.show(SwitchBanksActivity.this,
					"正在加载银行列表信息...", true);
		} else {
			((TextView) progress.findViewById(R.id.message))
					.setText("正在加载银行列表信息...");
			progress.show();
		}
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						String status = JsonMsg.getStatus(responseInfo.result);
						if ("0".equals(status)) {
							String json = JsonMsg.getJsonArray(
									responseInfo.result, "accounts");
							// The parsed list replaces bankList, which onItemClick and the back
							// handlers read; if the parse returns null, the back handlers skip
							// their empty-list branch.
							bankList = JsonUtils.parseList(json, Banks.class);
							adapter.setData(bankList);
							// The empty view is attached only after the first successful load, so
							// a failed load leaves the list without it.
							mLv.setEmptyView(emptyView);
						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(SwitchBanksActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SwitchBanksActivity.this, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a caller tagged "GetMoneyActivity" gets a result: the tapped account is serialized
		// under "banks" into a new GetMoneyActivity and this screen closes; other tags do nothing.
		if ("GetMoneyActivity".equals(from)) {
			Banks banks = bankList.get(position);
			Intent intent = new Intent(SwitchBanksActivity.this,
					GetMoneyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("banks", banks);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if ("stuPacketActivity".equals(from)) {

		}

	}

	@Override
	public void onClick(View view) {
		// Passing 2 makes a correct password open AddBankCardsActivity.
		inputPasswordDialog(2);
	}

	/**
	 * Builds a non-cancelable password dialog from a custom layout; sign is passed to
	 * CheckPassword unchanged.
	 */
	private void inputPasswordDialog(final int sign) {
		View container_alert = LayoutInflater.from(this).inflate(
				R.layout.alert_dilog_view, null);
		final TextView sub_ok = (TextView) container_alert
				.findViewById(R.id.sub_ok);
		TextView alert_title = (TextView) container_alert
				.findViewById(R.id.alert_title);
		final TextView sub_cancle = (TextView) container_alert
				.findViewById(R.id.sub_cancle);
		final EditText pass_word = (EditText) container_alert
				.findViewById(R.id.pass_word);

		alert_title.setText("请输入提现密码");
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// setContentView on the window works only after show(), which creates the dialog's window
		// contents.
		dialog.getWindow().setContentView(container_alert);
		// Clearing these flags lets the EditText take focus and bring up the soft keyboard inside
		// the AlertDialog window.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		sub_cancle.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				String passWord = pass_word.getText().toString().trim();
				// The dialog is already dismissed here, so an empty password only shows a toast
				// and the user must start again.
				if (TextUtils.isEmpty(passWord)) {
					Toast.makeText(SwitchBanksActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					CheckPassword(passWord, sign);
				}
			}
		});
		sub_ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void CheckPassword(String passWord, final int sign) {

		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("paypw", passWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 得到Http请求的实例
		HttpUtils http = new HttpUtils();

		// 得到要发送到服务器的完整url
		String url = DefineUtil.getUriParam(DefineUtil.CHECK_PAY_PW,
				SwitchBanksActivity.this, params.jsonEncode(json));

		// 配置缓存时间
		http.configCurrentHttpCacheExpiry(10000);

		// 如果进度条未加载数据，则加载进度条
		if (progress == null) {
			progress = CustomProgress.show(SwitchBanksActivity.this, "正在提交...",
					true);
		} else {
			((TextView) progress.findViewById(R.id.message))
					.setText("正在提交...");
			progress.show();
		}
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", responseInfo.result);
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						String status = JsonMsg.getStatus(responseInfo.result);
						// Status "0" means the password matched; sign then chooses between
						// deleting the stored account (1) and opening the add screen (2).
						if ("0".equals(status)) {
							if (sign == 1) {
								String userbankid = banks.getAccountid();
								// The account type is passed as deleteBankCards' sign, which picks
								// the request key and endpoint.
								deleteBankCards(banks.getAccountno(),
										userbankid, banks.getAccounttype());
							} else if (sign == 2) {
								startActivity(new Intent(
										SwitchBanksActivity.this,
										AddBankCardsActivity.class));
							}
						} else if ("-1".equals(status)) {
							finish();
							startActivity(new Intent(SwitchBanksActivity.this,
									SetWithdrawPassActivity.class).putExtra(
									"sign", 1));
						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(SwitchBanksActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 销毁进度条
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SwitchBanksActivity.this, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	@Override
	public void onLeftIconClick(View v) {
		// With no accounts, for example when the list is still the initial empty one, going back
		// opens StuPacketActivity and finishes the GetMoneyActivity held in its static field, if
		// set.
		if (bankList != null && bankList.size() == 0) {
			Intent intent = new Intent(SwitchBanksActivity.this,
					StuPacketActivity.class);
			startActivity(intent);
			if (GetMoneyActivity.getMoneyActivity != null) {
				GetMoneyActivity.getMoneyActivity.finish();
			}
		}
		super.onLeftIconClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same empty-list handling as onLeftIconClick, for the hardware back key.
			if (bankList != null && bankList.size() == 0) {
				Intent intent = new Intent(SwitchBanksActivity.this,
						StuPacketActivity.class);
				startActivity(intent);
				if (GetMoneyActivity.getMoneyActivity != null) {
					GetMoneyActivity.getMoneyActivity.finish();
				}
			}
			// Finishes here and returns without calling super, so the base class does no back
			// handling of its own.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
