/*
 * Lists red packets and lets the user claim the ones whose status is "1". getView binds each
 * Packet to a cached row and styles the claim button and text by status; for a claimable packet,
 * the button's click calls getPacketCount. That method signs a request with the user id, packet id
 * and device id, and sends it as an HTTP GET under a progress dialog. When the reply arrives, it
 * asks MyPacketActivity to reload, then shows a toast or a dialog. getView stores the parent's
 * context in a field that the request and dialog methods read, so they rely on a row having been
 * bound first.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.MyPacketActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.ResumeActivity;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Packet;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.MD5Util;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.dalvilor.tanlu.util.ShareUtil;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketAdapter extends BaseAdapter {

	private Context context;
	private List<Packet> mList;
	private CustomProgress progress;
	private SharedPreferences sp;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private TanluCApplication tanluApplication;
	private Activity activity;
	private TanluCApplication tanluApp;

	public PacketAdapter(Activity activity, List<Packet> mlist) {
		this.mList = mlist;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Packet getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_red_money;// 金额
		TextView tv_userdetails;// 红包类型
		TextView tv_endtime;// 红包到期时间;
		TextView tv_submit;// 提交
		TextView tv_red_content;// 红包内容
		TextView tv_fuhao;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// The context is taken from the parent on each call, because the constructor only receives
		// the activity. getPacketCount and showPacketDialog read this field.
		context = parent.getContext();
		if (null == convertview) {
			convertview = LayoutInflater.from(context).inflate(R.layout.packet_item, null);
			holder = new ViewHolder();
			holder.tv_red_money = (TextView) convertview.findViewById(R.id.tv_red_money);
			holder.tv_userdetails = (TextView) convertview.findViewById(R.id.tv_userdetails);
			holder.tv_endtime = (TextView) convertview.findViewById(R.id.tv_endtime);
			holder.tv_submit = (TextView) convertview.findViewById(R.id.tv_submit);
			holder.tv_red_content = (TextView) convertview.findViewById(R.id.tv_red_content);
			holder.tv_fuhao = (TextView) convertview.findViewById(R.id.tv_fuhao);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		final Packet packet = mList.get(position);
		final ViewHolder finalHolder;

		// An absent or empty amount shows "0", so every row shows a currency sign and a number.
		if (packet.getMoney() != null && !"".equals(packet.getMoney())) {
			holder.tv_fuhao.setText("￥");
			holder.tv_red_money.setText(packet.getMoney());
		} else {
			holder.tv_fuhao.setText("￥");
			holder.tv_red_money.setText("0");
		}

		// Type and rule text are set only when non-empty. An empty value skips setText, and the
		// view keeps the text it already had.
		if (packet.getType() != null && !"".equals(packet.getType())) {
			holder.tv_userdetails.setText(packet.getType());
		}

		if (packet.getRule() != null && !"".equals(packet.getRule())) {
			holder.tv_red_content.setText(packet.getRule());
		}

		if (packet.getEndtime() != null && !"".equals(packet.getEndtime())) {
			// The end time is read as a long count of milliseconds and formatted by setDateFormat.
			// A non-numeric value makes Long.valueOf throw NumberFormatException.
			holder.tv_endtime.setText("有效期至：" + setDateFormat(Long.valueOf(packet.getEndtime())));
		} else {
			holder.tv_endtime.setText("");
		}

		// The button is re-enabled and cleared before the status branches because rows are
		// recycled. A status other than "1", "2" or "5" leaves it enabled with no text.
		holder.tv_submit.setEnabled(true);
		holder.tv_submit.setText("");

		// 状态：2 已领取，1 可领取，5 已过期
		if ("2".equals(packet.getStatus())) {
			holder.tv_submit.setEnabled(false);
			holder.tv_submit.setText("已领取");
			holder.tv_submit.setBackgroundResource(R.drawable.green_coner_press);
			holder.tv_submit.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_endtime.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_red_money.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_fuhao.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_userdetails.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_red_content.setTextColor(Color.parseColor("#d9d9d9"));
		} else if ("1".equals(packet.getStatus())) {
			holder.tv_submit.setText("领取");
			holder.tv_submit.setTextColor(Color.parseColor("#ffffff"));
			// The anonymous listener needs a final reference, so the holder is copied to
			// finalHolder. The listener passes the packet's id, button and amount to
			// getPacketCount.
			finalHolder = holder;
			holder.tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getPacketCount(packet.getRedid(), finalHolder.tv_submit, packet, packet.getMoney());
				}
			});
			holder.tv_submit.setBackgroundResource(R.drawable.red_submit_click);
			holder.tv_endtime.setTextColor(Color.parseColor("#333333"));
			holder.tv_red_money.setTextColor(Color.parseColor("#f1a836"));
			holder.tv_fuhao.setTextColor(Color.parseColor("#f1a836"));
			holder.tv_userdetails.setTextColor(Color.parseColor("#333333"));
			holder.tv_red_content.setTextColor(Color.parseColor("#333333"));
		} else if ("5".equals(packet.getStatus())) {
			holder.tv_submit.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_submit.setEnabled(false);
			holder.tv_submit.setText("已过期");
			holder.tv_submit.setBackgroundResource(R.drawable.green_coner_press);
			holder.tv_endtime.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_red_money.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_fuhao.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_userdetails.setTextColor(Color.parseColor("#d9d9d9"));
			holder.tv_red_content.setTextColor(Color.parseColor("#d9d9d9"));
		}
		return convertview;
	}

	public String setDateFormat(Long time) {
		// The pattern drops milliseconds, so times of 1000 and 1999 ms give the same text; the
		// default time zone is used.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 创建一个用于把日期对象转成字符串的格式化对象
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * 创建获取红包金额
	 */
	public void getPacketCount(int redid, final TextView tv_submit, final Packet packet, final String money) {
		tanluApp = (TanluCApplication) activity.getApplication();
		User user = tanluApp.getUser_2();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission. A null id becomes an empty string, so the
		// signature and the JSON still get a string.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = "";
		}
		// The signature input is the user id, packet id and device id joined with no separator,
		// followed by a fixed suffix. For example, user 12, packet 34 and device "abc" give
		// "1234abc" plus the suffix before MD5Util.MD5 hashes it.
		String ori = String.valueOf(user.getUserid()) + redid + deviceId + "SIGN_SALT_PLACEHOLDER";
		String sign = MD5Util.MD5(ori);
		Params params = new Params();

		JSONObject json = new JSONObject();
		try {
			json.put("redid", redid);
			json.put("deviceid", deviceId);
			json.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// The JSON payload is encoded by Params.jsonEncode and built into the GET URL by
		// DefineUtil.getUriParam; the URL is then logged.
		String url = DefineUtil.getUriParam(DefineUtil.RECIVERED_PACKET, activity, params.jsonEncode(json));
		Log.i("TAG", url);
		// Cached responses for this HttpUtils instance expire after 10 × 1000 ms, that is 10
		// seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		progress = CustomProgress.show(activity, "正在努力加载...", true);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress dialog shown before sending is cancelled here and again in
				// onFailure, so it closes on either outcome.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Log.i("TAG", responseInfo.result);
				final String status = JsonMsg.getStatus(responseInfo.result);
				String str = "";
				String msg = JsonMsg.getMsg(responseInfo.result);
				String rule = null;
				try {
					// A reply without a "rule" string throws JSONException here. That leaves rule
					// null, so the dialog below falls back to msg.
					rule = new JSONObject(responseInfo.result).getString("rule");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final MyAlertDialog mBuilder;
				// For type "10" the button gets a text only when the status is "-5", otherwise it
				// stays empty; any other type gets the confirm text.
				if ("10".equals(packet.getTypeid())) {
					if ("-5".equals(status))
						str = "去完善简历";
				} else {
					str = "确定";
				}

				// The packet list is reloaded through the activity's static instance after every
				// reply, whatever the status.
				MyPacketActivity.myPacketActivity.getData();

				// Statuses "0" and "501" only show a toast with the reply message; every other
				// status opens a MyAlertDialog.
				if ("0".equals(status)) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} else if ("501".equals(status)) {
					Toast.makeText(context, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
				} else {
					mBuilder = new MyAlertDialog(context, 0, str, "取消");
					if (rule == null || "".equals(rule)) {
						mBuilder.setMessage(msg);
					} else {
						mBuilder.setMessage(rule);
					}
					if ("10".equals(packet.getTypeid())) {

					} else {
						mBuilder.setBottomVisiable();
					}
					mBuilder.setTitleVisable();
					mBuilder.setPositiveButton("", new View.OnClickListener() {
						public void onClick(View arg0) {
							mBuilder.dismiss();
							// Only the pair of type "10" and status "-5" goes on to ResumeActivity
							// after the dialog closes; all other cases just dismiss.
							if ("10".equals(packet.getTypeid()) && "-5".equals(status)) {
								Intent intent = new Intent(context, ResumeActivity.class);
								context.startActivity(intent);
							}
						}
					});
					mBuilder.setNegativeButton("", new View.OnClickListener() {
						public void onClick(View arg0) {
							mBuilder.dismiss();
						}
					});
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showPacketDialog(String money) {
		View view = LayoutInflater.from(context).inflate(R.layout.packet_dilog_view, null);
		TextView tvPacketMoney = (TextView) view.findViewById(R.id.tv_packet_money);
		tvPacketMoney.setText(money);
		TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);

		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier. Clearing the two flags lets the
		// window take focus and bring up the input method.
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sharing passes a fixed link, title and content to ShareUtil.Share together with
				// the activity and two null arguments.
				String url = "http://m.jobshare.example/banner/0606/h2.jsp";
				String title = "靠谱兼职尽在乐聘";
				String content = "在乐聘找兼职，第一次工作还送路费，快去看看吧！";
				ShareUtil.Share(url, activity, title, content, null, null);
			}
		});

	}
}
