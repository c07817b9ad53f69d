/*
 * Binds each date model to a row that shows its day, its weekday text and a CheckBox, and copies
 * every CheckBox change back into the model's isCheck flag. The constructor stores the caller's
 * list reference, not a copy. Flags set here are therefore visible to whoever holds that list.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.ApplySelectDateModel;

import java.util.List;

public class ApplySelectDateAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<ApplySelectDateModel> list;
	
	/**
	 * Reassigned on every getView call, it only holds the holder of the row currently being bound.
	 */
	ViewHolder viewHolder = null;
	public ApplySelectDateAdapter(List<ApplySelectDateModel> list,Context context){
		this.context = context;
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
		// The position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup groupView) {
		final int ptn = position;
		// A new row is inflated and its views are looked up once. A recycled row reuses the holder
		// kept in its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_date_item, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_apply_date);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_select_date);
			viewHolder.tvWeek = (TextView) convertView.findViewById(R.id.tv_apply_week);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) convertView.getTag();
		String date = list.get(position).getDay();
		int count = list.size();
		viewHolder.tvDate.setText(date);
		String week = list.get(position).getWeek();
		viewHolder.tvWeek.setText(week);
		// The listener is replaced before setChecked below, so the change that call fires writes
		// this row's own state back into its own model. In the reverse order, a recycled row's old
		// listener would copy this position's state into the position it showed before.
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean flag) {
				list.get(ptn).setIsCheck(flag);
				
			}
		});
		viewHolder.cb.setChecked(list.get(position).getIsCheck());
		return convertView;
	}
	
	static class ViewHolder{
		TextView tvDate;
		CheckBox cb;
		TextView tvWeek;
	}
}
