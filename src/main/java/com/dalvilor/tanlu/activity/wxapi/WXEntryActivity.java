package com.dalvilor.tanlu.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 点击分享微信按钮后，手机跳转到微信的回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
