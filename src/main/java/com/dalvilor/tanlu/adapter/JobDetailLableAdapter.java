/*
 * Adapts a String array of job labels to a list or grid, one TextView per entry, using the
 * job_detail_label_item layout.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

public class JobDetailLableAdapter extends BaseAdapter {
	private String[] lables;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Shared holder field, reassigned at the start of each getView before it is read.
	 */
	ViewHolder viewHolder;

	public JobDetailLableAdapter(Context context, String[] lables) {
		this.lables = lables;
		this.context = context;
		// The inflater is fetched once from the system service and reused for every row.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The array must be non-null, and its length is the number of rows.
		return lables.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string itself at the position.
		return lables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parendView) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.job_detail_label_item,
					null);
			viewHolder.tvJobLable = (TextView) convertView.findViewById(R.id.tv_job_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvJobLable.setText(lables[position]);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvJobLable;

	}

}
