/*
 * Shows Student_Message items as rows of sending time and text. getView reuses recycled rows
 * through a tagged ViewHolder, and each message's time passes through formatTime before it is
 * shown, so numeric and non-numeric times can both appear.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Student_Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 提醒消息列表：每行一条消息，发送时间和正文。
 */
public class Message_Stu_Adapter extends BaseAdapter {

	private Activity activity;
	private List<Student_Message> list;

	public Message_Stu_Adapter(Activity activity, List<Student_Message> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching it keeps the item layout's own size
			// attributes.
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_stu_item, parent, false);
			holder = new ViewHolder();
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Student_Message message = list.get(position);
		// The time goes through formatTime, so a value that is not a number is shown as it came.
		holder.tv_msg_time.setText(formatTime(message.getTime()));
		holder.tv_msg_content.setText(message.getContent());
		return convertView;
	}

	/** 毫秒时间戳转 "yyyy-MM-dd HH:mm"，不是数字时原样显示 */
	private String formatTime(String time) {
		try {
			// A new formatter is built on every call and uses the device's default time zone; a
			// null time also makes parseLong throw NumberFormatException, so it returns null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			// For example "12:30" is not a number, so it is shown unchanged.
			return time;
		}
	}

	class ViewHolder {
		TextView tv_msg_time, tv_msg_content;
	}
}
