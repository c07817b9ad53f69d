/*
 * Binds a list of BreakSignDate items to rows that each show a date, its weekday, a status text
 * and a checkbox, and writes checkbox taps back into the items. getView reuses a recycled row's
 * ViewHolder from its tag, or inflates a new row. On every call it then resets the check state,
 * enabled state and text colours from the item, so a recycled row keeps nothing from the item it
 * showed before. The date field is read as epoch milliseconds by getMonth and getWeek.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.BreakSignDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BreakSignSelectDateAdapter extends BaseAdapter {

	private Context context;
	private List<BreakSignDate> list;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it carries no state from one row to the
	 * next.
	 */
	ViewHolder viewHolder = null;
	public BreakSignSelectDateAdapter(List<BreakSignDate> list,Context context) {
		this.context=context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup groupView) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_date_item, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_apply_date);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_select_date);
			viewHolder.tvWeek=(TextView) convertView.findViewById(R.id.tv_apply_week);
			viewHolder.tv_break_status=(TextView) convertView.findViewById(R.id.tv_break_status);
			convertView.setTag(viewHolder);// 为view设置标签
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BreakSignDate breakSignDate = list.get(position);
		// The check state is set from ischoice each time because the CheckBox may belong to a
		// recycled row.
		if(breakSignDate.ischoice){
			
			viewHolder.cb.setChecked(true);
			
		}else{
			viewHolder.cb.setChecked(false);

		}
		// Only status "1" leaves the box tappable with dark text; any other value, null included,
		// disables it and greys all three texts.
		if("1".equals(breakSignDate.status)){
			viewHolder.cb.setEnabled(true);
			viewHolder.tvDate.setTextColor(Color.parseColor("#333333"));
			viewHolder.tvWeek.setTextColor(Color.parseColor("#333333"));
			viewHolder.tv_break_status.setTextColor(Color.parseColor("#333333"));
		}else{
			viewHolder.cb.setEnabled(false);
			viewHolder.tvDate.setTextColor(Color.parseColor("#999999"));
			viewHolder.tvWeek.setTextColor(Color.parseColor("#999999"));
			viewHolder.tv_break_status.setTextColor(Color.parseColor("#999999"));
		}
		viewHolder.tvDate.setText(getMonth(breakSignDate.date));
		viewHolder.tvWeek.setText(getWeek(breakSignDate.date));
		viewHolder.tv_break_status.setText(breakSignDate.statustext);

		// A new listener is set on each bind so that it captures the item now shown in this row,
		// not the one the row held before it was recycled.
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(((CheckBox) v).isChecked()){
					breakSignDate.ischoice=true;
				
				}else{
					breakSignDate.ischoice=false;
				
				}
			}
		});
		return convertView;
	}
	

	
	static class ViewHolder {
		TextView tvDate,tvWeek,tv_break_status;
		CheckBox cb;
		
	}
	/**
	 * Maps the millisecond string to an entry of weekDays. Calendar.DAY_OF_WEEK runs from 1 for
	 * Sunday to 7 for Saturday, so a Monday gives 2 - 1 = index 1. The string must be decimal
	 * digits, or Long.valueOf throws.
	 */
	public String getWeek(String time){
		Long  times=Long.valueOf(time);
		Date date = new Date(times);
	
		String[] weekDays = {"星日","星一","星二","星三","星四","星五","星六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
		
	}

	/**
	 * Formats the millisecond string as a two-digit month and day in the default time zone; for
	 * example, the fifth day of the third month gives "03-05".
	 */
	public String getMonth(String time){
		SimpleDateFormat    formatter    =   new SimpleDateFormat    ("MM-dd");      
		Long  times=Long.valueOf(time);
		Date date = new Date(times);
		String dateStr=formatter.format(date);
		return dateStr;
		
	}

}
