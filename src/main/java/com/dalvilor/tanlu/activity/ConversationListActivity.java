package com.dalvilor.tanlu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.bean.Student_Message;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message center. It shows the messaging kit's conversation list plus a reminder row that
 * summarises the newest notice and the unread count.
 */
public class ConversationListActivity extends FragmentActivity {
    private List<Conversation> conversationList;
    private TextView tv_zuixinshijian;
    private TextView tv_zhengwen;
    private TextView tv_xiaoxishu;
    private String count;
    private LinearLayout ll_tixingxiaoxi;
    private String imtitle;
    /**
     * Never changed here, so only the first page is requested.
     */
    private int defaultPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_conversationlist);
        TextView title= (TextView) findViewById(R.id.title);
        title.setText("消息中心");
        //设置监听
        ImageView left_icon= (ImageView) findViewById(R.id.left_icon);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationListActivity.this.finish();
            }
        });
        ll_tixingxiaoxi= (LinearLayout) findViewById(R.id.ll_tixingxiaoxi);
        tv_zuixinshijian= (TextView) findViewById(R.id.tv_zuixinshijian);
        tv_zhengwen= (TextView) findViewById(R.id.tv_zhengwen);
        tv_xiaoxishu= (TextView) findViewById(R.id.tv_xiaoxishu);
       //点击进入提醒页面
        ll_tixingxiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ConversationListActivity.this, StuMessageActivity.class));
            }
        });


        // The listener is registered on the static RongIM entry point, so it applies to clicks in
        // the list fragment below.
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        enterFragment();
    }

    /**
     * The reminder row is refreshed on every resume, for example after returning from
     * StuMessageActivity, so the badge reflects read messages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWarnNesw();
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        // A null context or type, or an empty target, is rejected. A null RongContext means the
        // kit was not initialised.
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title)
                .build();

        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    private class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener{


        public MyConversationListBehaviorListener() {

        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        /**
         * imtitle is a field. For text, voice or image messages with a null extra, it keeps the
         * title from an earlier click; only other content types reset it to "".
         */
        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            if (uiConversation != null) {
                MessageContent messageContent = uiConversation.getMessageContent();
                if (messageContent instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) messageContent;
                    String extra1 = textMessage.getExtra();
                    if (extra1 != null) {
                        imtitle = extra1;
                    }
                }else if (messageContent instanceof VoiceMessage){
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                    String extra1 = voiceMessage.getExtra();
                    if (extra1 != null) {
                        imtitle = extra1;
                    }
                }else if (messageContent instanceof ImageMessage){
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    String extra1 = imageMessage.getExtra();
                    if (extra1 != null) {
                        imtitle = extra1;
                    }
                }else{
                    imtitle ="";
                }
                // An empty title falls back to the kit's own conversation title.
                if (imtitle != null && !imtitle.equals("")) {
                    startConversation(ConversationListActivity.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), imtitle);
                }
                else {
                    startConversation(ConversationListActivity.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                }
                System.out.println("name1:  " + imtitle);
                System.out.println("name2:  " + uiConversation.getUIConversationTitle());

            }
            // Returning true marks the click as handled whether or not a conversation was given.
            return true;
        }
    }
    /**
     * 消息提醒
     */
    private void getWarnNesw() {
        Params params = new Params();
        JSONObject json = new JSONObject();
        Date date2 = new Date();
        try {
            json.put("page", defaultPage);
            // Only the newest message is needed for the row. The unread total comes from the
            // top-level "unreadcount".
            json.put("size", 1);
            json.put("date", date2.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.USER_MSG, this, params.jsonEncode(json));
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String status = JsonMsg.getStatus(responseInfo.result);
                        Toast.makeText(ConversationListActivity.this, status, Toast.LENGTH_LONG);
                        if ("0".equals(status)) {
                            String newData;
                            JSONObject json4 = null;
                            try {
                                json4 = new JSONObject(responseInfo.result);
                                // A missing "list" or "unreadcount" throws JSONException and
                                // leaves the row unchanged.
                                newData = json4.getString("list");
                                count = json4.getString("unreadcount");
                                List<Student_Message> gs = JsonUtils.parseList(newData, Student_Message.class);
                                if (gs != null && gs.size() > 0) {
                                    ll_tixingxiaoxi.setVisibility(View.VISIBLE);
                                    Student_Message gs1 = gs.get(0);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                                    Long time = Long.parseLong(gs1.getTime());
                                    String s = sdf.format(time);
                                    // This cuts "yyyy-" and ":ss" from the pattern, leaving "MM-dd
                                    // HH:mm" with two spaces.
                                    String substring = s.substring(5, s.length() - 3);
                                    tv_zuixinshijian.setText(substring);
                                    tv_zhengwen.setText(gs1.getContent());
                                    // The badge is capped: 12 shows "9+", 3 shows "3", and 0 hides
                                    // it while keeping its space.
                                    if (count != null && Integer.parseInt(count) > 0) {
                                        tv_xiaoxishu.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(count) > 9) {
                                            tv_xiaoxishu.setText("9+");
                                        }else {
                                            tv_xiaoxishu.setText(count);
                                        }
                                    }else {
                                        tv_xiaoxishu.setVisibility(View.INVISIBLE);
                                    }
                                }else {
                                    // An empty list hides the whole reminder row.
                                    ll_tixingxiaoxi.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    }

                    // Network failures leave the row as it was.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }


    /**
     * The flags mark which conversation types are aggregated. Only groups are set to true. This
     * URI uses packageName, while startConversation uses processName.
     */
    private void enterFragment() {
        // The fragment comes from the layout. If R.id.conversationlist is absent, this is null and
        // setUri fails.
        ConversationListFragment fragment = (ConversationListFragment)getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);
    }
}
