/*
 * Shows a bottom PopupWindow inflated from baoxian_pop. SetDate either fills its list container
 * with one TextView per date range or hides the container and shows the all-insured text instead.
 * formatDate turns long digit strings into yyyy-MM-dd and passes other text through. Because the
 * window is focusable, outside-touchable and has a background, a touch outside closes it, as the
 * close text does.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Insuredates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 从底部弹出的保险日期说明：列出这份工作不投保的日期段（开始 至 结束），
 * 没有日期段时说明所有工作日期都已投保。点“知道了”或窗口外关闭。
 */
public class BaoxianPopWindow extends PopupWindow {

	private Context context;
	private LinearLayout ll_baoxian_dates;
	private TextView tv_baoxian_all;

	public BaoxianPopWindow(Context context) {
		super(context);
		this.context = context;
		// Inflated with a null parent because a PopupWindow gives it none, so the layout root's
		// size attributes are not applied; the width and height set below decide the size.
		View contentView = LayoutInflater.from(context).inflate(R.layout.baoxian_pop, null);
		ll_baoxian_dates = (LinearLayout) contentView.findViewById(R.id.ll_baoxian_dates);
		tv_baoxian_all = (TextView) contentView.findViewById(R.id.tv_baoxian_all);
		contentView.findViewById(R.id.tv_baoxian_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the window takes key and touch input such as the back key. Together with
		// setOutsideTouchable and the background, this lets a touch outside dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 有背景时点窗口外才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 设置不投保的日期段；null 或空列表表示所有日期都投保 */
	public void SetDate(List<Insuredates> insuredates) {
		// Old rows are removed first, so calling SetDate again replaces the list instead of adding
		// to it.
		ll_baoxian_dates.removeAllViews();
		if (insuredates == null || insuredates.isEmpty()) {
			tv_baoxian_all.setVisibility(View.VISIBLE);
			ll_baoxian_dates.setVisibility(View.GONE);
			return;
		}
		tv_baoxian_all.setVisibility(View.GONE);
		ll_baoxian_dates.setVisibility(View.VISIBLE);
		// Turns 8dp into pixels for the top and bottom padding of each row.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		for (Insuredates dates : insuredates) {
			TextView tv = new TextView(context);
			String begin = formatDate(dates.begin);
			String end = formatDate(dates.end);
			// A missing end, or an end equal to the begin, shows a single day. For example, begin
			// text A and end text B give "A 至 B", while A and A give just "A".
			tv.setText(TextUtils.isEmpty(end) || end.equals(begin) ? begin : begin + " 至 " + end);
			tv.setTextColor(context.getResources().getColor(R.color.text_dark));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setPadding(0, padding, 0, padding);
			ll_baoxian_dates.addView(tv);
		}
	}

	/** 毫秒时间戳显示为 yyyy-MM-dd，其他文字原样显示 */
	private String formatDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// Only digit strings longer than 8 characters are treated as millisecond timestamps, so
		// "12345678" is shown as it stands. The date is formatted in the device's default time
		// zone.
		if (TextUtils.isDigitsOnly(date) && date.length() > 8) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(date)));
		}
		return date;
	}
}
