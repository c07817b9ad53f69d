/*
 * Shows each theme as a row with its icon and name. Tapping a row opens WebxyActivity and passes
 * the theme's URL, name and share fields as extras. For themes whose action type is "7",
 * DefineUtil.url_join is appended to the URL as an extra query part. A null list yields zero rows.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.WebxyActivity;
import com.dalvilor.tanlu.bean.IndexThemes;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.List;

public class JobTitleAdapter extends BaseAdapter {
	
	private List<IndexThemes> Mthemes;

	public JobTitleAdapter(List<IndexThemes> themes) {
		this.Mthemes = themes;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return Mthemes != null? Mthemes.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Every position yields null, so callers reach a theme only through the list given to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final  ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(group.getContext()).inflate(R.layout.home_job_title, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.home_iv_one = (ImageView) convertView.findViewById(R.id.home_iv_one);
			holder.relative_layout = (RelativeLayout) convertView.findViewById(R.id.relative_layout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayUtil.displayImage(holder.home_iv_one, Mthemes.get(position).getIcon(),group.getContext());
		holder.tv_title.setText(Mthemes.get(position).getName());
		// A fresh listener is set on every bind and replaces the one from the recycled row's
		// earlier position, so a click always uses the current position's theme.
		holder.relative_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String lian = "";
				// For example "a.html?x=1" becomes "a.html?x=1&" plus url_join, and "a.html"
				// becomes "a.html?" plus url_join; other action types leave the URL unchanged.
				if ("7".equals(Mthemes.get(position).getActiontype())) {
					if (Mthemes.get(position).getUrl().indexOf("?") != -1) {
						lian = "&"+DefineUtil.url_join;
					}else {
						lian = "?"+DefineUtil.url_join;
					}
				}
				// "wbid" is always 3 here; the other extras come from the clicked theme.
				group.getContext().startActivity(new Intent(group.getContext(), WebxyActivity.class)
				.putExtra("wbid", 3)
				.putExtra("url", Mthemes.get(position).getUrl()+lian)
				.putExtra("titlename", Mthemes.get(position).getName())
				.putExtra("isshare", Mthemes.get(position).getIsshare())
				.putExtra("sharetitle", Mthemes.get(position).getSharetitle())
				.putExtra("sharelogo", Mthemes.get(position).getSharelogo())
				.putExtra("sharemark", Mthemes.get(position).getShareremark())
				.putExtra("shareurl", Mthemes.get(position).getShareurl()));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		ImageView home_iv_one;
		RelativeLayout relative_layout;
	}
}
