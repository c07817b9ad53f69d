/*
 * Shows the red-packet income and expense details in a pull-to-refresh list, fifteen rows per
 * page. The adapter is created only when the first successful response arrives. Later successes
 * either append to list after a pull-up or replace it after a pull-down, then pass list to the
 * adapter through setData. The refresh listener sets isPullUp and page before calling getData, and
 * page is stepped back when a later page fails or is rejected. A "501" status drops the stored
 * user so the app treats the user as logged out.
 */
package com.dalvilor.tanlu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.PacketBalanceAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.PacketBalance;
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

/**
 * 红包余额
 */
public class PacketBalanceActivity extends BaseActivity {
	/**
	 * 刷新加载控件
	 */
	private PullToRefreshListView mLv;
	/**
	 * 内容显示适配器
	 */
	private PacketBalanceAdapter adapter;
	/**
	 * 标识符
	 */
	private boolean isPullUp;
	/**
	 * 内容显示数据源
	 */
	private ArrayList<PacketBalance> list;

	/**
	 * 分页
	 */
	private int page = 1;
	/**
	 * Page that a pull-down returns to, and the floor below which page is never stepped back.
	 */
	private int defaultPage = 1;
	
	private TanluCApplication tanluApplication;
	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packet_balance);
		setTitleBar("收支明细");
		// InitView can run before list exists because it never touches list; list is created on
		// the next line, before getData sends the first request.
		InitView();
		list = new ArrayList<PacketBalance>();
		progress = CustomProgress.show(this, "正在努力加载...", true);
		getData();
	}

	private View emptyView;
	
	private ImageView ivImage;
	/**
	 * Sets up the pull modes, the refresh listener and the empty view; no adapter is attached
	 * here.
	 */
	private void InitView() {
		mLv = (PullToRefreshListView) findViewById(R.id.lv_packet);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// With isPullUp cleared, the next non-empty success replaces list instead of
				// appending to it.
				isPullUp = false;
				page = defaultPage;
				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Tells the next successful response to append instead of replace, and is reset
				// once an append happens or a pull-down starts.
				isPullUp = true;
				page++;
				getData();
			}
		});
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
		ivImage.setVisibility(View.GONE);
		mLv.setEmptyView(emptyView);
	}

	/**
	 * 请求收支明细数据
	 */
	public void getData() {
		// 隐藏空页面
		ivImage.setVisibility(View.GONE);
		// 获取网络数据
		Params params = new Params();
		// 参数对象
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", page);
			obj.put("size", 15);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// 请求地址
		String uri = DefineUtil.getUriParam(
				DefineUtil.ACCOUNT_DETAILS,
				PacketBalanceActivity.this,
				params.ListData(obj));
		
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// 获取数据
        http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (progress != null && progress.isShowing()) {
    				progress.cancel();
    			}
                // 显示空页面
                ivImage.setVisibility(View.VISIBLE);
                // Replaced by the parsed "details" array when the status is "0".
                List<PacketBalance> newData = new ArrayList<PacketBalance>();
                String re = JsonMsg.getStatus(info.result);
                // 判断是不是请求成功
                if ("0".equals(re)) {
                    String jsonSons = JsonMsg.getJsonArray(info.result, "details");
                    newData = JsonUtils.parseList(jsonSons, PacketBalance.class);
                    // On the first success the adapter is created and attached now. It receives
                    // newData directly, while the same rows are added to list for later appends.
                    if (adapter == null) {
                        adapter = new PacketBalanceAdapter();
                        mLv.setAdapter(adapter);
                        list.addAll(newData);
                        adapter.setData(newData);
                    } else {
                        // An empty page changes neither list nor the adapter, even after a
                        // pull-down, and page keeps the value the pull gave it.
                        if (newData.size() == 0) {
                        } else {
                            // For example, after pages 1 and 2 are shown, a pull-up that returns
                            // page 3 appends it, while a pull-down that returns page 1 clears list
                            // first.
                            if (isPullUp) {
                                list.addAll(newData);
                                adapter.setData(list);
                                isPullUp = false;
                            } else {
                                list.clear();
                                list.addAll(newData);
                                adapter.setData(list);
                            }
                        }
                    }
                } else if ("501".equals(re)) {
                    // Status 501 sets the application user to null and writes a null user name
                    // into the "tanlu" preferences with commit, then shows the server's message.
                    shared = getSharedPreferences("tanlu", MODE_PRIVATE);
                    mEditor = shared.edit();
                    tanluApplication = (TanluCApplication) getApplication();
                    tanluApplication.setUser(null);
                    mEditor.putString("username", null);
                    mEditor.commit();
                    Toast.makeText(PacketBalanceActivity.this, JsonMsg.getMsg(info.result), Toast.LENGTH_SHORT).show();

                } else {
                    // 获取错误信息
                    String msg = JsonMsg.getMsg(info.result);
                    // 吐司
                    Toast.makeText(PacketBalanceActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // Any non-"0" status undoes a page step above the first. For example, a rejected
                // pull-up from page 2 to page 3 sets page back to 2, while page 1 stays 1.
                if (!"0".equals(re) && page > defaultPage) {
                    page--;
                }
                mLv.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException err, String msg) {
                if (progress != null && progress.isShowing()) {
    				progress.cancel();
    			}
                // 吐司
                Toast.makeText(PacketBalanceActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
                // A failure rolls back any page above 1 whatever the pull direction; isPullUp is
                // not cleared here.
                if (page > defaultPage) {
                    page--;
                }
                mLv.onRefreshComplete();
            }
        });
	}
}
