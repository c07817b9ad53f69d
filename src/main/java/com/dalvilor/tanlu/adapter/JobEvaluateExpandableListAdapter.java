/*
 * Shows a job's comments in an expandable list as one header group followed by one row per
 * comment. The group count is fixed at one, so only the first entry of groupList is drawn, and its
 * star level sets the header's rating bar. Every comment in childList becomes a child of that
 * single group. Child rows are inflated once and reused through a ViewHolder kept in the view's
 * tag, and each row's texts and rating are refilled from the comment at its child position on
 * every bind.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.CommentModel;

import java.util.List;

/**
 * 向用户展现评论内容的适配器
 * 
 */
public class JobEvaluateExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<JobDetailCommentModel> groupList;
	private List<CommentModel> childList;
	private LayoutInflater inflater;
	/**
	 * Caches the widget lookups of one comment row so that a recycled row skips findViewById; it
	 * is stored as the row's tag.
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
	 * One holder field shared by all calls; each getChildView call points it at the holder of the
	 * row being bound before using it.
	 */
	ViewHolder viewHolder;
	/*
	 * @parms childList 评论列表
	 * @parms groupList 详情信息
	 */
	public JobEvaluateExpandableListAdapter(Context context,
			List<CommentModel> childList,
			List<JobDetailCommentModel> groupList) {
		super();
		this.context = context;
		this.childList = childList;
		this.groupList = groupList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are looked up by childPosition alone, and groupPosition plays no part, which
		// matches the single group.
		return (CommentModel) childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so one is inflated and its widgets
		// are found once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.job_comment_item, null);
			viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tvCommentDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.tvCommentJobType = (TextView) convertView.findViewById(R.id.tv_comment_job_type);
			viewHolder.tvCommentName = (TextView) convertView.findViewById(R.id.tv_comment_name);
			viewHolder.tvCommentScore = (TextView) convertView.findViewById(R.id.tv_comment_score);
			viewHolder.rbComment = (RatingBar) convertView.findViewById(R.id.rb_comment);
			
			// The tag carries the holder to later calls that receive this row as convertView.
			convertView.setTag(viewHolder);
	    } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		viewHolder.tvCommentContent.setText(childList.get(childPosition).getContent());
		viewHolder.tvCommentDate.setText(childList.get(childPosition).getCreatetime());
		viewHolder.tvCommentName.setText(childList.get(childPosition).getName());
		viewHolder.tvCommentScore.setText(childList.get(childPosition).getStarlevel());
		//设置评分
		float ratingBarNum = Integer.valueOf(childList.get(childPosition).getStarlevel()).intValue();
		// The star level is parsed as a whole number and widened to float, so "4" gives a rating
		// of 4.0; text such as "4.5" or an empty string makes Integer.valueOf throw
		// NumberFormatException.
		viewHolder.rbComment.setRating(ratingBarNum);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every comment belongs to the one group, so the child count is the whole list size
		// whatever groupPosition is.
		return childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Exactly one group is reported, so only one header appears however many entries groupList
		// holds.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.job_detail_comment_title, null);
		}
		// No holder is used for the header, so the rating bar is looked up again on every bind.
		RatingBar rbJobEvaluateSorce = (RatingBar) convertView.findViewById(R.id.rb_job_evaluate_sorce);
		// An empty or null star level leaves the bar's current rating untouched; otherwise "3" is
		// parsed to the rating 3.0.
		if(!TextUtils.isEmpty(groupList.get(groupPosition).getStarlevel())){
			float sorce = Integer.parseInt(groupList.get(groupPosition).getStarlevel());
			rbJobEvaluateSorce.setRating(sorce);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}


	
}
