package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.GroupMemberBean;

import java.util.List;

/**
 * The A–Z city list: one city name a row, with the group letter above the first city of each
 * letter. The list must already be sorted by letter.
 */
public class SortGroupMemberAdapter extends BaseAdapter {
	private Context context;
	private List<GroupMemberBean> list;

	public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_city, parent, false);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberBean bean = list.get(position);
		// The letter shows only on the first row of its group.
		if (position == getPositionForSection(bean.getSortLetters().charAt(0))) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(bean.getSortLetters());
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_city_name.setText(bean.getName());
		return convertView;
	}

	/**
	 * The first position whose sort letter is the given character, or -1 when none has it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView tv_catalog;
		TextView tv_city_name;
	}
}
