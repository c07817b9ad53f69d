/*
 * Shows payroll entries in a pull-to-refresh list with two tabs: paid (haspay "1") and unpaid
 * (haspay "0"). onCreate selects the paid tab and loads page 1. A pull-down resets page to
 * defaultPage, a pull-up moves to the next page, and a tab click switches haspay and reloads from
 * page 1. getData builds a JSON query from the shared haspay and page fields and sends it as a
 * GET. Its callback replaces or appends to the list behind the adapter, then hides the progress
 * dialog and ends the refresh.
 */
package com.dalvilor.tanlu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.PayRollAdapter;
import com.dalvilor.tanlu.bean.PayrollBean;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class PayrollActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_wait_pay_container;
	private LinearLayout layout_has_pay_container;
	private View view_has_pay_indict;
	private View view_wait_pay_indict;
	private TextView tv_has_pay;
	private TextView tv_wait_pay;

	private PullToRefreshListView lv_payroll;
	private List<PayrollBean> list;
	private PayRollAdapter adapter;
	private View bottom_line;
	/**
	 * Tab filter sent to the server: "1" for the paid tab, "0" for the unpaid tab; it starts as
	 * "1" to match the tab styling set in onCreate.
	 */
	private String haspay="1";
	/**
	 * getData reads this to build the query, and its callback reads it again to decide between
	 * replacing and appending rows.
	 */
	private int page = 1;
	/**
	 * Created on the first getData call and reused on later loads.
	 */
	private CustomProgress progress;
	/**
	 * Value a pull-down resets page to, and the floor below which onFailure never rolls page back.
	 */
	private int defaultPage = 1;
	private View emptyView;
	private ImageView ivImage;
	private View activity_line;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payroll);
		setTitleBar("我的工资单");

		// Must run before getData, because the request callback uses list, adapter and lv_payroll,
		// which are all set here.
		InitView();

		//初始化选中项
		view_wait_pay_indict.setVisibility(View.INVISIBLE);
		view_has_pay_indict.setVisibility(View.VISIBLE);
		tv_has_pay.setTextColor(Color.parseColor("#14ae67"));
		tv_wait_pay.setTextColor(Color.parseColor("#666666"));

		getData();
		lv_payroll.setMode(PullToRefreshBase.Mode.BOTH);
		lv_payroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = defaultPage;
				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the next page; if that request fails, onFailure steps page back so the
				// same page is requested again next time.
				page += 1;
				getData();
			}
		});

	}

	private void getData() {
		Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("haspay", haspay);
			json.put("page", page);
			// Each request asks for 10 rows of the current page.
			json.put("size", 10);
			json.put("date", new Date());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// The JSON query is encoded by Params and handed to DefineUtil, which builds the full URL
		// for the payroll endpoint.
		String url = DefineUtil.getUriParam(DefineUtil.PAYROLL_OFUSER,
				PayrollActivity.this, params.jsonEncode(json));
		// Sets the HTTP cache expiry for this client to 10 seconds (10 * 1000 ms).
		http.configCurrentHttpCacheExpiry(10 * 1000);
		if(progress == null){
			progress = CustomProgress.show(PayrollActivity.this, "正在努力加载...", true);
		}else{
			((TextView) progress.findViewById(R.id.message)).setText("正在努力加载...");
			progress.show();
		}
		Log.i("TAG", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG",responseInfo.result);
						String status = JsonMsg.getStatus(responseInfo.result);
						// Status "0" means success and the rows under "payrolls" are parsed. Page
						// 1 (first load, pull-down or tab switch) replaces the list, while later
						// pages append; for example, page 3 adds up to 10 rows after the 20
						// already shown.
						if("0".equals(status)){
							String data = JsonMsg.getJsonArray(responseInfo.result, "payrolls");
							List<PayrollBean> payRollList = JsonUtils.parseList(data, PayrollBean.class);
							if(page == 1){
								list.clear();
							}
							list.addAll(payRollList);
							adapter.notifyDataSetChanged();
						}else if("501".equals(status)){
							Toast.makeText(PayrollActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();

						}else{
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(PayrollActivity.this, msg,Toast.LENGTH_SHORT).show();
						}

						// The dialog is hidden and the refresh ended for every status, so the list
						// is never left in its refreshing state.
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						lv_payroll.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(PayrollActivity.this,"网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
						// Undoes the increment from a failed pull-up: for example, page 2 fails
						// and page goes back to 1. It never drops below defaultPage.
						if (page > defaultPage) {
							page -= 1;
						}
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						lv_payroll.onRefreshComplete();
					}
				});
	}
	private void InitView() {
		layout_wait_pay_container = (LinearLayout)findViewById(R.id.layout_wait_pay_container);
		layout_has_pay_container = (LinearLayout)findViewById(R.id.layout_has_pay_container);
		view_has_pay_indict = findViewById(R.id.view_has_pay_indict);
		view_wait_pay_indict = findViewById(R.id.view_wait_pay_indict);
		tv_has_pay = (TextView)findViewById(R.id.tv_has_pay);
		tv_wait_pay = (TextView)findViewById(R.id.tv_wait_pay);
		lv_payroll = (PullToRefreshListView) findViewById(R.id.lv_payroll);
		bottom_line = findViewById(R.id.bottom_line);

		layout_wait_pay_container.setOnClickListener(this);
		layout_has_pay_container.setOnClickListener(this);

		list = new ArrayList<>();
		// The adapter gets the same list that getData clears and appends to, and getData calls
		// notifyDataSetChanged after each change.
		adapter = new PayRollAdapter(list,bottom_line);
		lv_payroll.setAdapter(adapter);



		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
		ivImage.setVisibility(View.VISIBLE);
		// Shown in place of the rows whenever the list is empty, for example when a tab has no
		// payroll entries.
		lv_payroll.setEmptyView(emptyView);
		activity_line = findViewById(R.id.activity_line);
		activity_line.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_wait_pay_container:
				view_wait_pay_indict.setVisibility(View.VISIBLE);
				view_has_pay_indict.setVisibility(View.INVISIBLE);
				tv_has_pay.setTextColor(Color.parseColor("#666666"));
				tv_wait_pay.setTextColor(Color.parseColor("#14ae67"));
				// Reloads only when the tab actually changes; clicking the active tab just
				// reapplies its styling. Page resets to 1 so the callback clears the previous
				// tab's rows.
				if(!haspay.equals("0")){
					haspay = "0";
					page = 1;
					getData();
				}

				break;
			case R.id.layout_has_pay_container:
				view_wait_pay_indict.setVisibility(View.INVISIBLE);
				view_has_pay_indict.setVisibility(View.VISIBLE);
				tv_has_pay.setTextColor(Color.parseColor("#14ae67"));
				tv_wait_pay.setTextColor(Color.parseColor("#666666"));
				if(!haspay.equals("1")){
					haspay = "1";
					page = 1;
					getData();
				}

				break;
			default:
				break;
		}

	}

}
