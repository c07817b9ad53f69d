/*
 * Shows a grid of date cells, each a CheckBox bound to a ResumeDateForThirty, and a click leaves
 * exactly one date selected. Each cell's look follows the item's fields: placeholder entries are
 * blank and disabled, status "1" gets the working-day background and green text, and the
 * dateChecked flag gives the selected look. Clicking an unchecked cell marks that item via
 * setSingleCheck, which clears all others and redraws the grid. It then reports the formatted date
 * and position to the OnGetWaitDateListener. After a checked cell is bound, a Timer task posts to
 * the Handler 80 ms later to play a scale animation on it.
 */
package com.dalvilor.tanlu.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.OnGetWaitDateListener;
import com.dalvilor.tanlu.bean.ResumeDateForThirty;
import com.dalvilor.tanlu.bean.Weekday_Filter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Work_GridViewAdapter extends BaseAdapter {

	/**
	 * Backing list; the dateChecked flags on its items hold the selection, so binding reads them
	 * rather than any CheckBox state.
	 */
	private List<ResumeDateForThirty> mList;
	private OnGetWaitDateListener mListener;
	private List<CheckBox> ch = new ArrayList<CheckBox>();
	private Weekday_Filter choice;

	public Work_GridViewAdapter(List<ResumeDateForThirty> mList,
			OnGetWaitDateListener mListener) {
		super();
		this.mList = mList;
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Weekday_Filter getChoiceDate() {
		return choice;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.work_gridview_adapter, null);

			holder = new ViewHolder();
			holder.tv_date = (CheckBox) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ch.add(holder.tv_date);
		// Tags the CheckBox with its current item under the tv_date id; the delayed handler reads
		// this tag to check whether the view still shows a checked date.
		holder.tv_date.setTag(R.id.tv_date, mList.get(position));
		// Enabled state, text, check and colour are reset first because convertView may be a
		// recycled cell from another date.
		holder.tv_date.setEnabled(true);
		holder.tv_date.setText("");
		holder.tv_date.setChecked(false);
		holder.tv_date.setTextColor(Color.parseColor("#666666"));

		final ResumeDateForThirty dateFilter = mList.get(position);

		// Entries whose date equals the literal marker stay blank and disabled; every other date
		// string must hold epoch milliseconds, since dateToStr parses it with Long.valueOf.
		if ("无".equals(dateFilter.date)) {
			holder.tv_date.setEnabled(false);
		} else {
			// show only the day of month
			holder.tv_date
					.setText(dateToStr(dateFilter.date).substring(
							dateToStr(dateFilter.date).lastIndexOf("-") + 1,
							dateToStr(dateFilter.date).length()));
			// When istoday equals the literal flag, a fixed label replaces the day number.
			if ("是".equals(dateFilter.istoday)) {
				holder.tv_date.setText("今天");
			}
		}

		// Status "1" marks a working day with its own background and green text; every other
		// status uses the normal selector background and grey text.
		if ("1".equals(dateFilter.status)) {
			holder.tv_date.setBackground(parent.getContext().getResources()
					.getDrawable(R.drawable.for_thirty_day_is_work));
			holder.tv_date.setTextColor(Color.parseColor("#14ae67"));
		} else {
			holder.tv_date.setBackground(parent.getContext().getResources()
					.getDrawable(R.drawable.check_select));
			holder.tv_date.setTextColor(Color.parseColor("#666666"));
		}

		// A selected date overrides the status styling with the selector background and white
		// text, and is disabled so a second click cannot uncheck it; otherwise the text colour
		// falls back to the status colour.
		if (dateFilter.dateChecked) {
			holder.tv_date.setBackground(parent.getContext().getResources()
					.getDrawable(R.drawable.check_select));
			holder.tv_date.setChecked(true);
			holder.tv_date.setEnabled(false);
			holder.tv_date.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.tv_date.setChecked(false);
			holder.tv_date.setTextColor(Color.parseColor("1".equals(dateFilter.status) ? "#14ae67" : "#666666"));
		}

		final ViewHolder holder1 = holder;

		holder.tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A CheckBox toggles its own state before onClick runs, so isChecked() here is the
				// state after the click.
				if (holder1.tv_date.isChecked()) {
					dateFilter.dateChecked = true;
					ScaleAnimation myAnimation_Scale = new ScaleAnimation(1f,
							1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(280);
					// Clears every other item's flag and calls notifyDataSetChanged, so all cells
					// rebind with the new single selection.
					setSingleCheck(position);
					mListener.OnGetWatiDate(dateToStr(dateFilter.date),
							position);
				} else {
					dateFilter.dateChecked = false;
				}
			}
		});

		if (dateFilter.dateChecked) {
			// animate the checked date shortly after it is laid out
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					message.obj = holder1.tv_date;
					handler.sendMessage(message);
				}
			}, 80);
		}
		return convertView;
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that constructed the adapter; it receives the what == 1 messages carrying a CheckBox from
	 * the delayed timer tasks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CheckBox checkBox = (CheckBox) msg.obj;
				// Skips the animation if, during the 80 ms delay, the view was rebound to an item
				// that is no longer checked.
				if (!((ResumeDateForThirty) checkBox.getTag(R.id.tv_date)).dateChecked) {
					return;
				}
				checkBox.setChecked(true);
				checkBox.setTextColor(Color.parseColor("#ffffff"));
				ScaleAnimation myAnimation_Scale = new ScaleAnimation(1f, 1.5f,
						1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				myAnimation_Scale.setDuration(280);
				// Scales from 1x to 1.5x about the cell's centre over 280 ms; fillAfter is not
				// set, so the cell returns to its normal size afterwards.
				checkBox.startAnimation(myAnimation_Scale);
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * A single Timer whose background thread runs the delayed tasks from getView; those tasks only
	 * post to handler and leave the views untouched.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	class ViewHolder {
		CheckBox tv_date;
	}

	/**
	 * Example: clicking position 3 leaves dateChecked true on item 3 only and false on every other
	 * item.
	 */
	private void setSingleCheck(int position) {
		for (int i = 0; i < mList.size(); i++) {
			ResumeDateForThirty weekday_Filter = mList.get(i);
			if (i != position) {
				weekday_Filter.dateChecked = false;
			} else {
				weekday_Filter.dateChecked = true;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Parses the string as epoch milliseconds and formats it as yyyy-MM-dd in the default time
	 * zone; a null or non-numeric input throws NumberFormatException.
	 */
	public String dateToStr(String datestr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Long l = Long.valueOf(datestr);
		Date date = new Date(l);
		return formatter.format(date);
	}

	public String dateToStr2() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		return formatter.format(date);
	}

}
