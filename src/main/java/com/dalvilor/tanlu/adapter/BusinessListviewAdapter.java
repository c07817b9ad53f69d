/*
 * Binds RecommendJobs.Job entries into job rows. Each row shows title, salary, settlement type and
 * period, a work-date range, a view count with distance, an optional activity badge, red-packet
 * and insurance markers, up to six text tags, two title icons and a job picture. getView reuses a
 * recycled row's ViewHolder from its tag, then resets each optional view's visibility before
 * deciding from the job whether to show it, so a recycled row carries nothing over. setTimeFormate
 * turns millisecond strings into month.day text and returns a single space as its "no date"
 * result, which the date branches test for. Images load through DisplayUtil.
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

public class BusinessListviewAdapter extends BaseAdapter {
	/**
	 * Scratch reference reassigned on every getView call; it carries no state from one row to the
	 * next.
	 */
	ViewHolder holder = null;

	private Context ct;
	private List<RecommendJobs.Job> recommendJobs;
	public BusinessListviewAdapter(Context ct, List<RecommendJobs.Job> recommendJobs) {
		this.ct = ct;
		this.recommendJobs = recommendJobs;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_listview_item, null);
			holder.tv_job_jstype = (TextView) convertView.findViewById(R.id.tv_job_jstype);
			holder.tv_job_title = (TextView) convertView.findViewById(R.id.tv_job_title);
			holder.tv_job_money = (TextView) convertView.findViewById(R.id.tv_job_money);
			holder.tv_jobs_date = (TextView) convertView.findViewById(R.id.tv_jobs_date);
			//晒工资和国庆的图标
			holder.iv_job_guoqing = (ImageView) convertView.findViewById(R.id.iv_job_guoqing);
			holder.iv_job_man = (ImageView) convertView.findViewById(R.id.iv_job_man);
			
			holder.iv_job_picture = (ImageView) convertView.findViewById(R.id.iv_job_picture);			
			holder.iv_ishanjia=(ImageView) convertView.findViewById(R.id.iv_ishanjia);
			holder.tv_pei=(TextView) convertView.findViewById(R.id.tv_pei);
			holder.tv_mian=(TextView) convertView.findViewById(R.id.tv_mian);
			holder.tv_di=(TextView) convertView.findViewById(R.id.tv_di);
			holder.tv_shu=(TextView) convertView.findViewById(R.id.tv_shu);
			holder.tv_can=(TextView) convertView.findViewById(R.id.tv_can);
			holder.tv_zhu=(TextView) convertView.findViewById(R.id.tv_zhu);
			holder.tv_bao=(TextView) convertView.findViewById(R.id.tv_bao);
			holder.tv_job_read_count=(TextView) convertView.findViewById(R.id.tv_job_read_count);
			holder.tv_jobs_settle=(TextView) convertView.findViewById(R.id.tv_jobs_settle);
			holder.tv_hongbao=(TextView) convertView.findViewById(R.id.tv_hongbao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendJobs.Job job = recommendJobs.get(position);

		// An empty activityicon hides the badge; any other value, null included, shows the badge
		// and loads it through DisplayUtil.displayImage_1.
		if(!"".equals(job.getActivityicon())){
			holder.iv_ishanjia.setVisibility(View.VISIBLE);
			DisplayUtil.displayImage_1(holder.iv_ishanjia, job.getActivityicon(), ct);
		}else if("".equals(job.getActivityicon())){
			holder.iv_ishanjia.setVisibility(View.GONE);
		}
		holder.tv_job_jstype.setText(job.getSettletype());
		
		holder.tv_job_title.setText(job.getTitle());
		holder.tv_job_money.setText(job.getSalary());
		// Dates are compared as formatted month.day text, so two timestamps on the same calendar
		// day at different hours show as a single date. Two different days show as "begin-end". If
		// the begin date is missing, or only the end date is missing, the " " marker is returned
		// and the no-date text is shown.
		if(!" ".equals(setTimeFormate(job.getBegindate())) && setTimeFormate(job.getBegindate()).equals(setTimeFormate(job.getEnddate())) ){
			holder.tv_jobs_date.setText("工作日期 "+setTimeFormate(job.getBegindate()));
		}else if(!" ".equals(setTimeFormate(job.getBegindate())) && !" ".equals(setTimeFormate(job.getEnddate())) ){
			holder.tv_jobs_date.setText("工作日期 "+setTimeFormate(job.getBegindate()) +"-"+setTimeFormate(job.getEnddate()));
		}else{
			holder.tv_jobs_date.setText("工作日期:暂无");
		}
		List<String> labels = job.getLabels();
		// All six tag views are hidden first; the loop below shows again only the ones backed by a
		// non-empty label.
		holder.tv_pei.setVisibility(View.GONE);
		holder.tv_mian.setVisibility(View.GONE);
		holder.tv_di.setVisibility(View.GONE);
		holder.tv_shu.setVisibility(View.GONE);
		holder.tv_can.setVisibility(View.GONE);
		holder.tv_zhu.setVisibility(View.GONE);
		// Any hongbao or insure value other than "1" hides the badge.
		if("1".equals(job.getHongbao())){
			holder.tv_hongbao.setVisibility(View.VISIBLE);
		}else{
			holder.tv_hongbao.setVisibility(View.GONE);
		}
		if("1".equals(job.getInsure())){
			holder.tv_bao.setVisibility(View.VISIBLE);
		}else{
			holder.tv_bao.setVisibility(View.GONE);
		}
		// Label i goes to a fixed view: 0 to tv_can, 1 to tv_zhu, 2 to tv_di, 3 to tv_shu, 4 to
		// tv_mian and 5 to tv_pei. Empty strings leave their view hidden, and labels past index 5
		// are ignored. labels must be non-null.
		for(int i=0;i<labels.size();i++){
			String lab = labels.get(i);
			if(i==0&&!"".equals(lab)  ){
				holder.tv_can.setVisibility(View.VISIBLE);
				holder.tv_can.setText(lab);
			}else if(i==1&&!"".equals(lab)){
				holder.tv_zhu.setVisibility(View.VISIBLE);
				holder.tv_zhu.setText(lab);
			}else if(i==2&&!"".equals(lab)){
				holder.tv_di.setVisibility(View.VISIBLE);
				holder.tv_di.setText(lab);
			}else if(i==3&&!"".equals(lab)){
				holder.tv_shu.setVisibility(View.VISIBLE);
				holder.tv_shu.setText(lab);
			}else if(i==4&&!"".equals(lab)){
				holder.tv_mian.setVisibility(View.VISIBLE);
				holder.tv_mian.setText(lab);
			}else if(i==5&&!"".equals(lab)){
				holder.tv_pei.setVisibility(View.VISIBLE);
				holder.tv_pei.setText(lab);
			}
		}
		// Joins the view count, the fixed suffix, a "/" and the distance; for example, pageview 12
		// and distance "3" give "12人浏览/3".
		holder.tv_job_read_count.setText(job.getPageview()+"人浏览/"+job.getDistance());
		holder.tv_jobs_settle.setText(job.getSettlecircle());
		
		
		//设置“晒工资”和“国庆”的图标
		holder.iv_job_guoqing.setVisibility(View.VISIBLE);
		holder.iv_job_man.setVisibility(View.VISIBLE);
		List<String> titlelabels = job.getTitlelabels();
		// titlelabels must hold at least two entries. An empty first entry hides iv_job_guoqing
		// and an empty second entry hides iv_job_man; both icons were made visible just above, so
		// a recycled row starts fresh.
		if("".equals(titlelabels.get(0))){
			holder.iv_job_guoqing.setVisibility(View.GONE);
		}
		if("".equals(titlelabels.get(1))){
			holder.iv_job_man.setVisibility(View.GONE);
		}
		
		// A null icon sets the default picture directly, which also replaces any image left over
		// from a recycled row.
		if(recommendJobs.get(position).getIcon()!=null){
			DisplayUtil.displayImage(holder.iv_job_picture, recommendJobs.get(position).getIcon(), ct);
		}else{
			holder.iv_job_picture.setImageResource(R.drawable.job_picture_moren);			
		}
		
		return convertView;
	}

	/*
	 * 调整时间格式
	 */

	public String setTimeFormate(String str) {
		// A single space, not an empty string, marks "no date"; getView compares its results
		// against " " to choose a branch.
		String dateStr=" ";
		if (str == null||"".equals(str)) {
			return dateStr;
		}
		// Non-numeric input makes Long.valueOf throw NumberFormatException, and nothing here
		// catches it.
		Long times=Long.valueOf(str);
		// java.sql.Date is built from the milliseconds, and SimpleDateFormat formats it as it
		// would any java.util.Date.
		Date date = new Date(times);

		// Gives a two-digit month, a dot and a two-digit day in the default time zone; for
		// example, the fifth day of the third month becomes "03.05".
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		dateStr = sdf.format(date);

		return dateStr;
	}
	static class ViewHolder {
		ImageView  iv_job_picture, iv_ishanjia,iv_job_guoqing,iv_job_man;
		TextView tv_job_read_count,tv_job_jstype, tv_jobs_settle, tv_job_title, tv_job_money,tv_jobs_date,
		 tv_pei, tv_mian,tv_di,tv_shu,tv_can,tv_zhu,tv_bao,tv_hongbao;
		
	}

}
