/*
 * Renders one payroll per list row: total, base salary, bonus and deduction with a currency
 * suffix, a remark, the payment status, and a nested breakdown with one inflated row per work
 * date. Each getView clears and rebuilds that breakdown container, so a recycled row never keeps
 * the previous payroll's dates. Payment time and type are shown for paid records and hidden for
 * pending ones. Two public helpers turn epoch-millisecond strings into date or time text.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.PayWorkdates;
import com.dalvilor.tanlu.bean.Payrolls;
import com.dalvilor.tanlu.bean.WorkDetatilsWorkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WrokDetailsAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount treats null as empty, and getView reads items by position.
	 */
	private List<Payrolls> payrolls;

	public WrokDetailsAdapter(List<Payrolls> payrolls) {
		this.payrolls = payrolls;
	}

	@Override
	public int getCount() {
		return payrolls != null ? payrolls.size():0;
	}

	@Override
	public WorkDetatilsWorkInfo getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_time_item, null);
			holder.tv_total_salary = (TextView) convertView.findViewById(R.id.tv_total_salary);
			holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
			holder.tv_workstatus = (TextView) convertView.findViewById(R.id.tv_workstatus);
			holder.tv_bonus = (TextView) convertView.findViewById(R.id.tv_bonus);
			holder.tv_fine = (TextView) convertView.findViewById(R.id.tv_fine);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
			holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.ll_pay_time_container = (LinearLayout) convertView.findViewById(R.id.ll_pay_time_container);
			holder.ll_pay_type_container = (LinearLayout) convertView.findViewById(R.id.ll_pay_type_container);
			holder.ll_salary_details = (LinearLayout) convertView.findViewById(R.id.ll_salary_details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A recycled row keeps the child views from its previous payroll, so the breakdown is
		// emptied and both pay containers are made visible again before binding.
		holder.ll_salary_details.removeAllViews();
		holder.ll_pay_time_container.setVisibility(View.VISIBLE);
		holder.ll_pay_type_container.setVisibility(View.VISIBLE);
		
		Payrolls payroll = payrolls.get(position);
		holder.tv_total_salary.setText(payroll.paysalary);
		holder.tv_salary.setText(payroll.basesalary+"元");
		holder.tv_bonus.setText(payroll.bonus+"元");
		holder.tv_fine.setText(payroll.deduction+"元");
		// A null or empty remark falls back to a fixed literal; equals on the empty literal
		// returns false for null, so the null test after it still catches that case.
		if(!"".equals(payroll.remark) && payroll.remark != null){
			holder.tv_reason.setText(payroll.remark);
		}else {
			holder.tv_reason.setText("无");
		}
		// Status "1" is paid and shows the pay time and type, and status "0" is pending and hides
		// both containers; any other value leaves them visible from the reset above.
		if("1".equals(payroll.paystatus)){
			holder.tv_workstatus.setText("已支付");
			holder.ll_pay_time_container.setVisibility(View.VISIBLE);
			holder.ll_pay_type_container.setVisibility(View.VISIBLE);
			holder.tv_pay_time.setText(payroll.formatpaytime);
			
			holder.tv_pay_type.setText(payroll.paytypedesc);
		}else if("0".equals(payroll.paystatus)){
			holder.tv_workstatus.setText("待支付");
			holder.ll_pay_time_container.setVisibility(View.GONE);
			holder.ll_pay_type_container.setVisibility(View.GONE);
		}
		
		List<PayWorkdates> workdates = payroll.workdates;
		
		// A null workdates list leaves the breakdown empty.
		if(workdates != null){
			// one row per work date in the salary breakdown
			for (int i = 0; i < workdates.size(); i++) {
				PayWorkdates payWorkdates = workdates.get(i);
				// Inflating with a null root means the item's own root layout params are not
				// applied when it is added to the container.
				View view = LayoutInflater.from(context).inflate(R.layout.salary_details_item, null);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
				
				// Each field is set only when it is non-null; a fresh view is inflated per date,
				// so a skipped field keeps the layout's default text.
				if(payWorkdates.formatdate != null){
					tv_date.setText(payWorkdates.formatdate);
				}
				if(payWorkdates.workload != null){
					tv_time.setText(payWorkdates.workload);
				}
				if(payWorkdates.salary != null){
					tv_money.setText(payWorkdates.salary+"元");
				}
				holder.ll_salary_details.addView(view);	
			}
			
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_total_salary;
		TextView tv_salary;
		TextView tv_workstatus;
		TextView tv_bonus;
		TextView tv_fine;
		TextView tv_reason;
		TextView tv_pay_time;
		TextView tv_pay_type;
		LinearLayout ll_pay_time_container;
		LinearLayout ll_pay_type_container;
		LinearLayout ll_salary_details;
	}
	
	/**
	 * Parses epoch milliseconds and formats year, month and day with literal separators in the
	 * default time zone; a null or non-numeric input throws NumberFormatException.
	 */
	public String setDateFormat(String dataStr){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Long lo = Long.valueOf(dataStr);
		Date date = new Date(lo);
		return sdf.format(date);
	}
	
	/**
	 * Uses the same parsing but gives 24-hour hours and minutes, so 2:05 in the afternoon prints
	 * as 14:05.
	 */
	public String setFormat(String dataStr){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Long lo = Long.valueOf(dataStr);
		Date date = new Date(lo);
		return sdf.format(date);
	}
}
