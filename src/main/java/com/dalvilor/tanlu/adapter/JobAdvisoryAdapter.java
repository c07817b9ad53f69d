/*
 * Shows a list of advisory exchanges in one row layout, each pairing the user's question with an
 * optional answer. getView reads the answer and question from each MyAdvisoryCommunicationlist and
 * shows or hides the answer block depending on whether an answer exists. It then fills names,
 * timestamps formatted by Timestamp.getDateToString, and text. Avatars are loaded through XBitmap
 * into CircularImage views, and only when a URL is present.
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
import com.dalvilor.tanlu.bean.MyAdvisoryAnswer;
import com.dalvilor.tanlu.bean.MyAdvisoryCommunicationlist;
import com.dalvilor.tanlu.bean.MyAdvisoryQuestion;
import com.dalvilor.tanlu.util.XBitmap;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.Timestamp;

import java.util.List;

public class JobAdvisoryAdapter extends BaseAdapter {
	private List<MyAdvisoryCommunicationlist> list;
	private Context context;

	public JobAdvisoryAdapter(List<MyAdvisoryCommunicationlist> list,
			Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the actual entry, so callers can read the exchange at a
		// tapped position.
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
			// Inflates from the constructor's context rather than the parent's, with no parent
			// attached.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layotu_job_advisory, null);
			// The ViewHolder constructor performs all findViewById lookups once per inflated row,
			// and recycled rows reuse them through the tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAdvisoryCommunicationlist communicationlist = list.get(position);
		MyAdvisoryAnswer answer = communicationlist.getAnswer();
		// Answer fields are bound only when an answer exists. The container is hidden when
		// answer is null.
		if (answer != null) {
			holder.layout_answer_container.setVisibility(View.VISIBLE);
			// 显示坦露回答内容
			if (answer.getCorplogo() != null) {
				// When the logo URL is null, no load starts and the image view is left as it was.
				XBitmap.displayImage(holder.iv_tanlu_icon, answer.getCorplogo(),
						context);
			}
			holder.tv_tanlu_name.setText(answer.getCorpname());
			holder.tv_tanlu_date
					.setText(Timestamp.getDateToString(answer.getAtime()));
			holder.tv_tanlu_content.setText(answer.getAcontent());
		} else {
			holder.layout_answer_container.setVisibility(View.GONE);
		}

		// 显示自己提问的内容
		MyAdvisoryQuestion question = communicationlist.getQuestion();
		if (question.getUserheadimg() != null) {
			XBitmap.displayImage(holder.iv_user_icon,
					question.getUserheadimg(), context);
		}
		// The user's phone value is shown in the name field.
		holder.tv_user_name.setText(question.getUserphone());
		holder.tv_user_date.setText(Timestamp
				.getDateToString(question.getQtime()));
		holder.tv_user_content.setText(question.getQcontent());
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_answer_container;
		CircularImage iv_tanlu_icon;
		CircularImage iv_user_icon;
		TextView tv_user_name;
		TextView tv_tanlu_name;
		TextView tv_user_date;
		TextView tv_tanlu_date;
		TextView tv_user_content;
		TextView tv_tanlu_content;

		/**
		 * Each id must exist in layotu_job_advisory. The casts assume CircularImage for both icons
		 * and LinearLayout for the answer container.
		 */
		public ViewHolder(View view) {
			layout_answer_container = (LinearLayout) view
					.findViewById(R.id.layout_answer_container);
			iv_tanlu_icon = (CircularImage) view
					.findViewById(R.id.iv_tanlu_icon);
			iv_user_icon = (CircularImage) view.findViewById(R.id.iv_user_icon);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_tanlu_name = (TextView) view.findViewById(R.id.tv_tanlu_name);
			tv_user_date = (TextView) view.findViewById(R.id.tv_user_date);
			tv_tanlu_date = (TextView) view.findViewById(R.id.tv_tanlu_date);
			tv_user_content = (TextView) view.findViewById(R.id.tv_user_content);
			tv_tanlu_content = (TextView) view
					.findViewById(R.id.tv_tanlu_content);
		}
	}

}
