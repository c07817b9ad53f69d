/*
 * Binds each job comment to a row showing its content, a formatted date, the author's name and the
 * star level, both as text and in a read-only rating bar. The job title passed at construction
 * appears as the job type on every row. Rows are reused through a ViewHolder stored in the view's
 * tag, so every field is set again on each bind.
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
import com.dalvilor.tanlu.bean.CommentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobEvaluateListAdapter extends BaseAdapter {
	
	private List<CommentModel> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the looked-up widgets of one row and is kept in that row's tag.
	 */
	private static class ViewHolder {
		TextView tvCommentContent;
		TextView tvCommentDate;
		TextView tvCommentJobType;
		TextView tvCommentName;
		TextView tvCommentScore;
		RatingBar rbComment;
	}
	/**
	 * Shared across calls and pointed at the holder of the row being bound in each getView.
	 */
	ViewHolder viewHolder;
	/**
	 * The same text is shown on every row, whatever the comment.
	 */
	private String jobTitle;
	public JobEvaluateListAdapter(Context context, List<CommentModel> list, String jobTitle) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.jobTitle = jobTitle;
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
		// A new row is inflated and its widgets are looked up once; a recycled row hands back its
		// holder through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.job_comment_item, null);
			viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tvCommentDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.tvCommentJobType = (TextView) convertView.findViewById(R.id.tv_comment_job_type);
			viewHolder.tvCommentName = (TextView) convertView.findViewById(R.id.tv_comment_name);
			viewHolder.tvCommentScore = (TextView) convertView.findViewById(R.id.tv_comment_score);
			viewHolder.rbComment = (RatingBar) convertView.findViewById(R.id.rb_comment);
			// Disabling the bar keeps it display-only, so touches cannot change the shown score.
			viewHolder.rbComment.setEnabled(false);
			convertView.setTag(viewHolder);
	    } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		viewHolder.tvCommentContent.setText(list.get(position).getContent());
		// createtime is epoch milliseconds as decimal text. Long.valueOf throws on null or
		// non-numeric text; that is logged and the date is shown empty. For example "1000" is one
		// second after the epoch, formatted in the device's default time zone.
		String dateStr = list.get(position).getCreatetime();
		String dateSdf = "";
		try {
			Long dateL = Long.valueOf(dateStr);
			Date date = new Date(dateL);
			// A new formatter is built for each bind and writes the date as year-month-day, then
			// hours, minutes and seconds on a 24-hour clock.
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateSdf = sdf.format(date);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// If parsing failed, dateSdf is still empty, which also clears any date left over from a
		// recycled row.
		viewHolder.tvCommentDate.setText(dateSdf);
		viewHolder.tvCommentName.setText(list.get(position).getName());
		viewHolder.tvCommentScore.setText(list.get(position).getStarlevel());
		// Float parsing allows fractional levels such as "4.5". An empty level leaves the bar at
		// zero rather than keeping a recycled row's rating.
		viewHolder.rbComment.setRating(0);
		if(!TextUtils.isEmpty(list.get(position).getStarlevel())){
			// Non-empty text that is not a number makes Float.valueOf throw NumberFormatException,
			// which is not caught here.
			float ratingBarNum = Float.valueOf(list.get(position).getStarlevel());
			
			viewHolder.rbComment.setRating(ratingBarNum);
		}
		
		viewHolder.tvCommentJobType.setText(jobTitle);
		
		return convertView;
	}

}
