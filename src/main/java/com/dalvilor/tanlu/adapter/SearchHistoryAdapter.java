package com.dalvilor.tanlu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

import java.util.List;

/**
 * Lists search history strings. An entry may carry comma-separated fields, but only the query is
 * shown.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private List<String>mList;
	public SearchHistoryAdapter(List<String>mList){
		this.mList=mList;
	}
	@Override
	public int getCount() {
		// mList must be non-null. The value returned is simply its size.
		return mList.size()==0?0:mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView==null) {
			holder= new ViewHolder();
			convertView=View.inflate(group.getContext(), R.layout.home_search_item, null);
			holder.nearby_listview_commonitem_tv=(TextView) convertView.findViewById(R.id.nearby_listview_commonitem_tv);
			holder.view_line1=convertView.findViewById(R.id.view_line1);
			holder.view_line2=convertView.findViewById(R.id.view_line2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Dividers are reset on every bind because views are recycled. view_line1 is always hidden
		// and view_line2 is hidden only on the last row.
		holder.view_line1.setVisibility(View.GONE);
		holder.view_line2.setVisibility(View.VISIBLE);
		if (position==(mList.size()-1)) {
			holder.view_line2.setVisibility(View.GONE);
		}
		// An entry without commas is shown whole. Otherwise it is "query,jobId,latitude,longitude" and
		// the query, the text before the last three commas, is shown.
		String[] str=mList.get(position).split(",", -1);
		if (str.length==1) {
			holder.nearby_listview_commonitem_tv.setText(str[0]);
		}else {
			String entry=mList.get(position);
			holder.nearby_listview_commonitem_tv.setText(entry.substring(0, entry.lastIndexOf(',', entry.lastIndexOf(',', entry.lastIndexOf(',') - 1) - 1)));
		}
		return convertView;
	}
	class ViewHolder{
		TextView nearby_listview_commonitem_tv;
		View view_line1;
		View view_line2;
	}

}
