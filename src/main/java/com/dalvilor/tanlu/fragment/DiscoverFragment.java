/*
 * Shows a paged article feed in a pull-to-refresh list, with a header that holds a grid of
 * recommended articles and one top article. onViewCreated calls FirstDate, which binds the views
 * through InitView and then requests the first page through getCollectionList, but only while
 * toLoading is still true. getCollectionList sends a GET request for the current page. A
 * first-page response replaces the header data and the article list, and any later page is
 * appended to the list. Tapping any entry opens MyCollectionDetailsActivity. The "my collection"
 * text opens the collection screen, or the login screen first when no user is held, and a
 * successful login reloads the list.
 */
package com.dalvilor.tanlu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.CollectionActivity;
import com.dalvilor.tanlu.activity.LoginActivity;
import com.dalvilor.tanlu.activity.MyCollectionDetailsActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.adapter.ArticleGirdViewAdapter;
import com.dalvilor.tanlu.adapter.Discover_Adapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Article;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.DateGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 */
@SuppressLint("InflateParams")
public class DiscoverFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Inflated once and reused each time the fragment's view is recreated, so the widgets and
	 * their data survive.
	 */
	private View rootView;
	private Button leftbutton;
	private ImageView right_icon;
	private TextView tv_right;
	private PullToRefreshListView lv_discover;
	private View no_dateView;
	private DateGridView gv_article;
	private ImageView iv_toplist_ico;
	private TextView tv_toplist_title;
	private LinearLayout ll_top_container;
	private View view_line;

	private Discover_Adapter adapter;
	private ArticleGirdViewAdapter girdViewAdapter;

	private List<Article> articleList;
	private List<Article> recommendlist;
	private List<Article> toplist;

	/**
	 * Page number sent with the next request. Pull-down resets it to defaultPage, pull-up
	 * increments it, and a failed request rolls an increment back.
	 */
	private int page = 1;
	private int defaultPage = 1;
	private int count = 1;
	private TanluCApplication tanluapplication;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private boolean isOne;
	private User user;
	private CustomProgress progress;
	/**
	 * Guards the header so article_top is added to the list only once, even if InitView runs
	 * again.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Request code for the login screen launched from "my collection"; onActivityResult matches on
	 * it.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 1;
	private boolean toLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// A View can have only one parent, so the cached root is detached from its previous
		// container before it is returned. Adding it again while still attached would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.discover_fragment, null);
		}
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleBar("发现");
		FirstDate();
	}

	@Override
	public void onStop() {
		super.onStop();
		// After the first stop, FirstDate does nothing when the view is recreated, and the cached
		// rootView keeps its existing widgets and data.
		toLoading = false;
	}

	public void FirstDate() {
		if (toLoading) {
			tanluapplication = (TanluCApplication) getActivity().getApplication();
			// A null user means no login; onClick then routes "my collection" to LoginActivity.
			user = tanluapplication.getUser_2();
			InitView();
			getCollectionList();
			shared = getActivity().getSharedPreferences("tanlu",
					Context.MODE_PRIVATE);
			editor = shared.edit();
			ImageView redpoint = DefineUtil.redPoint;
			// If the shared red-dot view exists, it is hidden and "isOne" is stored as false in
			// the "tanlu" preferences. commit writes synchronously.
			if (redpoint != null) {
				redpoint.setVisibility(View.GONE);
				editor.putBoolean("isOne", false);
				editor.commit();
			}
		}
	}

	public void InitView() {
		leftbutton = (Button) getView().findViewById(R.id.left_icon);
		leftbutton.setVisibility(View.GONE);

		right_icon = (ImageView) getView().findViewById(R.id.right_icon);
		right_icon.setVisibility(View.GONE);

		lv_discover = (PullToRefreshListView) getView().findViewById(
				R.id.lv_discover);

		tv_right = (TextView) getView().findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("我的收藏");

		articleList = new ArrayList<Article>();
		adapter = new Discover_Adapter(articleList);

		// BOTH enables pull-down, which refreshes from the first page, and pull-up, which loads
		// the next page.
		lv_discover.setMode(PullToRefreshBase.Mode.BOTH);
		lv_discover.setAdapter(adapter);

		tv_right.setOnClickListener(this);

		lv_discover
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						// The first two list positions are treated as header rows, so position 2
						// maps to articleList index 0. Taps on positions 0 and 1 are ignored.
						if (position >= 2) {
							Article article = articleList.get(position - 2);
							Intent intent = new Intent(getActivity(),
									MyCollectionDetailsActivity.class);
							intent.putExtra("url", article.detailurl);
							intent.putExtra("id", article.id);
							intent.putExtra("praisenum", article.praisenum);
							intent.putExtra("title", article.title);
							intent.putExtra("conver", article.cover);
							intent.putExtra("summary", article.summary);
							intent.putExtra("isexternalurl",article.isexternalurl);
							startActivity(intent);
							count = 2;
						}
					}
				});

		lv_discover
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to defaultPage makes the success handler clear the list and
						// replace the header data instead of appending.
						page = defaultPage;
						getCollectionList();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Incremented before the request. If page 3 fails, onFailure brings page
						// back to 2, so the next pull-up asks for 3 again.
						page++;
						getCollectionList();
					}
				});

		// A fresh list is created on every InitView run, so the grid adapter below is rebuilt to
		// point at it.
		recommendlist = new ArrayList<Article>();
		if (!mHasLoadedOnce) {
			mHasLoadedOnce = true;
			View view_top = LayoutInflater.from(getActivity()).inflate(
					R.layout.article_top, null);
			lv_discover.getRefreshableView().addHeaderView(view_top);
			gv_article = (DateGridView) view_top.findViewById(R.id.gv_article);
			iv_toplist_ico = (ImageView) view_top
					.findViewById(R.id.iv_toplist_ico);
			tv_toplist_title = (TextView) view_top
					.findViewById(R.id.tv_toplist_title);
			view_line = (View) view_top.findViewById(R.id.view_line);
			ll_top_container = (LinearLayout) view_top
					.findViewById(R.id.ll_top_container);

		}
		girdViewAdapter = new ArticleGirdViewAdapter(recommendlist);
		gv_article.setAdapter(girdViewAdapter);

		gv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg1, View arg2,
									int postion, long arg3) {
				// The grid has no header rows, so postion indexes recommendlist directly.
				Article article = recommendlist.get(postion);
				Intent intent = new Intent(getActivity(),
						MyCollectionDetailsActivity.class);
				intent.putExtra("url", article.detailurl);
				intent.putExtra("id", article.id);
				intent.putExtra("praisenum", article.praisenum);
				intent.putExtra("title", article.title);
				intent.putExtra("conver", article.cover);
				intent.putExtra("summary", article.summary);
				intent.putExtra("isexternalurl",article.isexternalurl);
				startActivity(intent);
				count = 2;
			}
		});

		ll_top_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// toplist stays null until a first-page response arrives. Only its first element
				// is opened, and the header row is shown only when that list is non-empty.
				if (toplist != null) {
					Article article = toplist.get(0);
					Intent intent = new Intent(getActivity(),
							MyCollectionDetailsActivity.class);
					intent.putExtra("url", article.detailurl);
					intent.putExtra("id", article.id);
					intent.putExtra("praisenum", article.praisenum);
					intent.putExtra("title", article.title);
					intent.putExtra("conver", article.cover);
					intent.putExtra("summary", article.summary);
					startActivity(intent);
					count = 2;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_right:
				if (user == null) {
					startActivityForResult(new Intent(getActivity(),
							LoginActivity.class), SCANNIN_GREQUEST_CODE);
				} else {
					startActivity(new Intent(getActivity(),
							CollectionActivity.class));
				}
				break;

			default:
				break;
		}

	}

	// 获取收藏列表
	public void getCollectionList() {

		Params params = new Params();
		JSONObject jsonObject = new JSONObject();
		try {
			// The request asks for the current page with a fixed size of 10 and includes the
			// current time. The server's reply may include articlelist, recommendlist and toplist.
			jsonObject.put("page", page);
			jsonObject.put("size", 10);
			jsonObject.put("date", new Date());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The JSON parameters are passed through Params.AccountRedpacket and
		// DefineUtil.getUriParam to build the GET address for ARTICLE_LIST.
		String uri = DefineUtil
				.getUriParam(DefineUtil.ARTICLE_LIST, getActivity(),
						params.AccountRedpacket(jsonObject));
		// Sets the cache expiry for this request's HttpUtils instance to 10000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// One progress dialog is created on the first request and reused afterwards. Its message
		// is reset, and it is shown again only if it is hidden.
		if (progress == null) {
			progress = CustomProgress.show(getActivity(), "正在加载...", true);
		} else {
			TextView tv_loading = (TextView) progress
					.findViewById(R.id.message);
			tv_loading.setText("正在加载...");
			if (!progress.isShowing()) {
				progress.show();
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("TAG", arg0.result);
				// Only status "0" is handled as data. Any other status shows the server's message
				// in a toast and leaves the lists untouched.
				String satus = JsonMsg.getStatus(arg0.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					if ("0".equals(satus)) {
						String articlelist = JsonMsg.getJsonArray(arg0.result,
								"articlelist");
						List<Article> articles = JsonUtils.parseList(
								articlelist, Article.class);
						String recommendlist_str = JsonMsg.getJsonArray(
								arg0.result, "recommendlist");
						List<Article> recommend = JsonUtils.parseList(
								recommendlist_str, Article.class);
						String toplist_str = JsonMsg.getJsonArray(arg0.result,
								"toplist");
						// toplist is replaced only by the first page, together with the top entry's
						// image and title.
						List<Article> tops = JsonUtils
								.parseList(toplist_str, Article.class);
						if (page == defaultPage) {
							toplist = tops;
						}
						// On the first page, the recommend grid and the top row are refreshed and
						// articleList is cleared before the new articles are appended, so a
						// pull-down replaces the list rather than duplicating it. Later pages only
						// append.
						if (page == defaultPage) {
							if (recommendlist.size() != 0) {
								recommendlist.clear();
							}
							if (toplist.size() != 0) {
								DisplayUtil.displayImageArticle(iv_toplist_ico,
										toplist.get(0).cover, getActivity());
								tv_toplist_title.setText(toplist.get(0).title);
								ll_top_container.setVisibility(View.VISIBLE);
								view_line.setVisibility(View.VISIBLE);
							} else {
								ll_top_container.setVisibility(View.GONE);
								view_line.setVisibility(View.GONE);
							}
							recommendlist.addAll(recommend);
							girdViewAdapter.notifyDataSetChanged();
							articleList.clear();
						}
						articleList.addAll(articles);
						adapter.notifyDataSetChanged();
					} else {
						String msg = JsonMsg.getMsg(arg0.result);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
					// The dialog and the pull-to-refresh indicator are closed on both status
					// branches and on a JSON error, so the list never stays stuck in the
					// refreshing state.
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}

					lv_discover.onRefreshComplete();

				} catch (JSONException e) {
					e.printStackTrace();
					if (progress != null && progress.isShowing()) {
						progress.cancel();
					}
					lv_discover.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// Undoes the pull-up increment so a failed page can be requested again. A
				// first-page failure leaves page at defaultPage.
				if (page > defaultPage) {
					page--;
				}
				lv_discover.onRefreshComplete();
				Toast.makeText(getActivity(), "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE: {
				getActivity();
				// After a successful login, the user is re-read so the next tap opens
				// CollectionActivity, and the list is reloaded at the current page.
				if (resultCode == Activity.RESULT_OK) {
					user = tanluapplication.getUser_2();
					getCollectionList();
				}
				break;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, started here and ended in onPause so each visible span is counted
		// once.
		MobclickAgent.onPageStart("DiscoverFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DiscoverFragment");
	}
}
