/*
 * Lists the user's red packets in a pull-to-refresh list, asking for fifteen per page. InitView
 * wires the list, adapter and empty view, and it must run before getData because getData uses
 * ivImage and mLv. Each pull sets page and isPullUp and then calls getData, which sends page, size
 * and the current time as a GET request. A "0" status clears list when page is 1 and appends the
 * parsed "reds" array. A "501" status clears the stored login, and any other status shows the
 * server's message.
 */
package com.dalvilor.tanlu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.PacketAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.Packet;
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

/**
 * 我的红包
 */
public class MyPacketActivity extends BaseActivity {
    /**
     * 刷新加载控件
     */
    private PullToRefreshListView mLv;
    /**
     * 内容显示适配器
     */
    private PacketAdapter adapter;
    /**
     * 内容显示数据源
     */
    private List<Packet> list;
    /**
     * 分页
     */
    private int page = 1;
    /**
     * Page that a pull-down returns to.
     */
    private int defaultPage = 1;

    private TanluCApplication tanluApplication;
    /**
     * These preferences are opened only when a response has status "501", to clear the stored user
     * name.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor mEditor;

    /**
     * 标识符
     */
    private boolean isPullUp;

    private CustomProgress progress;

    /**
     * Refers to the most recently created instance; it is assigned in onCreate and never cleared
     * in this class.
     */
    public static MyPacketActivity myPacketActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_packet);
        myPacketActivity = this;
        setTitleBar("我的红包");
        // The list must exist before InitView, which builds the adapter with it.
        list = new ArrayList<Packet>();
        InitView();
        progress = CustomProgress.show(this, "正在加载红包信息！", false);
        getData();
    }

    /**
     * 设置数据
     */
    public void setDate() {
        // Only notifies the adapter that InitView built with list; call it after list has been
        // changed.
        adapter.notifyDataSetChanged();
    }

    private View emptyView;
    private ImageView ivImage;

    private void InitView() {
        mLv = (PullToRefreshListView) findViewById(R.id.lv_packet);
        adapter = new PacketAdapter(this, list);
        mLv.setAdapter(adapter);

        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Back to the first page; the success callback clears list when page is 1.
                page = defaultPage;
                isPullUp = false;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                // Marks a pull-up so that onFailure can undo the page increment above.
                isPullUp = true;
                getData();
            }
        });
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
        ivImage = (ImageView) emptyView.findViewById(R.id.emptyImage);
        // Hidden until a response arrives; getData hides it again at the start of each request.
        ivImage.setVisibility(View.GONE);
        mLv.setEmptyView(emptyView);
    }

    /*
     * 请求数据
     */
    public void getData() {
        // 隐藏空页面
        ivImage.setVisibility(View.GONE);
        // 获取网络数据
        Params params = new Params();
        // Time of the request in milliseconds, sent as the date parameter.
        Date dd = new Date();
        // 参数对象
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("size", 15);
            obj.put("date", (dd.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // 请求地址
        String uri = DefineUtil.getUriParam(DefineUtil.ACCOUNT_REDPACKET, this, params.jsonEncode(obj));


        // 设置当前请求的缓存时间
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // 获取数据
        http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // 显示空页面
                ivImage.setVisibility(View.VISIBLE);
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                // Only the status field is read here; the "reds" array is extracted separately
                // below.
                String re = JsonMsg.getStatus(info.result);
                // 判断是不是请求成功
                if ("0".equals(re)) {
                    List<Packet> newData = new ArrayList<Packet>();
                    String jsonSons = JsonMsg.getJsonArray(info.result, "reds");
                    // The parsed page replaces the empty list created just above.
                    newData = JsonUtils.parseList(jsonSons, Packet.class);
                    // Reads the page field at response time. A page-1 result replaces the rows,
                    // and any later page is appended to them.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(newData);
                    mLv.onRefreshComplete();
                    setDate();
                } else if ("501".equals(re)) {
                    // Status 501 clears the logged-in state. The application user becomes null and
                    // the user name in the "tanlu" preferences is set to null, written with commit
                    // before the message is shown.
                    shared = getSharedPreferences("tanlu", MODE_PRIVATE);
                    mEditor = shared.edit();
                    tanluApplication = (TanluCApplication) getApplication();
                    tanluApplication.setUser(null);
                    mEditor.putString("username", null);
                    mEditor.commit();
                    Toast.makeText(MyPacketActivity.this, JsonMsg.getMsg(info.result), Toast.LENGTH_SHORT).show();

                } else {
                    // 获取错误信息
                    String msg = JsonMsg.getMsg(info.result);
                    // 吐司
                    Toast.makeText(MyPacketActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // Ends the refresh animation for every status; the "0" branch has already called
                // it once.
                mLv.onRefreshComplete();

            }

            @Override
            public void onFailure(HttpException err, String msg) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                // Only a failed pull-up undoes the page increment, for example taking page 3 back
                // to 2; a failed pull-down or first load keeps page at 1. A non-"0" status in
                // onSuccess does not roll page back.
                if (isPullUp) {
                    page--;
                    isPullUp = false;
                }
                mLv.onRefreshComplete();
                Toast.makeText(MyPacketActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
