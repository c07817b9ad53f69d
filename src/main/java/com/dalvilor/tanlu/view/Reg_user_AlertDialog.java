/*
 * Wraps an AlertDialog that is shown as soon as it is built, with reg_user_dialog as its content.
 * The two buttons have no listeners until the caller sets them, and dismiss is the only close the
 * wrapper itself offers.
 */
package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalvilor.tanlu.activity.R;

/**
 * 未登录的用户浏览一段时间后弹出的注册提示，创建时即显示。
 * 按钮的动作由调用方设置：去注册（打开登录页）或暂不注册。
 */
public class Reg_user_AlertDialog {

	private AlertDialog alertDialog;
	/**
	 * The buttons are kept so listeners can be attached after construction; until then, tapping
	 * them does nothing.
	 */
	private Button btn_ok, btn_cancle;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public Reg_user_AlertDialog(Context context, boolean cancelable) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The content is set on the dialog's window, so the buttons are looked up through the
		// window.
		window.setContentView(R.layout.reg_user_dialog);
		btn_ok = (Button) window.findViewById(R.id.btn_ok);
		btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
	}

	/** “去注册”按钮 */
	public void setPositiveButton(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
	}

	/** “暂不注册”按钮 */
	public void setNegativeButton(View.OnClickListener listener) {
		btn_cancle.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
