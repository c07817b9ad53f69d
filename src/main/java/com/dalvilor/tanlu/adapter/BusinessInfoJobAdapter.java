/*
 * Fills each row of a job list from a BusinessJobModel: title, salary, settlement type and period,
 * district, a joined list of short work days, and an icon image loaded through DisplayUtil.
 * getView inflates a row only when no recycled view is passed, caches its child views in a
 * ViewHolder stored as the row's tag, and then sets every shown field from the model at that
 * position. The list is held by reference, so changes to it show up once the adapter is notified
 * or the list redraws.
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
import com.dalvilor.tanlu.bean.BusinessJobModel;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class BusinessInfoJobAdapter extends BaseAdapter{
	private Context context;
	private List<BusinessJobModel> list;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it holds no state from one row to the
	 * next.
	 */
	ViewHolder viewHolder = null;
	private HttpUtils httpUtils = new HttpUtils();
	
	
	public BusinessInfoJobAdapter(Context context, List<BusinessJobModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	  }
	
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parentView) {
		if (convertView == null) {
			
			viewHolder = new ViewHolder(); 	
			convertView = inflater.inflate(R.layout.home_listview_item, null);
			viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_job_picture);
			viewHolder.tvJobTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
			viewHolder.tvBalanceType = (TextView) convertView.findViewById(R.id.tv_job_paymode);
			viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
			viewHolder.tvJobSalary = (TextView) convertView.findViewById(R.id.tv_job_money);
			viewHolder.tvTradingArea = (TextView) convertView.findViewById(R.id.tv_job_address);
			viewHolder.tvJobUint=(TextView) convertView.findViewById(R.id.tv_job_jstype);
			viewHolder.ivJobAddr=(ImageView) convertView.findViewById(R.id.tv_job_addr);
			// The address icon is the same for every row, so it is set once when the row is
			// inflated and stays in place when the row is recycled.
			viewHolder.ivJobAddr.setBackground(context.getResources().getDrawable(R.drawable.adress));
			convertView.setTag(viewHolder);// 为view设置标签
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position).getTitle();
		viewHolder.tvJobTitle.setText(name);
        String salary = list.get(position).getSalary();
        viewHolder.tvJobSalary.setText(salary);
        String settletype=list.get(position).getSettletype();
        viewHolder.tvJobUint.setText(settletype);
        // Forced visible on each bind, whatever settletype holds.
        viewHolder.tvJobUint.setVisibility(View.VISIBLE);
        String settlecircle=list.get(position).getSettlecircle();
        viewHolder.tvBalanceType.setText(settlecircle);
        String[] weekDays = list.get(position).getShortworkdays();
		StringBuilder sb =new StringBuilder();
		// When getShortworkdays() returns null or an empty array, tvJobDate is cleared, so a recycled
		// row does not keep the previous job's dates.
		if (weekDays != null && weekDays.length > 0) {
			// Each day is followed by the one-character separator "、", so {"A","B"} builds "A、B、".
			for(String date:weekDays){
				sb.append(date).append("、");
			}
			String dateStr=sb.toString();
			// Dropping the last character removes the trailing separator, so {"A","B"} ends as
			// "A、B". This works only because the separator is exactly one char long.
			String dateSub=dateStr.substring(0, dateStr.length()-1);
			viewHolder.tvJobDate.setText(dateSub);
		} else {
			viewHolder.tvJobDate.setText("");
		}
        String district=list.get(position).getDistrict();
        viewHolder.tvTradingArea.setText(district);
        // The icon URL is passed to DisplayUtil together with the row's ImageView on every bind,
        // so a recycled row is given the new item's icon.
        DisplayUtil.displayImage(viewHolder.ivPicture, list.get(position).getIcon(), context);
		return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation, so later binds of the same row skip
	 * findViewById.
	 */
	private static class ViewHolder {
		//  兼职图片
		ImageView ivPicture;
		ImageView  ivCollect;
		//地址图标
		ImageView ivJobAddr;
		//兼职标题
		TextView tvJobTitle;
		TextView tvReleaseTime;
		//结算周期
		TextView tvBalanceType;
		//工作日期
		TextView tvJobDate;
		
		//工作职位所在区
		TextView tvTradingArea;
		//薪资
		TextView tvJobSalary;
		//结算单位
		TextView tvJobUint;

		
	}

}
