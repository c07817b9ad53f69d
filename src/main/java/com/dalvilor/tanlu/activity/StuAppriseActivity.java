/*
 * Shows the comments the current user has received, with an average star rating and a comment
 * count above a pull-to-refresh list. Each load, whether from creation, a pull, or a return from
 * login, goes through DownLoaderMessage, which requests one page of 15 comments and fills the
 * header fields and the list from the JSON reply. The page and isPullUp fields are shared between
 * the pull listeners and the response callbacks: a pull-up bumps page and sets isPullUp so the
 * reply is appended, while a pull-down resets page to 1 and replaces the list. A 501 status sends
 * the user to login once and, if it repeats, clears the saved user and closes the screen.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.AppriseAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Comments;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuAppriseActivity extends BaseActivity {

	private PullToRefreshListView mLv;
	private TanluCApplication tanluApplication;
	private AppriseAdapter adapter;
	private CustomProgress progress;
	private ImageView ivImage;
	private TextView tvStuCount;
	private TextView tvStuStart;
	private TextView tv_title;
	private RatingBar stuBar;
	private View view_header;
	private ArrayList<Comments> list;
	/**
	 * Set only by a pull-up; it tells the success callback to append rather than replace, and
	 * tells the failure callback to undo the page increment, and is cleared once that reply is
	 * handled.
	 */
	private boolean isPullUp;
	private int page = 1;
	private int defaultPage = 1;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	/**
	 * True until the first 501 reply; a second 501 on this screen logs the user out instead of
	 * opening login again.
	 */
	private boolean isLogin = true;
	private String stuAverage;
	private String stuCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_apprise);
		setTitleBar("收到的评价");

		// InitView has to run before the adapter is attached, since that is where mLv is looked
		// up.
		InitView();
		list = new ArrayList<Comments>();
		adapter = new AppriseAdapter();
		mLv.setAdapter(adapter);
		DownLoaderMessage();
	}

	private void InitView() {
		shared = getSharedPreferences("tanlu", MODE_PRIVATE);
		mEditor = shared.edit();
		tanluApplication = (TanluCApplication) this.getApplication();
		mLv = (PullToRefreshListView) findViewById(R.id.lv_apprise);
		stuBar = (RatingBar) findViewById(R.id.rating);
		tvStuStart = (TextView) findViewById(R.id.tv_average_start_stu);
		tvStuCount = (TextView) findViewById(R.id.commmets_count);
		// BOTH enables pulls at the top (reload from page 1) and at the bottom (next page).
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Because isPullUp is false here, the response replaces the list.
				isPullUp = false;
				page = defaultPage;
				DownLoaderMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isPullUp = true;
				page++;
				DownLoaderMessage();
			}

		});
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
		tv_title = (TextView) emptyView.findViewById(R.id.tv_title);
		// The empty-list image and title stay hidden until a reply arrives, so they do not show
		// while the first page is still loading.
		ivImage.setVisibility(View.GONE);
		ivImage.setImageResource(R.drawable.no_appres);
		tv_title.setVisibility(View.GONE);
		mLv.setEmptyView(emptyView);

	}

	public void DownLoaderMessage() {

		ivImage.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		// The dialog is shown for every load, pulls included, and is dismissed by whichever
		// callback runs.
		progress = CustomProgress.show(this, "正在提交...", true);
		final Params params = new Params();
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", 15);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		final String url = DefineUtil.getUriParam(
				DefineUtil.COMMENT_QUERYBYUSER, this, params.jsonEncode(json));
		// Cached replies for this URL are reused for 10 seconds (10 * 1000 ms).
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						ivImage.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);
						String status = JsonMsg.getStatus(response.result);
						// Status "0" is success: the header figures are set first, then the
						// comments array is parsed and merged into list according to isPullUp.
						if ("0".equals(status)) {
							try {
								JSONObject json = new JSONObject(response.result);
								String newData = json.getString("comments");
								stuAverage = json.getString("avgstarlevel");
								stuCount = json.getString("count");
								setStuData();
								List<Comments> mList = JsonUtils.parseList(
										newData, Comments.class);
								if (adapter == null) {
									adapter = new AppriseAdapter();
									mLv.setAdapter(adapter);
									adapter.setData(mList);
								} else if (isPullUp) {
									list.addAll(mList);
									adapter.setData(list);
									isPullUp = false;
								} else {
									list.clear();
									list.addAll(mList);
									adapter.setData(list);
								}
								stuBar.setRating(Float.valueOf(stuAverage));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("501".equals(status)) {
							if (isLogin) {
								isLogin = false;
								Toast.makeText(StuAppriseActivity.this,
										JsonMsg.getMsg(response.result),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										StuAppriseActivity.this,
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
							Toast.makeText(StuAppriseActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						// Reached for each status, including after a caught JSONException, so the
						// pull indicator and the dialog are cleared on a reply.
						mLv.onRefreshComplete();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a pull-up rolls page back, e.g. from 3 to 2, so the next pull-up
						// asks for the same page again; a pull-down already sits at page 1.
						if (isPullUp) {
							page--;
							isPullUp = false;
						}
						mLv.onRefreshComplete();
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(StuAppriseActivity.this,
								"网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void setStuData() {
		// stuAverage is the avgstarlevel string from the reply; e.g. "4.5" gives a rating of 4.5
		// and the text " 4.5", and a count of "12" shows as "12 次评论".
		stuBar.setRating(Float.parseFloat(stuAverage));
		tvStuStart.setText(" " + stuAverage);
		tvStuCount.setText(stuCount + " 次评论");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login screen opened on a 501 reply; a successful login reloads the
		// current page.
		if (requestCode == 1 && RESULT_OK == resultCode) {
			DownLoaderMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
