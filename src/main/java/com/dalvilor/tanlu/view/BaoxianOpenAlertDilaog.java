/*
 * Sets up a MyAlertDialog with a fixed title, message and two button texts that ask about
 * insurance before sign-up, and narrows each button setter to a listener alone.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.view.View;

import com.dalvilor.tanlu.util.MyAlertDialog;

/**
 * 报名前询问是否开通兼职保险。创建时即显示。
 * 确定按钮（setPositiveButton）为“立即开通”，取消按钮（setNegativeButton）为“暂不开通”；
 * 两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class BaoxianOpenAlertDilaog extends MyAlertDialog {

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public BaoxianOpenAlertDilaog(Context context, boolean cancelable) {
		super(context, 0, "立即开通", "暂不开通", cancelable);
		setTitle("开通兼职保险");
		setMessage("开通后，您参加的兼职工作将享有意外保险保障，是否现在开通？");
	}

	/** 立即开通 */
	public void setPositiveButton(View.OnClickListener listener) {
		// Forwards to the two-argument setter of MyAlertDialog with null as the first argument;
		// only the listener comes from the caller.
		setPositiveButton(null, listener);
	}

	/** 暂不开通 */
	public void setNegativeButton(View.OnClickListener listener) {
		setNegativeButton(null, listener);
	}
}
