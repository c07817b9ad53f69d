/*
 * Shows the user's referral reward figures and lets them share an invitation link. onCreate sends
 * the reward query. Its success handler maps the "laxin" data onto the laXin field, and setDate
 * then copies four values into text views. The share button and the rule link both read laXin, so
 * until that query succeeds each of them only shows a loading toast. Sharing first turns
 * laXin.shareurl into a short URL with a second request, then opens the share popup with that
 * short link.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.bean.LaXin;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.Rule_AlertDilaog;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationUserActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Reward and share data from the server. It stays null until the first query succeeds, and
	 * both click branches check for that.
	 */
	private LaXin laXin;
	/**
	 * Last short link returned by the short URL service; it is both the popup's link and the tail
	 * of the share text.
	 */
	private String shorturl="";
	private TextView tv_rule,tv_user_totalmoney,tv_person_count,tv_money,tv_money_1;
	private Button btn;
	 /**
	  * Reused for every short URL request, while the reward query builds its own HttpUtils
	  * instance.
	  */
	 private HttpUtils httpUtils = new HttpUtils();
	 private CustomProgress progress;
	 private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_user);
		setTitleBar("推荐探鹿给好友");
		// getLaxin is private and called only here, so a failed load is not retried until the
		// activity is created again. Its handler writes into the text views that InitView looks
		// up.
		getLaxin();
		InitView();
	}
	private void InitView() {
		btn = (Button) findViewById(R.id.btn);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_rule.setOnClickListener(this);
		btn.setOnClickListener(this);
		tv_user_totalmoney = (TextView) findViewById(R.id.tv_user_totalmoney);
		tv_person_count = (TextView) findViewById(R.id.tv_person_count);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money_1 = (TextView) findViewById(R.id.tv_money_1);
	}
	/**
	 * 获取奖励规则
	 */
    private void getLaxin(){
    	Params params=new Params();
    	Date date=new Date();
		JSONObject json = new JSONObject();
		try {
			// The current time in milliseconds goes into the payload, so each query carries a
			// different value.
			json.put("date", date.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// The payload goes through Params.jsonEncode and is handed, together with ACTIVITY_LAXIN,
		// to DefineUtil.getUriParam to build the request address.
		String url = DefineUtil.getUriParam(DefineUtil.ACTIVITY_LAXIN, this, params.jsonEncode(json));	
		// Cached responses expire after 10 * 1000 ms, that is 10 seconds.
		http.configCurrentHttpCacheExpiry(10*1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {	
                Log.i("TAG", responseInfo.result);
                if (progress != null && progress.isShowing()) {
        			progress.cancel();
        		}
                String status=JsonMsg.getStatus(responseInfo.result);
                JsonMsg.getMsg(responseInfo.result);
				// Status "0" is the success code here; any other status leaves laXin unchanged and
				// the views untouched.
				if ("0".equals(status)) {
					// The "laxin" entry is pulled out of the response and mapped by
					// JsonUtils.parse onto a single LaXin.
					laXin=JsonUtils.parse(JsonMsg.getJsonArray(responseInfo.result,"laxin"),LaXin.class);
					setDate();
				}
            }


			// Failures are ignored: laXin stays null, so both clickable views keep showing the
			// loading toast.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
    });
	}
    
    /**
	 * 添加数据
	 */
	private void setDate(){
		// Each of the four fields falls back to "0" when null or empty; for example, a missing
		// invitecount puts 0 in tv_person_count.
		if (laXin.totalfee!=null&&!"".equals(laXin.totalfee)) {
			tv_user_totalmoney.setText(laXin.totalfee);
		}else {
			tv_user_totalmoney.setText("0");
		}
		if (laXin.invitecount!=null&&!"".equals(laXin.invitecount)) {
			tv_person_count.setText(laXin.invitecount);
		}else {
			tv_person_count.setText("0");
		}
		if (laXin.olduserfee!=null&&!"".equals(laXin.olduserfee)) {
			tv_money.setText(laXin.olduserfee);
		}else {
			tv_money.setText("0");
		}
		if (laXin.newuserfee!=null&&!"".equals(laXin.newuserfee)) {
			tv_money_1.setText(laXin.newuserfee);
		}else {
			tv_money_1.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// The short URL request needs a non-empty shareurl, so a loaded laXin without one is
			// treated like one still loading.
			if (laXin!=null&&laXin.shareurl!=null&&!"".equals(laXin.shareurl)) {
				String url=laXin.shareurl;
				getUrl(url);
			}else {
				Toast.makeText(getApplicationContext(), "正在加载数据，尝试刷新或退出重试", Toast.LENGTH_SHORT).show();
				return;
			}
	
			break;
		case R.id.tv_rule:
			// The rule dialog only reads laXin.hongbaorule, so here any loaded laXin is enough.
			if (laXin==null) {
				Toast.makeText(getApplicationContext(), "正在加载数据，尝试刷新或退出重试", Toast.LENGTH_SHORT).show();
				break;
			}
			Rule_AlertDilaog dilaog=new Rule_AlertDilaog(InvitationUserActivity.this, true);
			dilaog.setDate(laXin.hongbaorule);
			break;

		default:
			break;
		}
	}
	/*
	 * 获取Url
	 */
	public void getUrl(String url) {
		// The service receives the long URL plus channel "android" as one JSON object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", url);
			jsonObject.put("channel", "android");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Unlike the reward query, this payload is URL-encoded as UTF-8 instead of going
			// through Params. The parameter url is overwritten with the full request address.
			url = DefineUtil.getUriParam(DefineUtil.SYSTEM_SHORTURL,
					InvitationUserActivity.this,
					URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// Failures are ignored, so a tap whose shortening request fails shows nothing.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getString throws JSONException when status, msg or shorturl is missing; the
					// catch below only prints the trace, and no popup or toast appears.
					String status = jsonObject.getString("status").toString();
					String msg = jsonObject.getString("msg").toString();
					if (status.equals("0")) {
						shorturl = jsonObject.getString("shorturl").toString();
						
						String title=laXin.sharetitle;
						// The short link is appended directly to sharesummary, so summary "S" and
						// link "L" give the share text "SL".
						String content=laXin.sharesummary+ shorturl;	
						SharePopUtils morePopWindow = new SharePopUtils(InvitationUserActivity.this, shorturl, title, content, laXin.shareimgurl, null);
						// The popup is anchored at the bottom_line view of this layout.
						morePopWindow.showPopupWindow(findViewById(R.id.bottom_line));	
					} else {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
