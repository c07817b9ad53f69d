/*
 * Lists address search results, one row per DetailAddress.Address showing its address text and its
 * district name. The list and context are set in the constructor and never replaced.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.DetailAddress;

import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
private List<DetailAddress.Address> list;
private Context context;
	public SearchAddressAdapter(Context mcontext, List<DetailAddress.Address> deatiladdress) {
		this.list = deatiladdress;
		this.context = mcontext;
	}
	@Override
	public int getCount() {
		return list!=null ? list.size():0;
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
		ViewHolder holder ;
		// A row is inflated only when none is recycled. The ViewHolder kept in the tag limits view
		// lookups to once per view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_address, null);
			holder.tv_dizhi = (TextView) convertView.findViewById(R.id.tv_dizhi);
			holder.tv_xingzhengqu = (TextView) convertView.findViewById(R.id.tv_xingzhengqu);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_dizhi.setText(list.get(position).address);
		// A null or empty district name shows a placeholder. This way a recycled row never keeps
		// the previous row's district.
		if ( list.get(position).districtname!=null&&!list.get(position).districtname.equals("")) {
			holder.tv_xingzhengqu.setText(list.get(position).districtname);
		}else {
			holder.tv_xingzhengqu.setText("暂无区信息");
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_dizhi,tv_xingzhengqu;
	}

}
