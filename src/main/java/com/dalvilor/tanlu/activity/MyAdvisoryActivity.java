/*
 * Shows the user's advisory records in a pull-to-refresh list, five per page. getData sends the
 * current page and size as a GET request. Its callback either replaces the rows (page 1) or
 * appends to them, then tells the adapter to redraw. Pull-down and onResume reset page to 1, and
 * pull-up advances it. A failed or rejected request for a later page moves page back, so the same
 * page is asked for again. The loading dialog opened in onCreate is closed by the first response
 * that finds it still showing.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.MyAdvisoryAdapter;
import com.dalvilor.tanlu.bean.MyAdvisory;
import com.dalvilor.tanlu.bean.MyAdvisoryCommunicationlist;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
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
 * 我的咨询
 */
public class MyAdvisoryActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Loading dialog opened once in onCreate; each callback cancels it only while it is still
     * showing, so later responses leave it alone.
     */
    private CustomProgress progress;

    /**
     * Page the next request asks for, starting at 1. The refresh listeners and onResume set it
     * before calling getData, and the callbacks may step it back.
     */
    private int page = 1;
    private int size = 5;

    private PullToRefreshListView lv_my_advisory;

    private MyAdvisoryAdapter adapter;
    private MyAdvisory myAdvisory;
    /**
     * Rows shown by the adapter; the success callback clears or extends this list and then calls
     * notifyDataSetChanged.
     */
    private List<MyAdvisoryCommunicationlist> mList = new ArrayList<MyAdvisoryCommunicationlist>();
    private View emptyView;
    private ImageView ivImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advisory);
        setTitleBar("我的咨询");
        lv_my_advisory = (PullToRefreshListView) findViewById(R.id.lv_my_advisory);
        adapter = new MyAdvisoryAdapter(mList, this);
        lv_my_advisory.setAdapter(adapter);

        progress = CustomProgress.show(this, "正在加载...", true);
        getData();
        // 允许下拉刷新和上拉加载
        lv_my_advisory.setMode(PullToRefreshBase.Mode.BOTH);
        lv_my_advisory.setOnRefreshListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
        ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
        // Kept hidden until the first successful response, so the empty image does not appear
        // while the first load is still pending.
        ivImage.setVisibility(View.GONE);
        lv_my_advisory.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first display sends this request twice.
        // Returning to the screen reloads from page 1, which replaces the list.
        page = 1;
        getData();
    }

    public void getData() {
        Params params = new Params();
        // Captures the page this request asks for. Another pull may change page before the
        // callback runs, so the callbacks compare against this copy.
        final int requestPage = page;
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        // Builds the request address from the endpoint constant, this activity and the encoded
        // page/size object.
        String uri = DefineUtil.getUriParam(DefineUtil.MY_ADVISORY, this, params.jsonEncode(obj));

        // 设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        // 获取数据
        httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(MyAdvisoryActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                // Steps page back only for a later page, and only if no other pull has moved page
                // since. For example, a failed page-3 request with page still 3 leaves page at 2,
                // so the next pull-up asks for page 3 again; a pull-down in between leaves page at
                // 1.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                // 刷新完成
                lv_my_advisory.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                // From here on the empty image may appear; nothing in this activity hides it
                // again.
                ivImage.setVisibility(View.VISIBLE);
                String result = responseInfo.result;
                // 解析数据
                myAdvisory = JsonUtils.parse(result, MyAdvisory.class);
                // A response without a communication list only ends the refresh and returns,
                // leaving the rows and page as they are.
                if (myAdvisory.getCommunicationlist() == null) {
                    // 刷新完成
                    lv_my_advisory.onRefreshComplete();
                    return;
                }
                // 判断是不是请求成功
                if (myAdvisory.getStatus().equals("0")) {
                    // Uses the captured page, so a page-1 response replaces the rows even if page
                    // has moved on since.
                    if (requestPage == 1) {
                        mList.clear();
                    }
                    mList.addAll(myAdvisory.getCommunicationlist());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MyAdvisoryActivity.this, myAdvisory.getMsg(), Toast.LENGTH_SHORT).show();
                    // Same rollback as in onFailure, applied here to a non-"0" status after the
                    // server's message is shown.
                    if (requestPage > 1 && page == requestPage) {
                        page--;
                    }

                }
                // 刷新完成
                lv_my_advisory.onRefreshComplete();
            }
        });
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to the first page; its successful response clears the rows before adding.
        page = 1;
        getData();
    }

    /**
     * 上拉加载监听
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; the callbacks undo this if that page fails or is rejected.
        page++;
        getData();
    }
}
