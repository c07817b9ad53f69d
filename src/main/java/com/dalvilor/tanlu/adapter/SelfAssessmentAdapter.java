/*
 * Fills a grid of short text labels from a list of strings. Each cell has an icon that is shown or
 * hidden depending on the isTop flag fixed at construction. Text size is chosen from each label's
 * length.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;

import java.util.List;

public class SelfAssessmentAdapter extends BaseAdapter {
	private List<String> list ;
	private Context context;
	private boolean isTop;

	public SelfAssessmentAdapter(List<String> list,Context context,boolean isTop){
		this.list = list;
		this.context = context;
		this.isTop = isTop;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.self_gv_1, null);
			holder.tv_self_gv_1 = (TextView) convertView.findViewById(R.id.tv_self_gv_1);
			holder.iv_self = (ImageView) convertView.findViewById(R.id.iv_self);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE, unlike GONE, keeps the icon's space, so cells keep the same layout whether or
		// not isTop is set.
		if (isTop) {
			holder.iv_self.setVisibility(View.VISIBLE);
		}else{
			holder.iv_self.setVisibility(View.INVISIBLE);
		}
		String text = list.get(position);
		holder.tv_self_gv_1.setText(text);
		if (list != null && list.size()!= 0 && text != null ) {
			int length = text.length();
			// Labels of 2 to 6 characters get 14sp and longer ones get 12sp, so an 8-character
			// label gets 12sp. Lengths 0 and 1 leave the current size unchanged.
			if (length >= 2 && length <= 6) {
				holder.tv_self_gv_1.setTextSize(14);
			}else if (length>6) {
				holder.tv_self_gv_1.setTextSize(12);
			}
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_self_gv_1,tv_self_gv_2;
		ImageView iv_self;
	}
}
