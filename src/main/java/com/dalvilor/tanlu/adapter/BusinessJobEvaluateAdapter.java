/*
 * Shows each BusinessJobCommentModel as a review row: job title, a star RatingBar plus the raw
 * star text, reviewer name, content and a formatted creation time. getView reuses recycled rows
 * through a ViewHolder kept in the tag and rebinds every field on each call. Malformed star or
 * time values are caught and logged, so one bad entry does not stop the list from drawing; the row
 * then shows a zero rating or an empty date.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.BusinessJobCommentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BusinessJobEvaluateAdapter extends BaseAdapter{
	private Context context;
	private List<BusinessJobCommentModel> list;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it carries no state from one row to the
	 * next.
	 */
	ViewHolder viewHolder = null;
			
	public BusinessJobEvaluateAdapter(Context context,List<BusinessJobCommentModel> list) {
		this.context=context; 
		this.list=list;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup groupView) {
		if (convertView == null) {
			
			viewHolder = new ViewHolder(); 	
			convertView = inflater.inflate(R.layout.business_job_evaluate_item, null);
			viewHolder.tvBusinessJob = (TextView) convertView.findViewById(R.id.tv_business_job);
			viewHolder.tvBusinessJobEvaluateSorce = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_number);
			viewHolder.rbBusinessJobEvaluate = (RatingBar) convertView.findViewById(R.id.rb_business_job_evaluate);
			viewHolder.tvBusinessJobEvaluatePeople = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_people);
			viewHolder.tvBusinessJobEvaluateDate = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_date);
			viewHolder.tvBusinessJobEvaluateContent = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_content);
			convertView.setTag(viewHolder);// 为view设置标签
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvBusinessJob.setText(list.get(position).getJobtitle());
		// A non-numeric starlevel is logged and skipped. An empty one also skips setRating, so in
		// both cases the bar is left at zero rather than keeping a recycled row's rating.
		viewHolder.rbBusinessJobEvaluate.setRating(0);
		try {
			if(!TextUtils.isEmpty(list.get(position).getStarlevel())){
				// Float.parseFloat takes decimal text, so "4.5" sets a rating of 4.5.
				float sorce=Float.parseFloat(list.get(position).getStarlevel());
				viewHolder.rbBusinessJobEvaluate.setRating(sorce);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw starlevel string is shown unchanged next to the bar, so a value the bar could
		// not parse still appears here as text.
		viewHolder.tvBusinessJobEvaluateSorce.setText(list.get(position).getStarlevel());
		viewHolder.tvBusinessJobEvaluateContent.setText(list.get(position).getContent());
		viewHolder.tvBusinessJobEvaluatePeople.setText(list.get(position).getName());
		String dateStr=list.get(position).getCreatetime();
		// createtime is epoch milliseconds. Long.valueOf throws NumberFormatException here on a
		// null or non-numeric value; it is logged and the date is shown empty.
		String dateSdf="";
		try {
			Long dateL=Long.valueOf(dateStr);
			Date date=new Date(dateL);
			// The pattern gives year-month-day and 24-hour time with seconds in the default time
			// zone. A new formatter is built for each row rather than kept in a shared field.
			SimpleDateFormat    sdf      =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );    
			dateSdf=sdf.format(date);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		viewHolder.tvBusinessJobEvaluateDate.setText(dateSdf);
		return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation, so later binds of the same row skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView tvBusinessJob,tvBusinessJobEvaluateSorce,tvBusinessJobEvaluatePeople,tvBusinessJobEvaluateDate,tvBusinessJobEvaluateContent;
		RatingBar rbBusinessJobEvaluate;
		
	}

}
