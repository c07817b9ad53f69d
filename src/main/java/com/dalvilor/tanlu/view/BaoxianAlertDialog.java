/*
 * Sets up a MyAlertDialog with a fixed title, message and two button texts for the real-name
 * reminder, and narrows each button setter to a listener alone.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.view.View;

import com.dalvilor.tanlu.util.MyAlertDialog;

/**
 * 报名前的实名认证提示：实名认证后才能享受兼职保险。创建时即显示。
 * 确定按钮（setPositiveButton）为“直接报名”，取消按钮（setNegativeButton）为“去实名认证”；
 * 两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class BaoxianAlertDialog extends MyAlertDialog {

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public BaoxianAlertDialog(Context context, boolean cancelable) {
		super(context, 0, "直接报名", "去实名认证", cancelable);
		setTitle("实名认证提示");
		setMessage("您还没有实名认证，实名认证后报名可享受兼职意外保险保障。");
	}

	/** 直接报名 */
	public void setPositiveButton(View.OnClickListener listener) {
		// Forwards to the two-argument setter of MyAlertDialog with null as the first argument, so
		// callers supply only the click listener.
		setPositiveButton(null, listener);
	}

	/** 去实名认证 */
	public void setNegativeButton(View.OnClickListener listener) {
		setNegativeButton(null, listener);
	}
}
