package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 报名前的实名认证提示：实名认证后才能享受兼职保险。创建时即显示。
 * 确定按钮（setPositiveButton）为“直接报名”，取消按钮（setNegativeButton）为“去实名认证”；
 * 两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class BaoxianAlertDialog {

	private AlertDialog alertDialog;
	private TextView btn_ok, btn_no;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public BaoxianAlertDialog(Context context, boolean cancelable) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		((TextView) window.findViewById(R.id.title)).setText("实名认证提示");
		((TextView) window.findViewById(R.id.message)).setText("您还没有实名认证，实名认证后报名可享受兼职意外保险保障。");
		btn_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		btn_no.setText("去实名认证");
		btn_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
		btn_ok.setText("直接报名");
	}

	/** 直接报名 */
	public void setPositiveButton(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
	}

	/** 去实名认证 */
	public void setNegativeButton(View.OnClickListener listener) {
		btn_no.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
