/*
 * Shows a dialog that asks for a user name, built like the update dialog: an inner AlertDialog is
 * created and shown in the constructor, then given R.layout.user_name. show() also lets the
 * EditText take focus and opens the soft keyboard. getTextDate reads the trimmed input, and the
 * button setters attach click listeners.
 */
package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalvilor.tanlu.activity.R;

public class UserName_AlertDialog extends AlertDialog {

	private Context context;

	AlertDialog alertDialog;

	private Button btn_cancle, btn_ok;
	private EditText tv_username;

	public UserName_AlertDialog(Context context, boolean isForce) {
		super(context);
		this.context = context;
		creatDialog(isForce);

	}

	private void creatDialog(boolean isForce) {

		alertDialog = new AlertDialog.Builder(context).create();
		// 设置是否可取消
		alertDialog.setCancelable(isForce);

		// Must precede setContentView, because AlertDialog sets its own content on first show.
		show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.user_name);

		tv_username = (EditText) window.findViewById(R.id.tv_username);

		btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_ok = (Button) window.findViewById(R.id.btn_ok);

	}

	
	public void show() {
		if (!alertDialog.isShowing()) {
			// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its built-in content has no text-input
			// view, which blocks the keyboard for the custom EditText. Clearing it and
			// FLAG_NOT_FOCUSABLE, then asking for SOFT_INPUT_STATE_VISIBLE, lets the keyboard
			// appear.
			alertDialog.show();
			
			// 允许输入框获取焦点并弹出软键盘
			alertDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			alertDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		}
	}

	public String getTextDate() {
		// Leading and trailing whitespace is dropped, so input of only spaces returns "".
		String trim = tv_username.getText().toString().trim();
		return trim;
	}

	public void setPositiveButton(View.OnClickListener listener) {

		btn_ok.setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		btn_cancle.setOnClickListener(listener);
	}

	public void showKeyboard() {
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

}
