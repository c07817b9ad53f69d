package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 只有一行提示文字（setTitle）和确定、取消两个按钮的对话框。创建时即显示。
 * 按钮文字为空时保留“确定”“取消”；两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class New_AlertDilaog {

	private AlertDialog alertDialog;
	private TextView titleView;
	private TextView btn_ok, btn_no;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public New_AlertDilaog(Context context, boolean cancelable) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		titleView = (TextView) window.findViewById(R.id.title);
		window.findViewById(R.id.message).setVisibility(View.GONE);
		btn_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		btn_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
	}

	/** 提示文字 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_ok.setText(text);
		}
		btn_ok.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_no.setText(text);
		}
		btn_no.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
