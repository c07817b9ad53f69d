/*
 * Wraps a platform AlertDialog that is shown as soon as it is built and then has its window
 * content replaced by a custom layout. The title, message, password field and buttons from that
 * layout are kept in fields. Every public method works on those views, so the dialog is already on
 * screen before any setter runs. Type 1 makes the dialog non-cancelable and hides the cancel
 * button. A false cancelable flag on its own only blocks cancelling.
 */
package com.dalvilor.tanlu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 自定义对话框，可设置是否可取消dialog
 *
 */
public class MyAlertDialog {
	/**
	 * Starts as true, so the two shorter constructors leave the dialog cancelable; only the
	 * five-argument constructor can turn it off.
	 */
	private boolean cancelable = true;
	int dialog_type;
	private String ok_text, no_text;
	Context context;
	AlertDialog alertDialog;
	LinearLayout buttonLayout;
	TextView titleView, messageView;
	private TextView dialog_buttom_no,dialog_buttom_ok_2;
	private LinearLayout layout_alert_container;
	private EditText passWordEditText;
	private TextView dialog_buttom_ok;

	/**
	 * Leaves type 0 and both texts null, so the cancel button keeps its layout text and the OK
	 * button gets a null text.
	 */
	public MyAlertDialog(Context context) {
		this.context = context;
		creatDialog();
	}

	/**
	 * @param context
	 * @param type
	 *            0 对应一般对话框 1 对应不可取消且无取消按钮的对话框
	 */
	public MyAlertDialog(Context context, int type, String ok, String no) {
		this.context = context;
		this.dialog_type = type;
		this.no_text = no;
		this.ok_text = ok;
		creatDialog();
	}

	/**
	 * @param context
	 * @param type
	 *            0 对应一般对话框 1 对应不可取消且无取消按钮的对话框
	 */
	public MyAlertDialog(Context context, int type, String ok, String no, boolean cancelable) {
		this.context = context;
		this.dialog_type = type;
		this.no_text = no;
		this.ok_text = ok;
		this.cancelable = cancelable;
		creatDialog();
	}

	private void creatDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
		//类型1时，设置不能取消对话框
		if (1 == dialog_type) {
			alertDialog.setCancelable(false);
		} else {
			if (!cancelable) {
				alertDialog.setCancelable(cancelable);
			}
		}
		// show() runs before setContentView so that the custom layout set on the window afterwards
		// is the one displayed and searched by findViewById.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		passWordEditText = (EditText) window.findViewById(R.id.et_pass_word);
		dialog_buttom_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		layout_alert_container =(LinearLayout)window.findViewById(R.id.layout_alert_container);
		dialog_buttom_ok_2 = (TextView) window.findViewById(R.id.dialog_buttom_ok_2);
			// This second OK button only closes the dialog and stays hidden until
			// setBottomVisiable reveals it.
			dialog_buttom_ok_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		// A null no text keeps the cancel button's layout text, while ok_text below is applied
		// even when null.
		if (no_text != null) {
			dialog_buttom_no.setText(no_text);
		}
		//类型1时，隐藏取消按钮
		if(1 == dialog_type){
			dialog_buttom_no.setVisibility(View.GONE);
		}

		dialog_buttom_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
		dialog_buttom_ok.setText(ok_text);

	}

	/** 隐藏底部按钮栏，显示单独的关闭按钮 */
	public void setBottomVisiable(){
		layout_alert_container.setVisibility(View.GONE);
		dialog_buttom_ok_2.setVisibility(View.VISIBLE);
	}

	/** 隐藏消息内容 */
	public void setMessageVisable() {
		messageView.setVisibility(View.GONE);
	}

	/*** 隐藏标题 */
	public void setTitleVisable() {
		titleView.setVisibility(View.GONE);
	}

	/** 获取输入的密码 */
	public String getPassWord() {
		// Reading the password also hides the title and reveals the field, so each call changes
		// the layout.
		titleView.setVisibility(View.GONE);
		passWordEditText.setVisibility(View.VISIBLE);
		return passWordEditText.getText().toString();
	}

	/*** 设置标题资源ID */
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	/** 设置标题具体文字内容*/
	public void setTitle(String title) {
		// Null or empty hides the title rather than clearing it. A later non-empty title sets the
		// text but does not make the view visible again. setMessage(String) follows the same rule.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
	}

	/** 设置资源文件 */
	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	/** 设置字符内容*/
	public void setMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		}else {
			messageView.setText(message);
		}
	}

	/**
	 * Focuses the password field, then asks the input method service to show the keyboard using
	 * the field's window token.
	 */
	public void setTextPassword(){
		passWordEditText.requestFocus();
		passWordEditText.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(passWordEditText.getWindowToken(),0);
	}

	/** 设置确定按钮点击事件 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		// Only the listener is attached, replacing any earlier one; the button text comes from the
		// constructor.
		dialog_buttom_ok.setOnClickListener(listener);
	}

	/** 设置取消按钮点击事件 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		dialog_buttom_no.setOnClickListener(listener);
	}

	/** 调用AlertDialog消失方法*/
	public void dismiss(){
		alertDialog.dismiss();
	}
}
