/*
 * Binds recommended job entries to list rows. Each row shows settlement type, title, salary, a
 * working-date range, up to six tag labels, insurance and red-packet badges, view count with
 * distance, settlement cycle and images. getView resets each optional view to a default before
 * applying the entry's values, because rows are recycled and would otherwise keep the previous
 * job's state. setTimeFormate turns the millisecond strings for begin and end dates into "MM.dd"
 * text and is called several times per row for the date line.
 */
package com.dalvilor.tanlu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class HomeListviewAdapter extends BaseAdapter {

	private Context ct;
	private List<RecommendJobs.Job> recommendJobs;

	public HomeListviewAdapter(Context ct,
			List<RecommendJobs.Job> recommendJobs) {
		this.ct = ct;
		this.recommendJobs = recommendJobs;
	}

	@Override
	public int getCount() {
		return recommendJobs == null ? 0 : recommendJobs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder field is reused across calls. It is overwritten at the start of each getView
	 * before use.
	 */
	ViewHolder holder = null;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_listview_item, null);
			holder.tv_job_jstype = (TextView) convertView
					.findViewById(R.id.tv_job_jstype);
			holder.tv_job_title = (TextView) convertView
					.findViewById(R.id.tv_job_title);
			holder.tv_job_money = (TextView) convertView
					.findViewById(R.id.tv_job_money);
			holder.tv_jobs_date = (TextView) convertView
					.findViewById(R.id.tv_jobs_date);
			holder.iv_job_guoqing = (ImageView) convertView
					.findViewById(R.id.iv_job_guoqing);
			holder.iv_job_man = (ImageView) convertView
					.findViewById(R.id.iv_job_man);
			holder.iv_job_picture = (ImageView) convertView
					.findViewById(R.id.iv_job_picture);
			holder.iv_ishanjia = (ImageView) convertView
					.findViewById(R.id.iv_ishanjia);
			holder.tv_pei = (TextView) convertView.findViewById(R.id.tv_pei);
			holder.tv_mian = (TextView) convertView.findViewById(R.id.tv_mian);
			holder.tv_di = (TextView) convertView.findViewById(R.id.tv_di);
			holder.tv_shu = (TextView) convertView.findViewById(R.id.tv_shu);
			holder.tv_can = (TextView) convertView.findViewById(R.id.tv_can);
			holder.tv_zhu = (TextView) convertView.findViewById(R.id.tv_zhu);
			holder.tv_bao = (TextView) convertView.findViewById(R.id.tv_bao);
			holder.tv_job_read_count = (TextView) convertView
					.findViewById(R.id.tv_job_read_count);
			holder.tv_jobs_settle = (TextView) convertView
					.findViewById(R.id.tv_jobs_settle);
			holder.tv_hongbao = (TextView) convertView
					.findViewById(R.id.tv_hongbao);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendJobs.Job jobs = recommendJobs.get(position);
		// An entry with a non-empty activity icon shows it through DisplayUtil.displayImage_1, and
		// an empty string hides the icon view.
		if (!"".equals(jobs.getActivityicon())) {
			holder.iv_ishanjia.setVisibility(View.VISIBLE);
			DisplayUtil.displayImage_1(holder.iv_ishanjia,
					jobs.getActivityicon(), ct);
		} else if ("".equals(jobs.getActivityicon())) {
			holder.iv_ishanjia.setVisibility(View.GONE);

		}

		holder.tv_job_jstype.setText(jobs.getSettletype());
		holder.tv_job_title.setText(jobs.getTitle());
		holder.tv_job_money.setText(jobs.getSalary());
		// setTimeFormate returns " " rather than null for a missing time, so the checks compare
		// against " ". Equal days show one date, for example "05.09". Otherwise both are shown,
		// for example "05.09-05.12". The year is not compared.
		if (!" ".equals(setTimeFormate(jobs.getBegindate()))
				&& setTimeFormate(jobs.getBegindate()).equals(
						setTimeFormate(jobs.getEnddate()))) {
			holder.tv_jobs_date.setText("工作日期 "
					+ setTimeFormate(jobs.getBegindate()));

		} else if (!" ".equals(setTimeFormate(jobs.getBegindate()))
				&& !" ".equals(setTimeFormate(jobs.getEnddate()))) {
			holder.tv_jobs_date.setText("工作日期 "
					+ setTimeFormate(jobs.getBegindate()) + "-"
					+ setTimeFormate(jobs.getEnddate()));
		} else {
			// Reached when either date is missing. For example, a begin date with an empty end
			// date lands here, because the first branch then compares a day with " " and the
			// second needs both.
			holder.tv_jobs_date.setText("工作日期:暂无");
		}
		List<String> labels = jobs.getLabels();
		// All six label views are hidden first, so only labels present for this job become
		// visible.
		holder.tv_pei.setVisibility(View.GONE);
		holder.tv_mian.setVisibility(View.GONE);
		holder.tv_di.setVisibility(View.GONE);
		holder.tv_shu.setVisibility(View.GONE);
		holder.tv_can.setVisibility(View.GONE);
		holder.tv_zhu.setVisibility(View.GONE);

		// 显示是否有红包
		if ("1".equals(jobs.getHongbao())) {

			holder.tv_hongbao.setVisibility(View.VISIBLE);
		} else {
			// Any value other than "1" hides the badge. tv_bao
			// below follows the same rule.
			holder.tv_hongbao.setVisibility(View.GONE);
		}

		// 显示是否有保险
		if ("1".equals(jobs.getInsure())) {

			holder.tv_bao.setVisibility(View.VISIBLE);
		} else {
			holder.tv_bao.setVisibility(View.GONE);
		}

		// 显示看餐杂穿的标签
		for (int i = 0; i < labels.size(); i++) {
			String lab = labels.get(i);

			if (i == 0 && !"".equals(lab)) {
				holder.tv_can.setVisibility(View.VISIBLE);
				holder.tv_can.setText(lab);
			} else if (i == 1 && !"".equals(lab)) {
				holder.tv_zhu.setVisibility(View.VISIBLE);
				holder.tv_zhu.setText(lab);
			} else if (i == 2 && !"".equals(lab)) {
				holder.tv_di.setVisibility(View.VISIBLE);
				holder.tv_di.setText(lab);
			} else if (i == 3 && !"".equals(lab)) {
				holder.tv_shu.setVisibility(View.VISIBLE);
				holder.tv_shu.setText(lab);
			} else if (i == 4 && !"".equals(lab)) {
				holder.tv_mian.setVisibility(View.VISIBLE);
				holder.tv_mian.setText(lab);
			} else if (i == 5 && !"".equals(lab)) {
				holder.tv_pei.setVisibility(View.VISIBLE);
				holder.tv_pei.setText(lab);
			}

		}

		// The pageview value and distance are joined, so 12 views and a distance of "3km" read
		// "12人浏览/3km".
		holder.tv_job_read_count.setText(jobs.getPageview() + "人浏览/"
				+ jobs.getDistance());
		holder.tv_jobs_settle.setText(jobs.getSettlecircle());
		// Both title images are shown by default and hidden when their titlelabels entry is empty.
		// Index 0 controls iv_job_guoqing and index 1 controls iv_job_man, so the list needs at
		// least two entries.
		holder.iv_job_guoqing.setVisibility(View.VISIBLE);
		holder.iv_job_man.setVisibility(View.VISIBLE);
		List<String> titlelabels = jobs.getTitlelabels();
		if ("".equals(titlelabels.get(0))) {
			holder.iv_job_guoqing.setVisibility(View.GONE);
		}
		if ("".equals(titlelabels.get(1))) {
			holder.iv_job_man.setVisibility(View.GONE);
		}

		// 设置小图标
		if (recommendJobs.get(position).getIcon() != null) {
			DisplayUtil.displayImage(holder.iv_job_picture, recommendJobs.get(position).getIcon(), ct);
		} else {
			holder.iv_job_picture.setImageResource(R.drawable.job_picture_moren);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_job_jstype, tv_job_title, tv_job_money, tv_jobs_date;
		TextView tv_jobs_settle, tv_job_read_count;
		ImageView iv_job_guoqing, iv_job_man, iv_job_picture;
		TextView tv_pei, tv_mian, tv_di, tv_shu, tv_can, tv_zhu, tv_bao;
		ImageView iv_ishanjia;
		TextView tv_hongbao;
	}

	/**
	 * Returns " " for a null or empty input. Otherwise it parses the string as milliseconds since
	 * the epoch and formats month and day as "MM.dd" in the default time zone. A non-numeric
	 * string makes Long.valueOf throw NumberFormatException.
	 */
	public String setTimeFormate(String time) {
		String date = " ";
		if (time != null && !"".equals(time)) {
			Long timeLong = Long.valueOf(time);
			Date d1 = new Date(timeLong);
			SimpleDateFormat format = new SimpleDateFormat("MM.dd");
			date = format.format(d1);
		}
		return date;
	}

}
