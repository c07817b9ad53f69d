/*
 * Shows an update prompt whose title, text and two buttons come from R.layout.update_layout. It
 * builds and shows a separate inner AlertDialog in the constructor, and every method acts on that
 * inner dialog, not on this instance. setDate splits a message into a title and body, and the
 * button setters attach click listeners.
 */
package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

public class Update_AlertDialog extends AlertDialog {

	private Context context;

	private ArrayAdapter<String> adapter;
	AlertDialog alertDialog;

	private ListView dialog_listview;
	private TextView dialog_title;
	private Button btn_cancle, btn_ok;
	private TextView tv_update_title;
	private TextView tv_update_content;

	public Update_AlertDialog(Context context, boolean isForce) {
		super(context);
		this.context = context;
		creatDialog(isForce);

	}

	private void creatDialog(boolean isForce) {

		alertDialog = new AlertDialog.Builder(context).create();
		// 设置是否可取消
		alertDialog.setCancelable(isForce);

		// show() must run before setContentView: AlertDialog installs its own content on first
		// show, which would otherwise replace update_layout.
		show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.update_layout);

		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		tv_update_content = (TextView) window
				.findViewById(R.id.tv_update_content);

		tv_update_title = (TextView) window.findViewById(R.id.tv_update_title);

		btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_ok = (Button) window.findViewById(R.id.btn_ok);

	}

	/**
	 * 处理传来的数据
	 * 
	 * @param tips
	 */
	public void setDate(String tips) {
		// The title is the text before the first "\n", and the body is tips with every "title\n"
		// removed. Example: "v2.0\nfix a\nfix b" gives title "v2.0" and body "fix a\nfix b". If
		// there is no "\n", indexOf is -1 and substring throws StringIndexOutOfBoundsException; a
		// null tips throws NullPointerException.
		int indexOf = tips.indexOf("\n");
		// 获取标题
		String substring = tips.substring(0, indexOf);
		tv_update_title.setText(substring);
		// 获取更新内容
		String replace = tips.replace(substring + "\n", "");
		tv_update_content.setText(replace);
	}

	public void show() {
		// The isShowing check lets show() be called more than once without stacking a second show
		// on the inner dialog.
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		btn_ok.setText(text);
		btn_ok.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		// Only the listener is attached; the cancel button keeps the label from the layout.
		btn_cancle.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

}
