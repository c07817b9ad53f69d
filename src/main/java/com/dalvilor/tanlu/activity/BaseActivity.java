/*
 * Base class for the app's screens. It records each resume and pause with MobclickAgent and makes
 * a left title-bar icon hide the keyboard and close the screen. It also offers helpers for the
 * title text, a right icon, the app version name and a network check that shows a toast on
 * failure. Icons are looked up in onContentChanged, so they come from whichever layout a subclass
 * sets last.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.receiver.MyNetReceiver;
import com.dalvilor.tanlu.view.CustomProgress;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private ImageView mRightIcon;
	private TextView mTitle;
	public CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call setContentView again with their own layout. Each call re-runs
		// onContentChanged, so the icons are looked up in that final layout.
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ImageView mLeftIcon = (ImageView) findViewById(R.id.left_icon);
		// Kept in a field so setRightIcon can reveal it later. findViewById leaves it null if the
		// current layout has no right_icon view.
		mRightIcon = (ImageView) findViewById(R.id.right_icon);
		// 统一监听
		if (mLeftIcon != null)
			mLeftIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftIconClick(v);
				}
			});
	}

	/**
	 * Default action of the left icon, which subclasses may override. It hides the soft keyboard
	 * using the clicked view's window token, then finishes the activity.
	 */
	public void onLeftIconClick(View v) {
		hideSoftinput(v);
		finish();
	}
    private void hideSoftinput(View v) {
		InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(im.isActive()){
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	public void setTitleBar(CharSequence title) {
		mTitle = (TextView) findViewById(R.id.title);
		if (mTitle != null)
			mTitle.setText(title);
	}
    /*
     * 显示右边图标
     */
	public ImageView setRightIcon() {
		mRightIcon.setVisibility(View.VISIBLE);
		return mRightIcon;
	}

	public void setTitleBar(int resId) {
		setTitleBar(getString(resId));
	}

	public void setTitleBarColor(CharSequence title, int color) {
		mTitle = (TextView) findViewById(R.id.title);
		if (mTitle != null) {
			mTitle.setText(title);
			mTitle.setTextColor(color);
		}
	}

	public static String getVersions(Context con) {
		// 获取应用程序的版本名称
		String versionName = null;
		try {
			// Returns the versionName of the named package, or null when the package manager
			// cannot find that package.
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(
					"com.dalvilor.tanlu.activity", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
/*
 * 网络状态的判断
 */
	public Boolean isNet() {
		// When MyNetReceiver reports no connection, a short toast is shown. Callers use the
		// returned flag to skip their request.
		Boolean flag= MyNetReceiver.getNetInfo(getApplicationContext());
		if(!flag){
			Toast.makeText(getApplicationContext(), "网络异常请检查网络！",Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

}
