/*
 * Fills a grid with one CheckBox per DateFilter, showing the day part of its "yyyy-MM-dd" date,
 * "今天" for the current date, or an empty disabled cell for "无". Each click writes the checkbox
 * state back into the DateFilter's dateChecked flag. getView restores the checked state and colour
 * from that flag, so selections survive view recycling. Callers read the flags through
 * getAdapterList.
 */
package com.dalvilor.tanlu.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.DateFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GirdViewAdapter extends BaseAdapter {
	private List<DateFilter> mList;
	private String sign;

	public GirdViewAdapter(List<DateFilter> list, String sign) {
		this.mList = list;
		this.sign = sign;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Returns the adapter's own list field, so the dateChecked flags set by clicks are visible to
	 * the caller.
	 */
	public List<DateFilter> getAdapterList() {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(group.getContext());
			convertView = inflater.inflate(R.layout.item_adapter, null);

			holder = new ViewHolder();

			holder.tv_date = (CheckBox) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Enabled state and default colour are reset first because a recycled cell may come from a
		// disabled "无" cell or from a green or white one.
		holder.tv_date.setEnabled(true);
		holder.tv_date.setTextColor(Color.parseColor("#333333"));
		final DateFilter dateFilter = mList.get(position);
		final String string = dateFilter.date;

		Calendar cal = Calendar.getInstance();
		final Date date = cal.getTime();

		// The current date is formatted in the same pattern as the stored strings so that the two
		// can be compared by plain equality.
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		// A "无" cell is disabled and its text is cleared.
		if ("无".equals(string)) {
			holder.tv_date.setEnabled(false);
			holder.tv_date.setText("");
		} else {
			// Only the text after the last '-' is shown, so a date ending in "-07" displays "07".
			holder.tv_date.setText(string.substring(
					string.lastIndexOf("-") + 1, string.length()));
			if (string.equals(df.format(date))) {
				holder.tv_date.setText("今天");
				holder.tv_date.setTextColor(Color.parseColor("#14ae67"));
			}
		}
		// The final copy lets the click listener reach the holder of the cell it was attached to.
		final ViewHolder holder1 = holder;
		holder.tv_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (holder1.tv_date.isChecked()) {
					holder1.tv_date.setTextColor(Color.parseColor("#FFFFFF"));
					dateFilter.dateChecked = true;
				} else {
					dateFilter.dateChecked = false;
					holder1.tv_date.setTextColor(Color.parseColor("#333333"));
					if (string.equals(df.format(date))) {
						holder1.tv_date
								.setTextColor(Color.parseColor("#14ae67"));
					}
				}
			}
		});
		// This is applied last; a checked cell is white, and an unchecked today keeps its colour.
		holder.tv_date.setChecked(dateFilter.dateChecked);
		if (dateFilter.dateChecked) {
			holder.tv_date.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (!string.equals(df.format(date))) {
			holder.tv_date.setTextColor(Color.parseColor("#333333"));
		}

		return convertView;
	}

	class ViewHolder {
		CheckBox tv_date;
	}

}
