/*
 * Feeds a list view from the AddressHistory list given to the constructor, turning each entry into
 * a row that shows its address. getView inflates a row once and later reuses it through a tagged
 * ViewHolder.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.AddressHistory;

import java.util.List;

/**
 * Lists the addresses picked before, one address text a row; getItem gives the AddressHistory.
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as given and not copied, so later changes to this list show only after
	 * notifyDataSetChanged.
	 */
	private List<AddressHistory> list;

	public HistoryAdapter(Context context, List<AddressHistory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not asked for any position.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_history, parent, false);
			holder.tv_history_address = (TextView) convertView.findViewById(R.id.tv_history_address);
			// The holder rides on the row view, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_history_address.setText(list.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView tv_history_address;
	}
}
