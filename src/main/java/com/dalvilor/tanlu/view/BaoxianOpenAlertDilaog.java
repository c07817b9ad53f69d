package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 报名前询问是否开通兼职保险。创建时即显示。
 * 确定按钮（setPositiveButton）为“立即开通”，取消按钮（setNegativeButton）为“暂不开通”；
 * 两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class BaoxianOpenAlertDilaog {

	private AlertDialog alertDialog;
	private TextView btn_ok, btn_no;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public BaoxianOpenAlertDilaog(Context context, boolean cancelable) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		((TextView) window.findViewById(R.id.title)).setText("开通兼职保险");
		((TextView) window.findViewById(R.id.message)).setText("开通后，您参加的兼职工作将享有意外保险保障，是否现在开通？");
		btn_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		btn_no.setText("暂不开通");
		btn_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
		btn_ok.setText("立即开通");
	}

	/** 立即开通 */
	public void setPositiveButton(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
	}

	/** 暂不开通 */
	public void setNegativeButton(View.OnClickListener listener) {
		btn_no.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
