/*
 * Builds a title-less Dialog that keeps the style, max and progress in fields. onProgressChanged
 * redraws them after every setter and once in onCreate, so values set before the views exist
 * appear when the layout is built. A style other than horizontal, or a max of zero or less, makes
 * the bar indeterminate.
 */
package com.dalvilor.tanlu.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

/**
 * 下载新版安装包时的进度对话框：一条进度条，下面是已下载/总大小和百分比。
 * 用法同 ProgressDialog：setProgressStyle、setMax、setProgress，show 之前设的值显示时补上。
 */
public class CommonProgressDialog extends Dialog {

	private ProgressBar progress_bar;
	private TextView tv_progress_number;
	private TextView tv_progress_percent;

	private int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
	private int max = 100;
	private int progress = 0;

	public CommonProgressDialog(Context context) {
		super(context);
		// Window features must be requested before any content is set, so this is done in the
		// constructor, ahead of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_progress_dialog);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		tv_progress_number = (TextView) findViewById(R.id.tv_progress_number);
		tv_progress_percent = (TextView) findViewById(R.id.tv_progress_percent);
		// Applies values from setter calls made before show; those calls were skipped because the
		// views were still null.
		onProgressChanged();
	}

	/**
	 * @param style
	 *            ProgressDialog.STYLE_HORIZONTAL 显示进度；STYLE_SPINNER 只显示在进行中
	 */
	public void setProgressStyle(int style) {
		progressStyle = style;
		onProgressChanged();
	}

	public void setMax(int max) {
		this.max = max;
		onProgressChanged();
	}

	public void setProgress(int value) {
		progress = value;
		onProgressChanged();
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	/** 把当前的值写到界面上；布局还没建好时（show 之前）什么也不做 */
	private void onProgressChanged() {
		if (progress_bar == null) {
			return;
		}
		boolean horizontal = progressStyle == ProgressDialog.STYLE_HORIZONTAL;
		// A spinner style, or an unknown total (a max of 0 or less), makes the bar indeterminate.
		progress_bar.setIndeterminate(!horizontal || max <= 0);
		int numberVisibility = horizontal ? View.VISIBLE : View.GONE;
		tv_progress_number.setVisibility(numberVisibility);
		tv_progress_percent.setVisibility(numberVisibility);
		if (max <= 0) {
			// 总大小还不知道
			tv_progress_number.setText(formatSize(progress));
			tv_progress_percent.setText("");
			return;
		}
		progress_bar.setMax(max);
		progress_bar.setProgress(progress);
		tv_progress_number.setText(formatSize(progress) + "/" + formatSize(max));
		// Multiplying by 100L works in long, so large byte counts do not overflow int: progress
		// 30000000 of max 60000000 gives 3000000000 / 60000000 = 50%.
		tv_progress_percent.setText((int) (progress * 100L / max) + "%");
	}

	/** 字节数显示为 M，如 1572864 显示 "1.50M" */
	private static String formatSize(int bytes) {
		// String.format uses the default locale, so some devices show a comma as the decimal
		// separator.
		return String.format("%.2fM", bytes / 1024f / 1024f);
	}
}
