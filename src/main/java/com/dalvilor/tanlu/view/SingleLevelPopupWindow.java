/*
 * Shows a full-screen, transparent popup that holds one ListView, whose rows come from the adapter
 * passed to setContentAdapter. The constructor must inflate the layout in initView before initBody
 * sets it as the content view. Any touch that reaches the root view dismisses the popup.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvilor.tanlu.activity.R;

public class SingleLevelPopupWindow extends PopupWindow {
	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * 一组数据的ListView
	 */
	public ListView list_content;
	/**
	 * 界面宽度
	 */
	private int width;

	/**
	 * 显示View
	 */
	private View view;
	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;

	public SingleLevelPopupWindow(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		initView();
		initBody();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		view = inflater.inflate(R.layout.layout_popupwindow_single, null);
		list_content = (ListView) view.findViewById(R.id.list_content);

		// Touches on list rows are handled by the ListView. A touch on the rest of the root view
		// dismisses the popup on its first event, and returning true consumes it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SingleLevelPopupWindow.this.dismiss();
				return true;
			}
		});

	}

	/**
	 * 设置ListView适配器
	 * 
	 * @param adapter
	 */
	public void setContentAdapter(BaseAdapter adapter) {
		// The adapter can be set or replaced at any time, even while the popup is showing.
		list_content.setAdapter(adapter);
	}

	private void initBody() {

		// 获得屏幕宽度
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// width holds the display width in pixels, read once at construction.
		width = dm.widthPixels;

		setContentView(view); // 设置View
		// MATCH_PARENT on both axes makes the popup cover the window, so a tap "outside" the list
		// lands on the transparent root and triggers the dismiss listener.
		setWidth(LayoutParams.MATCH_PARENT); // 设置宽高
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
	}
}
