/*
 * Bottom popup that shows work dates in a grid for selection. The constructor sets up the window
 * like the other bottom popups and creates an adapter over a list this class owns. setDate later
 * refills that list in place, so the adapter keeps the same list object. The allworkday flag, also
 * passed to the adapter, decides which select-all controls appear. The select-all checkbox marks
 * every open, unregistered date or clears all marks, and the OK button does only what
 * setPositiveButton attaches.
 */
package com.dalvilor.tanlu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.adapter.ApplyDatesAdapter;
import com.dalvilor.tanlu.bean.ApplyWorkDates;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名日期选择popwindow
 * 
 *
 */
public class ApplyDatePopWindow extends PopupWindow  implements View.OnClickListener{
	private TextView btn_cancle,tv_allowapply;
	private TextView btn_ok;
	private View mMenuView;
	private DateGridView gridView_applydate;
	private ApplyDatesAdapter adapter;
	private List<ApplyWorkDates> workDatesList;
	private Context context;

	private CheckBox cb_select_date_hanjia;

	private TextView tv_select_all;
	private ScrollView sc_view;
	private TextView dialog_title;
	private LinearLayout layout_container_hanjia;
	/**
	 * InitView acts only on "0" or "1". A null or other value leaves the select-all views as the
	 * layout defines them.
	 */
	private String allworkday="0";
	private View rl_bg;

	public ApplyDatePopWindow(Activity context,String allworkday) {
		super(context);
		this.context = context;
		this.allworkday = allworkday;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.apply_work_dates_dialog, null);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.AnimBottom);
		// Same 500 ms backdrop color timer as the other bottom popups, started at construction.
		MyCountDownTimer countDownTimer = new MyCountDownTimer(500, 500);
		countDownTimer.start();
		update();
		InitView(mMenuView);
	}

	private void InitView(View window) {
		btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		btn_ok = (TextView) window.findViewById(R.id.btn_ok);

		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		layout_container_hanjia = (LinearLayout)window.findViewById(R.id.layout_container_hanjia);

		gridView_applydate = (DateGridView) window
				.findViewById(R.id.gridView_applydate);
		cb_select_date_hanjia = (CheckBox)window.findViewById(R.id.cb_select_date_hanjia);
		sc_view = (ScrollView)window.findViewById(R.id.sc_view);

		tv_select_all = (TextView)window.findViewById(R.id.tv_select_all);
		tv_allowapply = (TextView)window.findViewById(R.id.tv_allowapply);

		// GridView设置数据源适配器
		workDatesList = new ArrayList<ApplyWorkDates>();
		adapter = new ApplyDatesAdapter(workDatesList,
				allworkday,cb_select_date_hanjia);

		// 加载到GridView当中
		gridView_applydate.setAdapter(adapter);
		cb_select_date_hanjia.setOnClickListener(this);

		// Value "1" shows the hint and gives the checkbox a custom drawable, starting unchecked.
		// Value "0" uses INVISIBLE for the hint, so it still takes up its space and the row does
		// not shift.
		if("1".equals(allworkday)){
			tv_select_all.setVisibility(View.VISIBLE);
			tv_allowapply.setVisibility(View.VISIBLE);
			cb_select_date_hanjia.setVisibility(View.VISIBLE);
			cb_select_date_hanjia.setButtonDrawable(R.drawable.all_checkbox_selector);
			cb_select_date_hanjia.setChecked(false);

		}else if("0".equals(allworkday)){
			tv_select_all.setVisibility(View.VISIBLE);
			tv_allowapply.setVisibility(View.INVISIBLE);
			cb_select_date_hanjia.setVisibility(View.VISIBLE);

		}
		rl_bg = window.findViewById(R.id.rl_bg);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation loadAnimation = AnimationUtils.loadAnimation(context,
						R.anim.dismiss);
				rl_bg.startAnimation(loadAnimation);
				MyCountDownTimer_1 countDownTimer = new MyCountDownTimer_1(100, 100);
				countDownTimer.start();
			}
		});
	}

	/**
	 * Nothing in this class shows the normal title again after this switch.
	 */
	public void isHanjia(String isHanjia) {
		dialog_title.setVisibility(View.GONE);
		layout_container_hanjia.setVisibility(View.VISIBLE);
	}

	public void setDate(List<ApplyWorkDates> DatesList) {
		// The cast assumes sc_view sits directly inside a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) sc_view.getLayoutParams(); //取控件当前的布局参数

		// 日期较多时限制滚动区域高度
		if(DatesList.size()>30){
			linearParams.height = (int)context.getResources().getDimension(R.dimen.px_300);
			linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		sc_view.setLayoutParams(linearParams);

		// The list is cleared and refilled rather than replaced, because the adapter holds a
		// reference to this exact list.
		workDatesList.clear();
		workDatesList.addAll(DatesList);
		adapter.notifyDataSetChanged();
	}



	/**
	 * Only the OK listener is exposed; cancel is handled inside the popup.
	 */
	public void setPositiveButton(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cb_select_date_hanjia:{
				// By the time the click arrives the box has already toggled, so isChecked gives
				// the new state.
				if(cb_select_date_hanjia.isChecked()){
					// 全选所有未满员且未报名的日期
					for(int i=0;i<workDatesList.size();i++){
						ApplyWorkDates applyWorkDates = workDatesList.get(i);
						// Entries whose date equals "无" are never marked.
						if(!"无".equals(applyWorkDates.date)){
							// Only dates with free places that are not yet registered get marked.
							// For example, regcount 3, needcount 5 and hasreg "0" is marked, while
							// 5 of 5, or hasreg "1", is not. Dates that were already chosen stay
							// chosen.
							if(Integer.valueOf(applyWorkDates.regcount)<Integer.valueOf(applyWorkDates.needcount)&&("0".equals(applyWorkDates.hasreg))){
								applyWorkDates.isChoice =true;
							}
						}

					}

				}else{
					// Unchecking clears every entry, including dates picked one by one in the
					// grid.
					for(int i=0;i<workDatesList.size();i++){
						ApplyWorkDates applyWorkDates = workDatesList.get(i);
						applyWorkDates.isChoice =false;

					}
				}
				// Refreshes the grid so it reflects the changed isChoice flags.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总共的时间
		 * @param countDownInterval
		 *            更新的时间
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rl_bg.setBackgroundColor(Color.parseColor("#82000000"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	class MyCountDownTimer_1 extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总共的时间
		 * @param countDownInterval
		 *            更新的时间
		 */
		public MyCountDownTimer_1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Closes the popup 100 ms after cancel, once the backdrop's dismiss animation has
			// begun.
			dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
