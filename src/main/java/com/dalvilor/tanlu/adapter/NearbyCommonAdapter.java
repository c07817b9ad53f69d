/*
 * Shows a list of NearbySuper items as plain text rows, one name per row, with divider lines that
 * depend on the row's place in the list. getView reuses rows through a ViewHolder kept in the view
 * tag. setSelectedPosition stores a position that getView compares with each row when picking the
 * text color.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.NearbySuper;

import java.util.List;

public class NearbyCommonAdapter extends BaseAdapter {

	// 完成初始化工作
	private Context context;
	private List<? extends NearbySuper> nearbyAlljobList;
	/**
	 * -1 matches no row until setSelectedPosition is called.
	 */
	int pos = -1;

	public NearbyCommonAdapter(Context context, List<? extends NearbySuper> nearbyAlljobList) {
		this.context = context;
		this.nearbyAlljobList = nearbyAlljobList;
	}

	public int getCount() {
		return nearbyAlljobList.size() == 0 ? 0 : nearbyAlljobList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// 定义viewHolder实现对findViewById方法的全部调用
	static class ViewHolder {
		public TextView nearby_listview_commonitem_tv;
		public View view_line1;
		public View view_line2;
	}

	ViewHolder holder = null;

	// 生成一个内容为TextView的条目
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.nearby_listview_commonitem, null);
			holder.nearby_listview_commonitem_tv = (TextView) convertView
					.findViewById(R.id.nearby_listview_commonitem_tv);
			holder.view_line1 = convertView.findViewById(R.id.view_line1);
			holder.view_line2 = convertView.findViewById(R.id.view_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both dividers are reset first for recycled rows. The top line shows only on row 0 and
		// the bottom line is hidden only on the last row. With three items, row 0 shows both
		// lines, row 1 only the bottom and row 2 neither; a single item shows only the top line.
		holder.view_line1.setVisibility(View.GONE);
		holder.view_line2.setVisibility(View.VISIBLE);
		if (position == 0) {
			holder.view_line1.setVisibility(View.VISIBLE);
		}
		if (position == nearbyAlljobList.size() - 1) {
			holder.view_line2.setVisibility(View.GONE);
		}

		holder.nearby_listview_commonitem_tv.setText(nearbyAlljobList.get(position).getName());

		if (pos == position) {
			holder.nearby_listview_commonitem_tv.setTextColor(Color.parseColor("#666666"));
		} else {
			holder.nearby_listview_commonitem_tv.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}

	public void setSelectedPosition(int pos) {
		this.pos = pos;
	}

}
