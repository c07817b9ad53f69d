/*
 * Builds a Dialog with the Custom_Progress style. The static show method creates it, fills in the
 * message, shows it and returns it so the caller can dismiss it.
 */
package com.dalvilor.tanlu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 加载中对话框：转圈加一行提示文字（R.id.message）
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context, R.style.Custom_Progress);
	}

	/**
	 * 显示加载中对话框
	 * @param message 提示文字
	 * @param cancelable 能否按返回键取消
	 */
	public static CustomProgress show(Context context, CharSequence message,
			boolean cancelable) {
		CustomProgress dialog = new CustomProgress(context);
		// The layout must be set before findViewById; progress_custom has to contain a TextView
		// with the id message, or the cast below fails.
		dialog.setContentView(R.layout.progress_custom);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		// A touch outside never cancels the dialog, even when cancelable lets the back key do so.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}
}
