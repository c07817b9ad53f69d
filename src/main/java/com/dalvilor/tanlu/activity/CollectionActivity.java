package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.MyCollectionAdapter;
import com.dalvilor.tanlu.bean.Article;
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

public class CollectionActivity extends BaseActivity {
	/**
	 * page is the page currently requested; defaultPage marks the first page, whose response
	 * replaces the list instead of appending to it.
	 */
	private int page = 1;
	private int defaultPage = 1;
	private PullToRefreshListView lv_discover;
	private MyCollectionAdapter adapter;
	private CustomProgress progress;
	private List<Article> articleList;
	/**
	 * Set to 2 when an article is opened and never reset here, so after the first open each
	 * onResume reloads page 1.
	 */
	public  int count = 1; //控制刷新
	private View no_dateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		setTitleBar("我的收藏");
		
		lv_discover = (PullToRefreshListView) this
				.findViewById(R.id.lv_discover);
		articleList = new ArrayList<Article>();
		adapter = new MyCollectionAdapter(articleList);
		// BOTH enables the pull-down and pull-up gestures that the listener below handles.
		lv_discover
				.setMode(PullToRefreshBase.Mode.BOTH);
		lv_discover.setAdapter(adapter);
		lv_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one for the pull-to-refresh header row, so position 1
				// maps to articleList index 0.
				Article article = articleList.get(position-1);
				Intent intent = new Intent(CollectionActivity.this, MyCollectionDetailsActivity.class);
				intent.putExtra("url", article.detailurl);
				intent.putExtra("id", article.id);
				intent.putExtra("praisenum", article.praisenum);
				intent.putExtra("isdel", article.isdel);
				intent.putExtra("title", article.title);
				intent.putExtra("conver", article.cover);
				intent.putExtra("summary", article.summary);
				startActivity(intent);
				count = 2;

			}
		});
		lv_discover
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = defaultPage;
						getMyCollectionList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						getMyCollectionList();

					}
				});
		no_dateView=findViewById(R.id.no_dateView);
		ImageView emptyImage = (ImageView) this.findViewById(R.id.emptyImage);
		TextView tv_jianzhi = (TextView) this.findViewById(R.id.tv_jianzhi);
		emptyImage.setImageResource(R.drawable.no_article_ico);
		tv_jianzhi.setText("暂无内容");
		no_dateView.setVisibility(View.GONE);
		getMyCollectionList();
	}
	@Override
	protected void onResume ()  
	{  
		super .onResume();
		if(count==2){
			page = defaultPage;
			getMyCollectionList();
		}
		
		
	}
	public void getMyCollectionList() {
		// Hides the empty view while loading; the success path decides whether to show it again.
		no_dateView.setVisibility(View.GONE);
		lv_discover.setVisibility(View.VISIBLE);
		Params params = new Params();
		JSONObject json = new JSONObject();

		try {
			json.put("page", page);
			json.put("size", 15);
			json.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(
				DefineUtil.ARTICLE_MYCOLLECTION, this,
				params.AccountRedpacket(json));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// Reuses one dialog across loads: the first call creates it, and later calls reset its
		// message and show it again.
		if (progress == null) {
			progress = CustomProgress.show(this, "正在加载...",
					true);
		} else {
			TextView tv = (TextView) progress.findViewById(R.id.message);
			tv.setText("正在加载...");
			progress.show();
		}

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				String status = JsonMsg.getStatus(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("0".equals(status)) {
						List<Article> list = JsonUtils.parseList(
								JsonMsg.getJsonArray(responseInfo.result,
										"articlelist"), Article.class);
						// First-page responses replace the list, so a pull-down refresh leaves no
						// stale entries; later pages are appended.
						if (page == defaultPage) {
							articleList.clear();
						}
						articleList.addAll(list);
						adapter.notifyDataSetChanged();
						// The empty view appears only when the whole list is empty after this
						// response, e.g. a first page with no articles.
						if (articleList.size()!=0) {
							no_dateView.setVisibility(View.GONE);
							lv_discover.setVisibility(View.VISIBLE);
						}else {
							no_dateView.setVisibility(View.VISIBLE);
							lv_discover.setVisibility(View.GONE);
						}
						
					} else {
						String msg = JsonMsg.getMsg(responseInfo.result);
						Toast.makeText(CollectionActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
						// Undoes the increment from onPullUpToRefresh; e.g. page 3 failing sets
						// page back to 2, so the next pull-up requests 3 again.
						if (page > defaultPage) {
							page--;
						}
					}
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					// Ends the pull gesture's refreshing state; without it the header or footer
					// keeps its loading indicator.
					lv_discover.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(CollectionActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
						.show();
				// On a network failure the list stays visible with its old contents instead of
				// switching to the empty view.
				no_dateView.setVisibility(View.GONE);
				lv_discover.setVisibility(View.VISIBLE);
				if (page > defaultPage) {
					page--;
				}
				lv_discover.onRefreshComplete();
			}
		});
	}
}
