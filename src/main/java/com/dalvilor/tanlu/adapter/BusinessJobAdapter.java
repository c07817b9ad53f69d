/*
 * Binds BusinessJobModel items into business_item rows. Each row shows the company name, title,
 * salary, settlement unit and period, a work-day range, the publish time, the district and an icon
 * fetched by xUtils BitmapUtils. Each getView call either reuses a recycled row's ViewHolder from
 * its tag or inflates a new row, then rewrites the text fields from the model at that position.
 * One BitmapUtils instance is created per adapter and shared by every row, and its placeholder
 * images are configured before each display call.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.BusinessJobModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class BusinessJobAdapter extends BaseAdapter{
	private Context context;
	private List<BusinessJobModel> list;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it carries no state from one row to the
	 * next.
	 */
	ViewHolder viewHolder = null;
	private HttpUtils httpUtils = new HttpUtils();
	private Activity activity;
	
	private BitmapUtils bitmapUtils; 
	
	public BusinessJobAdapter(Context context, List<BusinessJobModel> list,Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		// Created once here and reused for every row, so all icon loads go through one loader.
		this.bitmapUtils = new BitmapUtils(context);
		
	  }
	
	@Override
	public int getCount() {//告诉listview有多少个条目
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
			convertView = inflater.inflate(R.layout.business_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.tvJobTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
			viewHolder.tvBalanceType = (TextView) convertView.findViewById(R.id.tv_balance_type);
			viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
			viewHolder.tvJobSalary = (TextView) convertView.findViewById(R.id.tv_salary);
			viewHolder.tvReleaseTime = (TextView) convertView.findViewById(R.id.tv_release_time);
			viewHolder.tvTradingArea = (TextView) convertView.findViewById(R.id.tv_trading_area);
			viewHolder.tvJobUint=(TextView) convertView.findViewById(R.id.tv_unit);
			convertView.setTag(viewHolder);// 为view设置标签
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position).getTitle();
		viewHolder.tvJobTitle.setText(name);
		String businessName=list.get(position).getCorpname();
		viewHolder.tvName.setText(businessName);
        String salary = list.get(position).getSalary();
        viewHolder.tvJobSalary.setText(salary);
        String settletype=list.get(position).getSettletype();
        viewHolder.tvJobUint.setText(settletype);
        String settlecircle=list.get(position).getSettlecircle();
        viewHolder.tvBalanceType.setText(settlecircle);
        String[] weekDays = list.get(position).getShortworkdays();
        // Only the first and last entries are shown, joined by "-". For example, {"A","B","C"}
        // gives "A-C", a single entry {"A"} gives "A-A", and an empty array clears the text.
        if(weekDays!=null){
        	int weekDaysLong=weekDays.length;
        	if(weekDaysLong>0){
        		viewHolder.tvJobDate.setText(weekDays[0]+"-"+weekDays[weekDaysLong-1]);
        	}else{
        		viewHolder.tvJobDate.setText("");
        	}
        }
        // publishtime is shown as the raw string, with no date formatting applied.
        viewHolder.tvReleaseTime.setText(list.get(position).getPublishtime());
        String district=list.get(position).getDistrict();
        viewHolder.tvTradingArea.setText(district);//配置加载中图片
        // The loading and failure placeholders are both set to the default job picture before each
        // display, so a row shows it while its icon loads or if the icon can't be fetched.
        bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.job_picture_moren));
        
        //配置加载失败时显示的图片
        bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.job_picture_moren));
        //调用display方法   显示两个参数，参数一 控件对象  参数二  网络图片路径
        bitmapUtils.display(viewHolder.ivPicture, list.get(position).getIcon());
		return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation, so later binds of the same row skip
	 * findViewById.
	 */
	private static class ViewHolder {
		//  兼职图片
		ImageView ivPicture;
		
		//  兼职名字
		TextView tvJobTitle;
		
		TextView tvBalanceType;
		//时间
		TextView tvJobDate;
		//发布时间
		TextView tvReleaseTime;
		
		//工作职位所在商圈
		TextView tvTradingArea;
		//发布人
		TextView tvName;
		//薪资
		TextView tvJobSalary;
		//单位
		TextView tvJobUint;
		
	}

}
