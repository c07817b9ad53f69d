/*
 * Lets the user register a payout account, either an Alipay account or a debit card, and send it
 * to the server. On create it requests the list of supported banks, which fills the bank picker.
 * The account-opening city comes back through the shared static DefineUtil.city, read in onResume
 * and cleared in finish. The account-type dialog sets sign and swaps the visible input layout, and
 * submit runs the Alipay or card validator depending on sign. When validation passes, a GET
 * request is sent, and a status of "0" opens SwitchBanksActivity and closes this screen.
 */
package com.dalvilor.tanlu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.bean.Banks_support;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加支付宝或银行卡账号
 */
public class AddBankCardsActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/** 选择银行地区 **/
	private TextView tvBankCity;
	/** 银行卡号 **/
	private EditText tvBankNo;
	/** 持卡人姓名 **/
	private EditText tvUserName;
	/** 银行名字 **/
	private TextView tvBankName;
	/** 提交 **/
	private Button btn;
	/** 银行名字Array **/
	private String[] cities;
	/**
	 * Id of the chosen account-opening city, copied from DefineUtil.city in onResume; 0 means no
	 * city has been chosen, and Card_Judge rejects it.
	 */
	private int cityID;
	/**
	 * Supported banks from the server; it stays null until the bank-list request succeeds with
	 * status "0".
	 */
	private List<Banks_support> bankCard;
	private String bankNo;
	private String userName;
	private String bank_Name;
	/**
	 * Value of the bank picked in showBankDialog, found by matching the picked name against
	 * bankCard; 0 means no bank chosen and blocks card submission.
	 */
	private int bankID;
	private CustomProgress pGetBank;
	private CustomProgress pAddBank;
	private TextView tv_account_type;
	private LinearLayout layout_zhifubao;
	private LinearLayout layout_bank;
	private String bind_user_bankNo_config_Str;
	private EditText bind_user_bankNo_config;
	/**
	 * Starts at 1, so submit runs the Alipay checks until the type dialog switches to bank card.
	 */
	private int sign=1;// 1代表支付宝 2代表银行卡
	private EditText ed_zhifubao_accout;
	private EditText ed_zhifubao_accout_config;
	private String zhifubao_accout;
	private String zhifubao_accout_config;
	private TextView tv_bank_or_zhi;
	private EditText ed_userName;
	private String username_zhifubao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_cards);
		setTitleBar("添加账号");
		InitView();
		// The bank list is requested at once because showBankDialog builds its items from cities,
		// which only setCity fills after this request succeeds.
		getBankCardMessage();
	}

	private void InitView() {
		tvBankName = (TextView) findViewById(R.id.bind_user_bankname);
		tvBankCity = (TextView) findViewById(R.id.bind_user_bankcity);
		tvBankNo = (EditText) findViewById(R.id.bind_user_bankNo);
		tvUserName = (EditText) findViewById(R.id.bind_user_name);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		tv_bank_or_zhi = (TextView) findViewById(R.id.tv_bank_or_zhi);
		layout_zhifubao = (LinearLayout) findViewById(R.id.layout_zhifubao);
		layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
		ed_zhifubao_accout = (EditText) findViewById(R.id.ed_zhifubao_accout);
		ed_zhifubao_accout_config = (EditText) findViewById(R.id.ed_zhifubao_accout_config);
		bind_user_bankNo_config = (EditText) findViewById(R.id.bind_user_bankNo_config);
		ed_userName = (EditText) findViewById(R.id.ed_userName);
		btn = (Button) findViewById(R.id.submit);

		tvBankName.setOnClickListener(this);
		tvBankCity.setOnClickListener(this);
		tv_account_type.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	/**
	 * Takes trimmed snapshots of the card inputs into fields; Card_Judge calls it first so that it
	 * and AddBankCardMessage read current values.
	 */
	public void getData() {
		bankNo = tvBankNo.getText().toString().trim();
		bind_user_bankNo_config_Str = bind_user_bankNo_config.getText()
				.toString().trim();
		userName = tvUserName.getText().toString().trim();
	}

	@Override
	protected void onResume() {
		// The city is read from the shared static each time the screen resumes, which also covers
		// returning from the area picker started in onClick.
		if (DefineUtil.city != null) {
			Log.e("TAG", DefineUtil.city.getCityid() + "");
			cityID = DefineUtil.city.getCityid();
			tvBankCity.setText(DefineUtil.city.getCityname());
		}
		super.onResume();
	}

	@Override
	public void finish() {
		// Clears the shared city so that a later instance of this screen does not start with the
		// previous selection.
		DefineUtil.city = null;
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_account_type:// 账户类型
			Switch_type_bank();
			break;
		case R.id.bind_user_bankname:// 银行
			showBankDialog();
			break;
		case R.id.bind_user_bankcity:// 开户城市
			startActivity(new Intent(this, ChooseAreaActivity.class)
					.putExtra("areaforall", true));
			break;
		case R.id.submit:// 提交
			// Chooses the validator from sign: 2 runs the card checks and 1 runs the Alipay
			// checks; any other value does nothing.
			if (sign==2) {
			Card_Judge();	
			}else if (sign==1) {
			Zhifubao_Judge();
			}
			break;
		default:
			break;
		}
	}

	
	/** 支付宝信息检测*/
	private void Zhifubao_Judge() {
		// The checks run in order and the first failure shows a toast and stops; because of trim,
		// only inner spaces reach the space check, so "ab c" is rejected while " abc " passes as
		// "abc".
		zhifubao_accout =ed_zhifubao_accout.getText().toString().trim();
		zhifubao_accout_config=ed_zhifubao_accout_config.getText().toString().trim();
		username_zhifubao=ed_userName.getText().toString().trim();
		if (zhifubao_accout==null||"".equals(zhifubao_accout)) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
		}else if (!zhifubao_accout.equals(zhifubao_accout_config)) {
			Toast.makeText(this, "两次输入的账号不一致", Toast.LENGTH_SHORT).show();
		}else if (zhifubao_accout.contains(" ")) {
			Toast.makeText(this, "请输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
		}else if (username_zhifubao==null||"".equals(username_zhifubao)) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
		}else if(username_zhifubao.length() < 2 || username_zhifubao.length() > 20){
			Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
		}else {
			// Nothing is sent yet; only the positive button of this confirmation dialog calls
			// AddZhifubaoMessage.
			final MyAlertDialog mBuilder = new MyAlertDialog(
					AddBankCardsActivity.this, 0, "确定", "取消");
			mBuilder.setTitle("");
			mBuilder.setMessage("您输入的支付宝账户名为  "+zhifubao_accout+"，为保证您的资金安全请打开支付宝核对后确认。");
			mBuilder.setPositiveButton("", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mBuilder.dismiss();
					AddZhifubaoMessage();
				}
			});
			mBuilder.setNegativeButton("", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mBuilder.dismiss();
				}
			});
		}
	}
	
	/** 银行卡信息检测*/
	private void Card_Judge() {
		getData();
		// Checks run in order (bank, city, number, confirmation, name) and stop at the first
		// failure; for example, a 15-digit number fails the 16–20 length rule before the
		// confirmation field is compared.
		if (bankID == 0) {
			Toast.makeText(this, "请选择银行！", Toast.LENGTH_SHORT).show();
		} else if (cityID == 0) {
			Toast.makeText(this, "请选择开户城市！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(bankNo)) {
			Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
		} else if (!(bankNo.length() >= 16 && bankNo.length() <= 20)) {
			Toast.makeText(this, "银行卡长度不正确", Toast.LENGTH_SHORT).show();
		} else if (bankNo.contains(" ")) {
			Toast.makeText(this, "您输入的银行卡格式有问题！", Toast.LENGTH_SHORT)
					.show();
		} else if (!bind_user_bankNo_config_Str.equals(bankNo)) {
			Toast.makeText(this, "两次输入账号不一致", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (!userName.matches("[\u4e00-\u9fa5·]+")) {
			Toast.makeText(this, "姓名只能为汉字", Toast.LENGTH_SHORT).show();
		} else if (userName.contains(" ")) {
			Toast.makeText(this, "您输入的姓名格式有问题！", Toast.LENGTH_SHORT).show();
		} else {
			AddBankCardMessage();
		}
	}
	
	
	
	/** Dialog选择支付宝或银行卡 */
	private void Switch_type_bank() {
		// Item index 0 is Alipay and 1 is bank card, and the click handler relies on that order.
		final String[] str = { "支付宝", "银行卡" };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("选择职位类型");
		builder.setItems(str, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Switching to bank card shows the debit-card notice; switching to Alipay sets its
				// notice text but makes it INVISIBLE, so it still takes up space.
				if (which==1) {// 银行卡
					layout_bank.setVisibility(View.VISIBLE);
					layout_zhifubao.setVisibility(View.GONE);
					tv_account_type.setText("银行卡");
					sign=2;
					tv_bank_or_zhi.setVisibility(View.VISIBLE);
					tv_bank_or_zhi.setText("温馨提示：仅支持储蓄卡");
				}else if (which==0) {// 支付宝
					layout_bank.setVisibility(View.GONE);
					layout_zhifubao.setVisibility(View.VISIBLE);
					tv_account_type.setText("支付宝");
					tv_bank_or_zhi.setText("温馨提示：请输入支付宝的账号，而不是支付宝绑定的手机号");
					tv_bank_or_zhi.setVisibility(View.INVISIBLE);
					sign=1;
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public void setCity(List<Banks_support> bankCard) {
		// Names are stored in the same order as the list, so a dialog index also indexes bankCard.
		cities = new String[bankCard.size()];
		for (int i = 0; i < bankCard.size(); i++) {
			Banks_support bank = bankCard.get(i);
			cities[i] = bank.getName();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

	}

	/**
	 * 选择银行
	 */
	private void showBankDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("选择银行");
		// The picker depends on cities having been filled by the bank-list request.
		builder.setItems(cities, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(AddBankCardsActivity.this,
						"选择的银行为：" + cities[which], Toast.LENGTH_SHORT).show();
				bank_Name = cities[which];
				tvBankName.setText(bank_Name);
				// Every entry is scanned, so if names repeat, the last matching entry's value is
				// kept.
				for (int i = 0; i < bankCard.size(); i++) {
					Banks_support bank = bankCard.get(i);
					if (bank_Name == bank.getName()) {
						bankID = bank.getValue();
					}
				}
			}
		});
		builder.show();
	}

	/** 添加支付宝账号*/
	public void AddZhifubaoMessage() {
		// Account data is built as JSON, encoded through Params into the URL, and sent as a GET;
		// the response handling matches the bank-card request.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("aliaccount", zhifubao_accout);
			json.put("username", username_zhifubao);
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.Add_ALIACOUNT, this,
				params.jsonEncode(json));
		// Sets the cache expiry for this client to 10 * 1000 = 10,000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 10L);
		pAddBank = CustomProgress.show(this, "正在提交信息...", false);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pAddBank != null && pAddBank.isShowing()) {
					pAddBank.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				// A status of "0" counts as success; any other status shows the message returned
				// by the server.
				if ("0".equals(status)) {
					Toast.makeText(AddBankCardsActivity.this, "添加成功！",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(AddBankCardsActivity.this,
							SwitchBanksActivity.class));
					finish();
				} else {
					Toast.makeText(AddBankCardsActivity.this,
							JsonMsg.getMsg(responseInfo.result),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pAddBank != null && pAddBank.isShowing()) {
					pAddBank.cancel();
				}
				Toast.makeText(AddBankCardsActivity.this, "网络异常！请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	
	/** 添加银行卡账户*/
	public void AddBankCardMessage() {
		// Sends bank id, card number, real name and city id from the fields filled by getData and
		// the pickers; it must run only after Card_Judge passes.
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("bankid", bankID);
			json.put("bankno", bankNo);
			json.put("truename", userName);
			json.put("cityid", cityID);
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.Add_BANK_Card, this,
				params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(1000 * 10L);
		// Both submission requests share pAddBank, and each callback closes it before reacting.
		pAddBank = CustomProgress.show(this, "正在提交信息...", false);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pAddBank != null && pAddBank.isShowing()) {
					pAddBank.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					Toast.makeText(AddBankCardsActivity.this, "添加成功！",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(AddBankCardsActivity.this,
							SwitchBanksActivity.class));
					finish();
				} else {
					Toast.makeText(AddBankCardsActivity.this,
							JsonMsg.getMsg(responseInfo.result),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pAddBank != null && pAddBank.isShowing()) {
					pAddBank.cancel();
				}
				Toast.makeText(AddBankCardsActivity.this, "网络异常！请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/** 请求银行列表 */
	public void getBankCardMessage() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("entryid", "7");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.BANK_SUPPORT, this,
				params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(1000 * 10L);
		pGetBank = CustomProgress.show(this, "正在获取银行列表信息", false);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pGetBank != null && pGetBank.isShowing()) {
					pGetBank.cancel();
				}
				String status = JsonMsg.getStatus(responseInfo.result);
				if ("0".equals(status)) {
					// The "list" array of the response is parsed into Banks_support objects, and
					// setCity then derives the picker names from them.
					bankCard = JsonUtils.parseList(
							JsonMsg.getJsonArray(responseInfo.result, "list"),
							Banks_support.class);
					setCity(bankCard);
				} else {
					Toast.makeText(AddBankCardsActivity.this,
							JsonMsg.getMsg(responseInfo.result),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the progress dialog closes, with no toast, so cities stays null
				// and the bank picker has no data.
				if (pGetBank != null && pGetBank.isShowing()) {
					pGetBank.cancel();
				}
			}
		});
	}
}
