/*
 * Binds a list of nearby jobs to list-view rows, one recycled row layout per job. The constructor
 * keeps the context, the job list and a LayoutInflater. getCount sizes the list from the job list.
 * getView inflates or reuses a row, keeps its child views in a ViewHolder stored in the row's tag,
 * and fills every child from the job at that position. Because rows are recycled, getView first
 * hides the four label views and then turns on only those whose label appears in the job's labels.
 */
package com.dalvilor.tanlu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.NearByJob;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.List;

public class NearByAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference and not copied, so changes the caller makes to it show up
	 * after notifyDataSetChanged.
	 */
	private List<NearByJob.Job> NearByJobs; // 定义集合list
	private Context ct; // 定义上下文对象
	private LayoutInflater inflater; // 定义一个“填充器”

	// 定义一个内部类，这样可以减少getView方法中每次findViewById时所带来的开销
	static class ViewHolder {
		TextView tv_job_date;
		TextView tv_job_paymode;
		TextView tv_job_jstype;
		TextView tv_job_title;
		TextView tv_job_shu;
		TextView tv_job_zhu;
		TextView tv_job_can;
		ImageView tv_job_man;
		TextView tv_job_address;
		ImageView iv_job_picture;
		TextView tv_job_status;
		TextView tv_job_money;
	}

	/**
	 * This is an instance field rather than a local. Each getView call overwrites it with the
	 * holder of the row being bound, so it only has meaning during that call.
	 */
	NearByAdapter.ViewHolder holder = null;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 * @param NearByJobs
	 *            所要显示的职位列表
	 */
	public NearByAdapter(Context ct, List<NearByJob.Job> NearByJobs) {
		this.ct = ct;
		this.NearByJobs = NearByJobs;
		// 获得LayoutInflater对象,ct.getSystemService()函数配合the Context.LAYOUT_INFLATER_SERVICE
		// 参数完成得到LayoutInflater对象这一工作。
		this.inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return NearByJobs == null ? 0 : NearByJobs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView为空时使用LayoutInflater对象来装载自己定义好的布局
		if (convertView == null) {
			// 实例化一个ViewHolder对象
			this.holder = new ViewHolder();
			// 使用inflater填充器将写好的布局转换成一个view对象
			convertView = this.inflater.inflate(R.layout.home_listview_item, null);
			holder.tv_job_date = (TextView) convertView.findViewById(R.id.tv_job_date);
			holder.tv_job_paymode = (TextView) convertView.findViewById(R.id.tv_job_paymode);
			holder.tv_job_jstype = (TextView) convertView.findViewById(R.id.tv_job_jstype);
			holder.tv_job_title = (TextView) convertView.findViewById(R.id.tv_job_title);
			holder.tv_job_shu = (TextView) convertView.findViewById(R.id.tv_shu);
			holder.tv_job_zhu = (TextView) convertView.findViewById(R.id.tv_zhu);
			holder.tv_job_can = (TextView) convertView.findViewById(R.id.tv_can);
			holder.tv_job_man = (ImageView) convertView.findViewById(R.id.iv_job_man);
			holder.tv_job_address = (TextView) convertView.findViewById(R.id.tv_job_address);
			holder.iv_job_picture = (ImageView) convertView.findViewById(R.id.iv_job_picture);
			holder.tv_job_money = (TextView) convertView.findViewById(R.id.tv_job_money);
			// 将holder保存至convertView的tag中
			convertView.setTag(holder);
		} else {
			// convertView不为null的时候将其绑定的Tag值也就是之前的holder对象取出来。
			this.holder = (NearByAdapter.ViewHolder) convertView.getTag();
		}
		// The workday value's toString has its square brackets removed and its commas turned into
		// spaces. A value printing as "[12,13]" shows as "12 13", and one printing as "[12, 13]"
		// shows as "12  13" with two spaces.
		holder.tv_job_date.setText(NearByJobs.get(position).getShortworkdays().toString().replace("[", "")
				.replace("]", "").replace(",", " "));
		holder.tv_job_paymode.setText(NearByJobs.get(position).getSettlecircle());
		holder.tv_job_jstype.setText(NearByJobs.get(position).getSettletype());
		holder.tv_job_title.setText(NearByJobs.get(position).getTitle());

		// All four label views are reset to GONE first, because a recycled row still carries the
		// visibility from the job it showed before. The checks below then show only the labels
		// this job has.
		holder.tv_job_shu.setVisibility(View.GONE);
		holder.tv_job_zhu.setVisibility(View.GONE);
		holder.tv_job_can.setVisibility(View.GONE);
		holder.tv_job_man.setVisibility(View.GONE);

		if (NearByJobs.get(position).getLabels().contains("满")) {
			holder.tv_job_man.setVisibility(View.VISIBLE);
		}
		if (NearByJobs.get(position).getLabels().contains("暑")) {
			holder.tv_job_shu.setVisibility(View.VISIBLE);
		}
		if (NearByJobs.get(position).getLabels().contains("住")) {
			holder.tv_job_zhu.setVisibility(View.VISIBLE);
		}
		if (NearByJobs.get(position).getLabels().contains("餐")) {
			holder.tv_job_can.setVisibility(View.VISIBLE);
		}

		holder.tv_job_address.setText(NearByJobs.get(position).getDistance());
		// The pay-mode background follows the settlement text: each of the four known values
		// selects its own drawable, and any other value sets no background here.
		if ("日结".equals(NearByJobs.get(position).getSettlecircle())) {
			// setBackground exists only from API level 16, so older devices use
			// setBackgroundDrawable with the same drawable.
			if (Build.VERSION.SDK_INT < 16) {
				holder.tv_job_paymode.setBackgroundDrawable(this.ct.getResources().getDrawable(R.drawable.rijie));
			} else {
				holder.tv_job_paymode.setBackground(this.ct.getResources().getDrawable(R.drawable.rijie));
			}
		} else if ("月结".equals(NearByJobs.get(position).getSettlecircle())) {
			if (Build.VERSION.SDK_INT < 16) {
				holder.tv_job_paymode.setBackgroundDrawable(this.ct.getResources().getDrawable(R.drawable.yuejie));
			} else {
				holder.tv_job_paymode.setBackground(this.ct.getResources().getDrawable(R.drawable.yuejie));
			}
		} else if ("周结".equals(NearByJobs.get(position).getSettlecircle())) {
			if (Build.VERSION.SDK_INT < 16) {
				holder.tv_job_paymode.setBackgroundDrawable(this.ct.getResources().getDrawable(R.drawable.zhoujie));
			} else {
				holder.tv_job_paymode.setBackground(this.ct.getResources().getDrawable(R.drawable.zhoujie));
			}
		} else if ("完工结算".equals(NearByJobs.get(position).getSettlecircle())) {
			if (Build.VERSION.SDK_INT < 16) {
				holder.tv_job_paymode.setBackgroundDrawable(this.ct.getResources().getDrawable(R.drawable.wanjie));
			} else {
				holder.tv_job_paymode.setBackground(this.ct.getResources().getDrawable(R.drawable.wanjie));
			}
		}
		holder.tv_job_money.setText(NearByJobs.get(position).getSalary());
		// A job with an icon has its image loaded through DisplayUtil with the adapter's context.
		// A null icon falls back to the bundled default picture, which also replaces any image
		// left on a recycled row.
		if (NearByJobs.get(position).getIcon() != null) {
			DisplayUtil.displayImage(holder.iv_job_picture, NearByJobs.get(position).getIcon(), this.ct);
		} else {
			holder.iv_job_picture.setImageResource(R.drawable.job_picture_moren);
		}
		return convertView;
	}
}
