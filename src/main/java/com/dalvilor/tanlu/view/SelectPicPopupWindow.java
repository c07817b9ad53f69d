/*
 * A full-width, wrap-height popup holding three buttons, btn_boy, btn_girl and btn_cancel, that
 * all share the single listener passed in. It animates with AnimBottom, takes focus and closes on
 * outside touches.
 */
package com.dalvilor.tanlu.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalvilor.tanlu.activity.R;

/**
 * 从底部弹出的二选一菜单。两个选项是btn_boy和btn_girl（文字由setText给出），下面还有一个取消按钮；
 * 三个按钮都交给调用者的监听器处理，由监听器关闭窗口。点到窗口外也会关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_boy, btn_girl, btn_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// The layout is inflated with a null root; the popup's width and height are set below
		// instead.
		View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
		btn_boy = (Button) menuView.findViewById(R.id.btn_boy);
		btn_girl = (Button) menuView.findViewById(R.id.btn_girl);
		btn_cancel = (Button) menuView.findViewById(R.id.btn_cancel);
		btn_boy.setOnClickListener(itemsOnClick);
		btn_girl.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);

		setContentView(menuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so that the popup receives key input while it is showing.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 有背景时点窗口外才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 设置两个选项的文字 */
	public void setText(String first, String second) {
		// Only the two option buttons change; the cancel button keeps the text from the layout.
		btn_boy.setText(first);
		btn_girl.setText(second);
	}
}
