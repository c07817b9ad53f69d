/*
 * Shows a web page in a WebView, titled from the launching intent, where the back key walks the
 * page history before leaving.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dalvilor.tanlu.R;

public class WapActivity extends BaseActivity {
	private String url;
	private WebView webView;
	private String flag;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_wap);
		
		webView = (WebView) findViewById(R.id.webview);
		getaData();
	}

	private void getaData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		flag = intent.getStringExtra("flag");
		name = intent.getStringExtra("name");
		// Flags 1 to 4 only set the title from the name extra. Any flag outside 1 to 5 sets
		// neither title nor page.
		if("1".equals(flag)){
			setTitleBar(name);
		}else if("2".equals(flag)){
			setTitleBar(name);
		}else if("3".equals(flag)){
			setTitleBar(name);
		}else if("4".equals(flag)){
			setTitleBar(name);
		}else if("5".equals(flag)){
			// only this type loads the page
			setTitleBar(name);
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history steps the WebView back and reports the key as handled. Other
		// keys, and back with no history, get default handling.
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
