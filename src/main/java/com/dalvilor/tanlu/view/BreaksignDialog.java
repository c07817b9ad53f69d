/*
 * Wraps an AlertDialog whose window content is swapped for breaksign_dialog right after it is
 * shown, keeping references to the list, the empty-state text and two buttons. setDate chooses
 * between the list, backed by a BreakSignSelectDateAdapter, and the empty text. Each button runs
 * whatever listener it was last given; the cancel button starts with one that dismisses the
 * dialog.
 */
package com.dalvilor.tanlu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.adapter.BreakSignSelectDateAdapter;
import com.dalvilor.tanlu.bean.BreakSignDate;

import java.util.List;

/**
 * 解约时选择日期的对话框，创建时即显示。setDate 给出可选日期，勾选结果写回各日期的 ischoice；
 * 确定、取消两个按钮交给调用者的监听器处理，由监听器关闭对话框。
 */
public class BreaksignDialog {

	private Context context;
	private AlertDialog alertDialog;
	private ListView lv_break_dates;
	private TextView tv_break_empty;
	private TextView tv_break_ok, tv_break_cancel;

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public BreaksignDialog(Context context, boolean cancelable) {
		this.context = context;
		// Uses create() rather than the builder's show() so that cancelability is set before the
		// dialog appears.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(cancelable);
		// 先show再设置布局，否则首次显示时会被默认布局替换
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.breaksign_dialog);
		lv_break_dates = (ListView) window.findViewById(R.id.lv_break_dates);
		tv_break_empty = (TextView) window.findViewById(R.id.tv_break_empty);
		tv_break_ok = (TextView) window.findViewById(R.id.tv_break_ok);
		tv_break_cancel = (TextView) window.findViewById(R.id.tv_break_cancel);
		// 没设置监听前，取消按钮也能关闭对话框
		tv_break_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 设置可解约的日期；没有日期时显示提示文字 */
	public void setDate(List<BreakSignDate> list) {
		if (list == null || list.isEmpty()) {
			lv_break_dates.setVisibility(View.GONE);
			tv_break_empty.setVisibility(View.VISIBLE);
			return;
		}
		tv_break_empty.setVisibility(View.GONE);
		lv_break_dates.setVisibility(View.VISIBLE);
		// Each call sets a new adapter, so setDate can be called again to replace the shown dates.
		lv_break_dates.setAdapter(new BreakSignSelectDateAdapter(list, context));
	}

	/** 确定按钮的点击事件 */
	public void setPositiveButton(View.OnClickListener listener) {
		// The OK view has no listener until this call, so the listener passed here has to call
		// dismiss() itself if the dialog should close.
		tv_break_ok.setOnClickListener(listener);
	}

	/** 取消按钮的点击事件 */
	public void setNegativeButton(View.OnClickListener listener) {
		// Replaces the default dismiss listener set in the constructor, so the new listener must
		// call dismiss() itself if the dialog should close.
		tv_break_cancel.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
