/*
 * Binds Comments beans to rows with a view holder: each row's views are looked up once when the
 * row is inflated and are read back from its tag after that. The same star text feeds both the
 * number label and, through parseStar, the rating bar, so a non-numeric value still shows as text
 * but draws zero stars. Time strings go through formatTime, which falls back to the raw text.
 */
package com.dalvilor.tanlu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Comments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收到的评价列表：每行显示职位名称、星级、评价人、时间和评价内容。数据由 setData 给出。
 */
public class AppriseAdapter extends BaseAdapter {

	/**
	 * Never null: it starts empty and setData replaces null with an empty list.
	 */
	private List<Comments> list = new ArrayList<Comments>();

	/** 换上新的数据并刷新列表；null 当作空列表 */
	public void setData(List<Comments> list) {
		// The caller's list is kept rather than copied, so its later changes show up on the next
		// notify.
		this.list = list == null ? new ArrayList<Comments>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comments getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the row itself; the parent is
			// still passed so the layout parameters apply.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_job_evaluate_item, parent, false);
			holder = new ViewHolder();
			holder.tvJob = (TextView) convertView.findViewById(R.id.tv_business_job);
			holder.tvStar = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_number);
			holder.rbStar = (RatingBar) convertView.findViewById(R.id.rb_business_job_evaluate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_people);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_business_job_evaluate_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comments comment = list.get(position);
		holder.tvJob.setText(comment.getJobtitle());
		holder.rbStar.setRating(parseStar(comment.getStarlevel()));
		// The raw text is shown unchanged next to the bar, even when parseStar turned it into 0.
		holder.tvStar.setText(comment.getStarlevel());
		holder.tvName.setText(comment.getName());
		holder.tvDate.setText(formatTime(comment.getCreatetime()));
		holder.tvContent.setText(comment.getContent());
		return convertView;
	}

	/** 星级文本转成数字，空或不是数字时为 0 */
	private float parseStar(String starlevel) {
		if (TextUtils.isEmpty(starlevel)) {
			return 0;
		}
		try {
			// For example "4.5" gives 4.5 stars and "abc" gives 0.
			return Float.parseFloat(starlevel);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 毫秒时间戳显示为 yyyy-MM-dd HH:mm；不是数字时原样显示 */
	private String formatTime(String createtime) {
		if (TextUtils.isEmpty(createtime)) {
			return "";
		}
		try {
			// The pattern uses the device's default time zone and locale; a string that is not a
			// whole number is returned unchanged by the catch below.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(createtime)));
		} catch (NumberFormatException e) {
			return createtime;
		}
	}

	static class ViewHolder {
		TextView tvJob, tvStar, tvName, tvDate, tvContent;
		RatingBar rbStar;
	}
}
