/*
 * Shows a checklist of dates handed in by the caller and returns the checked ones. onCreate binds
 * the ListView, then setListDate turns the comma-separated "days" and "weeks" extras into one
 * model per day and attaches ApplySelectDateAdapter, which writes each row's check state back into
 * the shared list. affirm reads that list and returns the chosen days as a result, while cancel
 * closes without one.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.ApplySelectDateAdapter;
import com.dalvilor.tanlu.bean.ApplySelectDateModel;

import java.util.ArrayList;
import java.util.List;

public class SelectApplyDateActivity extends BaseActivity {
	private ListView lv;
	/**
	 * The same instance is handed to the adapter, so the check flags its listeners set are the
	 * ones affirm reads.
	 */
	private List<ApplySelectDateModel> list = new ArrayList<ApplySelectDateModel>();
	private ApplySelectDateAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_select_date);
		initView();
		Intent intent =getIntent();
		setListDate(intent);
	}

	public void initView(){
		lv = (ListView) findViewById(R.id.lv_select_apply_date);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select_date);
				if (cb.isChecked()) {
					cb.setChecked(false);
				}else {
					cb.setChecked(true);
				}
				
			}
		});
	}
	
	public void setListDate(Intent intent){
		String day = intent.getStringExtra("days");
		String week = intent.getStringExtra("weeks");
		// If either extra is missing or empty, the method returns before clearing anything, so no
		// adapter is attached and the list stays blank.
		if (TextUtils.isEmpty(day) || TextUtils.isEmpty(week)) {
			return;
		}
		list.clear();
		String[] days = day.split(",");
		String[] weeks = week.split(",");
		if (days==null || weeks==null || days.length == 0 || weeks.length == 0) {
			return;
		}
		// Entries are paired by index and the count follows days: days "1,2" with weeks "x,y" give
		// the models (1,x) and (2,y).
		int leng = days.length;
		for (int i = 0; i < leng; i++) {
			ApplySelectDateModel asdm = new ApplySelectDateModel();
			asdm.setDay(days[i]);
			asdm.setWeek(weeks[i]);
			list.add(asdm);
		}
		adapter = new ApplySelectDateAdapter(list, getApplicationContext());
		lv.setAdapter(adapter);
	}
	
	/**
	 * Joins the days of checked models with commas and skips empty days. For example, checked "1"
	 * and "3" build "1,3,", and the last comma is cut to give "1,3". With nothing chosen, a toast
	 * asks for a date and the screen stays open.
	 */
	public void affirm(View view){
		String date;
		StringBuilder sb = new StringBuilder();
		for (ApplySelectDateModel model : list) {
			if (model.getIsCheck()) {
				date = model.getDay();
				if (!TextUtils.isEmpty(date)) {
					sb.append(date).append(",");
				}
			}
		}
		String dateStr = sb.toString();
		if (!TextUtils.isEmpty(dateStr)) {
			String dateSuStr = dateStr.substring(0, dateStr.length() - 1);
			Intent intent = new Intent();
			intent.putExtra("days", dateSuStr);
			this.setResult(RESULT_OK, intent);
			finish();
		}else {
			Toast.makeText(getApplicationContext(), "请选择日期！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED and no days extra.
	 */
	public void cancel(View view){
		finish();
	}
}
