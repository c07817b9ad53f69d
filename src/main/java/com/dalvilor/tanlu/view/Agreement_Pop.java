/*
 * Bottom popup offering a cancel control and a customer-service call entry. The constructor
 * inflates the layout, makes the window full-width, focusable and closable by an outside touch,
 * and starts a 500 ms timer that colors the backdrop view. Cancel plays a dismiss animation on the
 * backdrop, and a 100 ms timer then closes the popup. The call entry confirms through a
 * MyAlertDialog before starting a phone call to the stored number.
 */
package com.dalvilor.tanlu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.util.MyAlertDialog;
import com.umeng.socialize.controller.UMSocialService;

/***
 * 定制PopupWindow，底部弹出，带动画效果。具体View自定义
 *
 */
public class Agreement_Pop extends PopupWindow {
	private TextView tv_cancle;
	private View rl_bg;
	private LinearLayout ll_contaienr;
	private TextView tv_weixin;
	private TextView tv_weixin_cirvcle;
	private TextView tv_qq;
	private TextView tv_qq_cirvcle;
	private String copyContent;
	private TextView tv_copy_linked;
	private Context context;
	private TextView tv_weibo;
	private LinearLayout ll_call_container;
	private String kefuphone;

	public Agreement_Pop(Context context, String kefuphone) {
		this.kefuphone =kefuphone;
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		this.activity = (Activity) context;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.job_details_baozhang_pop, null);
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A transparent background drawable is set so that outside touches can close the popup.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimBottom);
		// The timer starts when the popup is built, not when it is shown. The backdrop color is
		// applied 500 ms after construction either way.
		MyCountDownTimer countDownTimer = new MyCountDownTimer(500, 500);
		countDownTimer.start();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小
		InitView(conentView);
	}

	private Activity activity;
	private UMSocialService mController;

	/**
	 * Works as a toggle: calling it while the popup is showing dismisses it instead.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private void InitView(View conentView) {
		tv_cancle = (TextView) conentView.findViewById(R.id.tv_cancle);
		rl_bg = conentView.findViewById(R.id.rl_bg);
		ll_contaienr = (LinearLayout) conentView.findViewById(R.id.ll_contaienr);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The animation runs only on the backdrop view. The popup itself is closed by the
				// 100 ms timer, so the animation starts before the window goes away.
				Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.dismiss);
				rl_bg.startAnimation(loadAnimation);
				MyCountDownTimer_1 countDownTimer = new MyCountDownTimer_1(100, 100);
				countDownTimer.start();
			}
		});
		ll_call_container = (LinearLayout)conentView.findViewById(R.id.ll_call_container);
		ll_call_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null or empty number only shows a toast, and no dialog is built.
				if(kefuphone != null && !"".equals(kefuphone)){
					// Type 0 keeps both buttons and cancelling. The empty title then hides the
					// dialog's title view.
					final MyAlertDialog mBuilder = new MyAlertDialog(context, 0, "确定", "取消");
					mBuilder.setTitle("");
					mBuilder.setMessage("确定拨打客服电话吗？");
					mBuilder.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mBuilder.dismiss();
							// ACTION_CALL dials at once and needs the CALL_PHONE permission; the
							// stored number is appended to "tel:" as given.
							Intent intentPhone = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + kefuphone));
							context.startActivity(intentPhone);
						}
					});
					mBuilder.setNegativeButton("", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mBuilder.dismiss();
						}
					});
				}else{
					Toast.makeText(context, "该客服未填写号码", Toast.LENGTH_SHORT).show();
				}
			}
		});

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
			// The single 500 ms interval equals the total time, so onTick has nothing to do and
			// only onFinish applies the backdrop color.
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
			// Calls the popup's own dismiss, which ends the cancel sequence started by tv_cancle.
			dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
