/*
 * Wraps an AlertDialog that is shown as soon as it is built, with rule_alert_dialog as its
 * content. setDate fills in the text, and the btn_rule_ok button dismisses the dialog.
 */
package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 显示一段规则或说明文字的对话框，创建时即显示，点“知道了”关闭。
 */
public class Rule_AlertDilaog {

	private AlertDialog alertDialog;
	private TextView tv_rule_content;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public Rule_AlertDilaog(Context context, boolean cancelable) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.rule_alert_dialog);
		// The view is kept so that setDate can change the text after the constructor, while the
		// dialog is already on screen.
		tv_rule_content = (TextView) window.findViewById(R.id.tv_rule_content);
		// This is the only close the wrapper wires up; whether back or an outside touch also close
		// the dialog depends on cancelable.
		window.findViewById(R.id.btn_rule_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/** 设置说明文字 */
	public void setDate(String text) {
		tv_rule_content.setText(text);
	}
}
