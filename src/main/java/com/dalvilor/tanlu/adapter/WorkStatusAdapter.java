/*
 * Binds a list of work entries to a two-level expandable list. Each WorkDetatilsWorkInfo is a
 * group row showing its status text and date. Its rollcalllist supplies the child rows, which show
 * time, type, address and an optional sign-in image. Group and child counts come straight from the
 * list sizes, and ids are just the positions. The Context used for inflating and image loading is
 * captured in getGroupView, so child rows rely on a group row having been bound first.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Rollcalllist;
import com.dalvilor.tanlu.bean.WorkDetatilsWorkInfo;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.List;

public class WorkStatusAdapter extends BaseExpandableListAdapter{

	/**
	 * Backing list, held by reference; group i's children are mInfo.get(i).rollcalllist, which
	 * must be non-null for every group because counting and binding call size() on it.
	 */
	private List<WorkDetatilsWorkInfo> mInfo;
	/**
	 * Set from the parent view on every getGroupView call and reused by getChildView; it is null
	 * until the first group row is bound.
	 */
	private Context context;
	
	public WorkStatusAdapter(List<WorkDetatilsWorkInfo> info) {
		this.mInfo = info;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if(convertView == null){
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.work_status_child, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_sign_imag = (ImageView) convertView.findViewById(R.id.iv_sign_imag);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder2)convertView.getTag();
		}
		Rollcalllist rollcalllist = mInfo.get(groupPosition).rollcalllist.get(childPosition);
		// Both markers are reset before being set because convertView may be a recycled row that
		// last showed a first or last child.
		holder.tv_top.setVisibility(View.GONE);
		holder.line2.setVisibility(View.GONE);
		// Only the first roll call of a group shows the top header.
		if(childPosition == 0){
			holder.tv_top.setVisibility(View.VISIBLE);
		}
		holder.tv_time.setText(rollcalllist.formatdate);
		holder.tv_type.setText(rollcalllist.typedesc);
		holder.tv_address.setText("点名地点："+rollcalllist.address);
		// An image is shown only when the URL is non-null and non-empty; otherwise the ImageView
		// is hidden so a recycled row does not keep the slot of a previous image.
		if(rollcalllist.imgurl != null && (!"".equals(rollcalllist.imgurl))){
			holder.iv_sign_imag.setVisibility(View.VISIBLE);
			DisplayUtil.displayImageArticle(holder.iv_sign_imag, rollcalllist.imgurl, context);
		}else{
			holder.iv_sign_imag.setVisibility(View.GONE);
		}
		// The closing line goes on the last child only: with three roll calls, childPosition 2
		// equals size() - 1 and shows line2.
		if (childPosition == (mInfo.get(groupPosition).rollcalllist.size() - 1)) {
			holder.line2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mInfo.get(groupPosition).rollcalllist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mInfo.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mInfo.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		// Refreshes the shared context that both this method and getChildView use.
		context = parent.getContext();
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.work_status_group, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
			holder.line1 = convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag(); 
		}
		WorkDetatilsWorkInfo workDetatilsWorkInfo = mInfo.get(groupPosition);
		Drawable drawable;
		holder.tv_pay_status.setText(workDetatilsWorkInfo.statusdesc);
		holder.tv_time.setText(workDetatilsWorkInfo.formatdate);
		// line1 is hidden for group 0 and shown for every later group, set both ways because rows
		// are recycled.
		if (groupPosition == 0) {
			holder.line1.setVisibility(View.GONE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
		}
		// The right-hand drawable on the status text follows the expansion state; setBounds is
		// needed because setCompoundDrawables draws each drawable at its current bounds, which
		// would otherwise be empty.
		if (isExpanded) {
			drawable = context.getResources().getDrawable(R.drawable.workdetails_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_pay_status.setCompoundDrawables(null, null, drawable, null);
        } else {
			Drawable drawable1 = context.getResources().getDrawable(R.drawable.workdetails_down);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.tv_pay_status.setCompoundDrawables(null, null, drawable1, null);
        }
		// This check runs after the arrow choice so that, for an empty group, the placeholder
		// drawable replaces whichever arrow was just set.
		List<Rollcalllist> rollcalllist = mInfo.get(groupPosition).rollcalllist;
		// groups without roll calls show no expand arrow
		if(rollcalllist.size() == 0){
			drawable = context.getResources().getDrawable(R.drawable.no_color_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_pay_status.setCompoundDrawables(null, null, drawable, null);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the group row's views, stored as the row's tag.
	 */
	class ViewHolder{
		TextView tv_time;
		TextView tv_pay_status;
		View line1;
	}
	
	/**
	 * Caches the child row's views; it is separate from ViewHolder because group and child rows
	 * inflate different layouts.
	 */
	class ViewHolder2{
		TextView tv_time;
		TextView tv_top;
		TextView tv_type;
		TextView tv_address;
		ImageView iv_sign_imag;
		View line2;
	}

}
