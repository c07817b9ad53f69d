/*
 * Supplies a fixed list of 21 rows, each an inflated jobslabel_item layout with no data bound to
 * it. Items are null and every id is 0.
 */
package com.dalvilor.tanlu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvilor.tanlu.activity.R;

public class JobLabelAdapter extends BaseAdapter {

	public JobLabelAdapter() {
		
	}
	
	@Override
	public int getCount() {
		// The count is constant and does not depend on any data.
		return 21;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// The holder is empty, so reuse only saves re-inflating the layout.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jobslabel_item, null);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
	
	class ViewHolder {
		
	}

}
