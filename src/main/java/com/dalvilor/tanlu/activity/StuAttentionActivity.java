/*
 * Lists the companies the current user follows in a pull-to-refresh list, loading 15 at a time,
 * and opens a company's details when a row is tapped. DownLoaderMessage requests the page held in
 * the page field; pull-down sets it back to 1 and pull-up increments it, and the reply either
 * replaces or extends the shared list the adapter was built with. A header button toggles between
 * two labels while passing a flag to the adapter, and each successful load resets both. A 501
 * reply opens login once, then on a repeat clears the saved user and closes the screen.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.AttentionAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Attention;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.ClickHelperUtils;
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

public class StuAttentionActivity extends BaseActivity {
	private PullToRefreshListView mLv;
	private TanluCApplication tanluApplication;
	private CustomProgress progress;
	private ArrayList<Attention> list;
	private AttentionAdapter adapter;
	private ImageView ivImage;
	private View emptyView;
	private int page = 1;
	private int defaultPage = 1;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private boolean isLogin = true;
	private TextView right_text;
	/**
	 * Tracks the header button: "1" while it reads 编辑, "2" while it reads 完成.
	 */
	private String sign = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_attention);
		setTitleBar("我的关注");
		// The result is set to OK up front, so the starting screen receives RESULT_OK when this
		// one finishes.
		setResult(RESULT_OK, getIntent());
		// list must exist before InitView, because the adapter is built around this same object.
		list = new ArrayList<Attention>();
		InitView();
		// The loading dialog is shown only for the first load; later pulls rely on the list's own
		// indicator.
		progress = CustomProgress.show(this, "正在加载...", true);
		DownLoaderMessage();
	}

	private void InitView() {
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) this.getApplication();
		mLv = (PullToRefreshListView) findViewById(R.id.lv_stu_attention);
		adapter = new AttentionAdapter(StuAttentionActivity.this, list);
		mLv.setAdapter(adapter);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = defaultPage;
				DownLoaderMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				DownLoaderMessage();
			}
		});
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
		ivImage.setVisibility(View.GONE);
		mLv.setEmptyView(emptyView);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while isFastClick returns true.
				if (!ClickHelperUtils.isFastClick()) {
					// position counts the pull-to-refresh header row, so subtracting one gives the
					// index into list; position 1 is entry 0.
					Attention attention = list.get(position - 1);
					String corpid = attention.getCorpid();
					Intent intent = new Intent(StuAttentionActivity.this,
							BusinessInfoActivity.class);
					intent.putExtra("corpId", corpid);
					startActivity(intent);
				}
			}
		});
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("编辑");
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap sends 开 to the adapter in either state; only the label and sign
				// alternate, e.g. 编辑 with "1" becomes 完成 with "2", and back.
				adapter.setNotify("开");
				if ("1".equals(sign)) {
					right_text.setText("完成");
					sign = "2";
				} else if ("2".equals(sign)) {
					right_text.setText("编辑");
					sign = "1";
				}

			}
		});
	}

	public void DownLoaderMessage() {
		ivImage.setVisibility(View.GONE);
		final Params params = new Params();
		Date date = new Date();
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", 15);
			// Besides page and size, the request carries the current time in milliseconds.
			json.put("date", date.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		final String url = DefineUtil.getUriParam(
				DefineUtil.USER_MYATTENTIONS, this, params.jsonEncode(json));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						// The empty-view image, hidden when the request started, becomes visible
						// once any reply arrives.
						ivImage.setVisibility(View.VISIBLE);
						String status = JsonMsg.getStatus(response.result);
						if ("0".equals(status)) {
							try {
								JSONObject json = new JSONObject(
										response.result);
								String newData = json.getString("list");
								List<Attention> mList = JsonUtils.parseList(
										newData, Attention.class);
								// Page 1 replaces the list and any later page is appended; the
								// check uses the literal 1, which equals defaultPage.
								if (page == 1) {
									list.clear();
									list.addAll(mList);
								} else {
									list.addAll(mList);
								}
								// After each successful load, the adapter gets 关 and the button is
								// reset to 编辑, with sign back at "1".
								adapter.setNotify("关");
								right_text.setText("编辑");
								sign = "1";
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("501".equals(status)) {
							if (isLogin) {
								isLogin = false;
								Toast.makeText(StuAttentionActivity.this,
										JsonMsg.getMsg(response.result),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										StuAttentionActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 1);
							} else {
								tanluApplication.setUser(null);
								mEditor.putString("username", null);
								mEditor.commit();
								finish();
							}
						} else {
							String msg = JsonMsg.getMsg(response.result);
							Toast.makeText(StuAttentionActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						// Reached for each status, including after a caught JSONException; the
						// dialog check here finds it already cancelled at the top of this
						// callback.
						mLv.onRefreshComplete();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						// A failed request undoes the pull-up increment, e.g. page 3 back to 2,
						// but page does not drop below defaultPage.
						if (page > defaultPage) {
							page--;
						}
						mLv.onRefreshComplete();
						Toast.makeText(StuAttentionActivity.this,
								"网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login screen opened on a 501 reply; a successful login repeats the
		// request for the current page.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			DownLoaderMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
