/*
 * Shows a list of strings, one per row, in a single text layout, and keeps a selected index that
 * is set from outside through setSelectedPosition. getView compares each row's position with that
 * index to choose the text colour.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

import java.util.List;

public class DistanceAdapter extends BaseAdapter {
	private Context ct;
	private List<String> distanceList;

	public DistanceAdapter(Context ct, List<String> distanceList) {
		this.ct = ct;
		this.distanceList = distanceList;
	}

	@Override
	public int getCount() {

		// The list must be non-null before the ListView asks for the count.
		return distanceList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Holds the index given to setSelectedPosition. The value -1 matches no row until a selection
	 * is made.
	 */
	int pos = -1;

	ViewHolder holder = null;

	static class ViewHolder {
		TextView nearby_listview_commonitem_tv;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(ct, R.layout.nearby_listview_commonitem, null);
			holder.nearby_listview_commonitem_tv = (TextView) view
					.findViewById(R.id.nearby_listview_commonitem_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nearby_listview_commonitem_tv.setText(distanceList.get(pos));
		
		// The parameter pos shadows this field, so the field is reached through this.pos.
		if (this.pos == pos) {
			holder.nearby_listview_commonitem_tv.setTextColor(Color
					.parseColor("#666666"));
		} else {
			holder.nearby_listview_commonitem_tv.setTextColor(Color
					.parseColor("#666666"));
		}
		return view;
	}

	public void setSelectedPosition(int position) {
		pos = position;
	}
}
