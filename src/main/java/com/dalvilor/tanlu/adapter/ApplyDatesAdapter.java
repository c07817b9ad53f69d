/*
 * Binds a list of ApplyWorkDates to rows that each hold a date CheckBox and a status label. Each
 * row shows one of three states: already applied, full (regcount at or above needcount), or short
 * of people and selectable. The selection lives in each item's isChoice, which getView writes and
 * the click listener updates, and getAdapterList hands back the same list so the caller can read
 * those choices. When allworkday is "1", every selectable date is forced chosen and locked. The
 * external select-all CheckBox is unchecked whenever a date is unchecked.
 */
package com.dalvilor.tanlu.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.ApplyWorkDates;

import java.text.SimpleDateFormat;
import java.util.List;

public class ApplyDatesAdapter extends BaseAdapter {

    /**
     * The items themselves are changed through isChoice, and getAdapterList returns this same
     * reference.
     */
    private List<ApplyWorkDates> mList;
    /**
     * When "1", getView marks every date that still lacks people as chosen and disables its box.
     */
    private String allworkday;// 是否全选
    /**
     * Unchecked whenever the user unchecks a single date; checking a date never sets it.
     */
    private CheckBox cb_select_date_hanjia;

    public ApplyDatesAdapter(List<ApplyWorkDates> workDatesList,
			     String allworkday, CheckBox cb_select_date_hanjia) {
        mList = workDatesList;
        this.allworkday = allworkday;
        this.cb_select_date_hanjia = cb_select_date_hanjia;

    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public List<ApplyWorkDates> getAdapterList(){
        return mList;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are recycled with a ViewHolder, so every branch below must reset any state a
        // previous row may have left.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.apply_item_adapter, null);
            holder = new ViewHolder();
            holder.tv_date = (CheckBox) convertView.findViewById(R.id.tv_date);
            holder.tv_work_status = (TextView) convertView
                    .findViewById(R.id.tv_work_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplyWorkDates applyWorkDates = mList.get(position);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // A "无" date only disables the box and clears its choice; text, colours and the status
        // label keep whatever the recycled view had.
        if ("无".equals(applyWorkDates.date)) {
            holder.tv_date.setEnabled(false);
            applyWorkDates.isChoice = false;
        } else {
            // A date with hasreg "1" is locked and shown greyed out with an already-applied label,
            // whatever the counts are.
            if ("1".equals(applyWorkDates.hasreg)) {
                holder.tv_date.setEnabled(false);
                holder.tv_date.setChecked(false);
                holder.tv_work_status.setText("已报");
                holder.tv_work_status.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_work_status
                        .setBackgroundColor(Color.parseColor("#d9d9d9"));
                holder.tv_date
                        .setBackgroundResource(R.drawable.appliy_filter_time_no_has);
                holder.tv_date.setTextColor(Color.parseColor("#d9d9d9"));
            } else if (Integer.valueOf(applyWorkDates.regcount) >= Integer
                    .valueOf(applyWorkDates.needcount)) {

                // regcount and needcount are strings parsed as integers; a non-numeric value would
                // throw, and equal counts already count as full.
                holder.tv_work_status.setText("已满");
                holder.tv_date.setEnabled(false);
                holder.tv_date.setChecked(false);
                holder.tv_work_status.setTextColor(Color.parseColor("#d9d9d9"));
                holder.tv_work_status
                        .setBackgroundColor(Color.parseColor("#ffffff"));
                holder.tv_date.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.tv_date.setTextColor(Color.parseColor("#d9d9d9"));
            } else if (Integer.valueOf(applyWorkDates.regcount) < Integer
                    .valueOf(applyWorkDates.needcount)) {
                // The label shows needcount minus regcount, so needcount "5" and regcount "3" give
                // a shortfall of 2.
                holder.tv_work_status.setText("缺"
                        + (Integer.valueOf(applyWorkDates.needcount) - Integer
                        .valueOf(applyWorkDates.regcount)) + "人");
                holder.tv_work_status.setTextColor(Color.parseColor("#14ae67"));
                holder.tv_date.setBackgroundResource(R.drawable.apply_check_select);
                holder.tv_date.setTextColor(Color.parseColor("#333333"));

                // Re-enabled here because a recycled view may have been disabled by an earlier
                // row.
                holder.tv_date.setEnabled(true);
                // Because isChoice is written back to the item, the forced choice survives and is
                // reported through getAdapterList.
                if ("1".equals(allworkday)) {
                    applyWorkDates.isChoice = true;
                    holder.tv_date.setEnabled(false);
                }

                // Colours follow the stored isChoice, so a scrolled-back row shows its earlier
                // selection.
                if (applyWorkDates.isChoice) {
                    holder.tv_date.setChecked(true);
                    holder.tv_date.setTextColor(Color.parseColor("#666666"));
                    holder.tv_work_status.setTextColor(Color
                            .parseColor("#ffffff"));
                    holder.tv_work_status.setBackgroundColor(Color
                            .parseColor("#14ae67"));

                } else {
                    holder.tv_date.setChecked(false);
                    holder.tv_date.setTextColor(Color.parseColor("#333333"));
                    holder.tv_work_status.setTextColor(Color
                            .parseColor("#14ae67"));
                    holder.tv_work_status.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                }
            }
            // Only the part after the last "-" is shown, so a datetext ending in "-15" displays
            // "15".
            holder.tv_date.setText(
                    applyWorkDates.datetext.substring(applyWorkDates.datetext.lastIndexOf("-")
                            + 1,applyWorkDates.datetext.length()));

            // A date flagged as today replaces that day number with "今天".
            if("1".equals(applyWorkDates.istoday)){
                holder.tv_date.setText("今天");
            }

        }
        final ViewHolder finalHolder = holder;
        // Set on every bind so the listener refers to this position's item and not to one the view
        // showed before. A CheckBox toggles before onClick runs, so isChecked is already the new
        // state.
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.tv_date.isChecked()) {
                    applyWorkDates.isChoice = true;
                    finalHolder.tv_date.setTextColor(Color
                            .parseColor("#666666"));
                    finalHolder.tv_work_status.setTextColor(Color
                            .parseColor("#ffffff"));
                    finalHolder.tv_work_status.setBackgroundColor(Color
                            .parseColor("#14ae67"));
                } else {
                    applyWorkDates.isChoice = false;
                    finalHolder.tv_date.setTextColor(Color
                            .parseColor("#333333"));
                    finalHolder.tv_work_status.setTextColor(Color
                            .parseColor("#14ae67"));
                    finalHolder.tv_work_status.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                    cb_select_date_hanjia.setChecked(false);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox tv_date;
        TextView tv_work_status;
    }

}
