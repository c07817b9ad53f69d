/*
 * Adapts a caller's list of CityDistricts, held by reference, to one row per district. The first
 * row shows a top divider, and every row except the last shows a bottom divider. selectedPosition
 * starts at -1, so no row is highlighted until setSelectedPosition is called. That setter does not
 * notify, so the caller has to refresh the list before the colour changes.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.CityDistricts;

import java.util.List;

/**
 * Lists the districts of the district filter popup, one name a row; the row set through
 * setSelectedPosition is drawn in the theme colour.
 */
public class CityDistrictsAdapter extends BaseAdapter {
	private Context context;
	private List<CityDistricts> list;
	/**
	 * -1 matches no row, so nothing is drawn in the theme colour by default.
	 */
	private int selectedPosition = -1;

	public CityDistrictsAdapter(Context context, List<CityDistricts> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with it.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_listview_commonitem, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.nearby_listview_commonitem_tv);
			holder.view_line1 = convertView.findViewById(R.id.view_line1);
			holder.view_line2 = convertView.findViewById(R.id.view_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With three districts, row 0 shows both lines, row 1 only the lower one and row 2
		// neither; a single district shows only the upper line.
		holder.view_line1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.view_line2.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
		holder.tv_name.setText(list.get(position).getDistrictname());
		holder.tv_name.setTextColor(context.getResources().getColor(
				position == selectedPosition ? R.color.theme : R.color.text_mid));
		return convertView;
	}

	public void setSelectedPosition(int position) {
		// Only stores the value; the row colours change when the list is next redrawn, for example
		// after notifyDataSetChanged.
		this.selectedPosition = position;
	}

	class ViewHolder {
		TextView tv_name;
		View view_line1;
		View view_line2;
	}
}
