/*
 * Handles JPush broadcasts and navigates only when the user opens a notification: the extra JSON's
 * msgbusstype picks a screen, and msgbussid (plus msgbussurl and msgbussname for articles) goes
 * into the launch intent. Each known type follows one pattern: if isForeground reports the app on
 * top, the target opens at once; otherwise MainActivity starts first and a Handler launches the
 * target one second later. Unknown types open MainActivity only when not in the foreground.
 * Malformed JSON or a missing required key falls back to MainActivity. The fields carry state
 * between onReceive, isForeground and the delayed handlers.
 */
package com.dalvilor.tanlu.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.JobRemindActivity;
import com.dalvilor.tanlu.activity.MainActivity;
import com.dalvilor.tanlu.activity.MyCollectionDetailsActivity;
import com.dalvilor.tanlu.activity.MyPacketActivity;
import com.dalvilor.tanlu.activity.PacketBalanceActivity;
import com.dalvilor.tanlu.activity.PayrollActivity;
import com.dalvilor.tanlu.activity.StuSomeWorkDetailsActivity;
import com.dalvilor.tanlu.activity.TrueNameActivity;
import com.dalvilor.tanlu.activity.UserSignActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器，点击推送通知后跳转到对应页面
 */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Rebuilt for every launch, including inside the delayed handlers; as an instance field it can
	 * be assigned from the anonymous Handler subclasses, which a local variable could not.
	 */
	private Intent targetIntent;
	/**
	 * Last foreground result; isForeground returns it unchanged when the task list is empty, and
	 * it starts false for a new receiver instance.
	 */
	private boolean isAppRunning;
	/**
	 * Set at the start of onReceive; isForeground reaches ActivityManager through it, so onReceive
	 * must store it before any isForeground call.
	 */
	private Context context;
	/**
	 * Assigned only when the JSON has the matching key; otherwise they keep an earlier value or
	 * stay null, and only the ARTICLE branch reads them.
	 */
	private String msgbussurl,msgbussname;


	/**
	 * Dispatches on the broadcast action; registration, custom message, notification-received and
	 * rich-push callbacks are accepted but do nothing, so only ACTION_NOTIFICATION_OPENED leads to
	 * navigation.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context=context;
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE); 
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		// Title and message are read only for this log line, which is written for every action
		// before dispatch; navigation uses the EXTRA JSON instead.
		Log.d("TAG", "onReceive - " + intent.getAction() + "主题" + title + "消息" + msg);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			try {
				// The extra is read under its literal key name; a null result is handled on the
				// next line.
				String extraString = bundle
						.getString("cn.jpush.android.EXTRA");
				Log.i("TAG","推送内容："+extraString);
				// A missing extra becomes an empty object, which then fails at
				// getString("msgbusstype") with JSONException and takes the MainActivity fallback
				// in the catch block.
				JSONObject extraJSON = new JSONObject(extraString == null ? "{}" : extraString);
				// getString throws when the key is absent, so msgbusstype is required, while url
				// and name below are optional and guarded by has().
				String  msgbusstype = extraJSON.getString("msgbusstype");
				if(extraJSON.has("msgbussurl"))
				 msgbussurl = extraJSON.getString("msgbussurl");
				if(extraJSON.has("msgbussname"))
				msgbussname = extraJSON.getString("msgbussname");
				// Required like msgbusstype, so a payload without msgbussid falls to the catch
				// block even for types that never read it; final so the anonymous handlers can
				// capture it.
				final String msgbussid = extraJSON.getString("msgbussid");
				
				// The chain below matches msgbusstype exactly and case-sensitively, top to bottom;
				// the first match wins, and the branches differ only in target screen and extras.
				Log.i("TAG","推送内容："+msgbusstype);
				
			
				//个人实名认证通过
				if ("USER_AUTH_PASS".equals(msgbusstype)) {
					
					
					// isForeground is called only inside the matched branch; it checks the first
					// running task, and true means the target opens immediately over whatever is
					// shown.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, TrueNameActivity.class);
						// NEW_TASK is needed because the context is a receiver context, not an
						// Activity; CLEAR_TOP removes activities above an existing instance of the
						// target in its task.
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						// Background path: MainActivity is started first so that the target,
						// launched later, is stacked above it.
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						// The no-argument Handler binds to the looper of the thread running
						// onReceive, normally the main thread, and captures context for the later
						// launch.
						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Runs once after the delay and starts the target unconditionally,
								// on top of whatever is shown at that moment.
								targetIntent = new Intent(context, TrueNameActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						// A 1000 ms delay puts the target launch after MainActivity rather than
						// alongside it; the message's what value 0 is ignored by handleMessage.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}

				
				} 
				//个人实名认证未通过
				else if ("USER_AUTH_REJECTED".equals(msgbusstype)) {
					// Same target and flow as USER_AUTH_PASS; no extras are passed, so the screen
					// gets no indication of which of the two outcomes arrived.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, TrueNameActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, TrueNameActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//现金提现成功
				else if ("USERMONEY_CASHOUT_SUCCESS".equals(msgbusstype)) {
					// Cash-out success, cash-out failure and CORPMONEY_BACK_PAY all open
					// PacketBalanceActivity with no extras.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, PacketBalanceActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, PacketBalanceActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//现金提现失败
				else if ("USERMONEY_CASHOUT_FAILURE".equals(msgbusstype)) {
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, PacketBalanceActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, PacketBalanceActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//红包金额变更
				else if ("USERMONEY_REDPACKETADD".equals(msgbusstype)) {
					// A red-packet change opens MyPacketActivity with no extras.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, MyPacketActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, MyPacketActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//工资发放
				else if ("CORPMONEY_PAY".equals(msgbusstype)) {
					// A salary payment opens PayrollActivity with no extras.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, PayrollActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, PayrollActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//工资退回
				else if ("CORPMONEY_BACK_PAY".equals(msgbusstype)) {
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, PacketBalanceActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, PacketBalanceActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				
				//学生被拒绝
				else if ("JOBPROCESS_REFUSE_CORP".equals(msgbusstype)) {
					// msgbussid is passed under the key resumeid; SIGNED, SIGNED_CONTINUED,
					// APPLYREFUSE_SYSTEM, UNSIGNED and CORPMONEY_PURCHASE_INS_SUCCESS use the same
					// screen and key, so StuSomeWorkDetailsActivity must read resumeid.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						// Extras are added before startActivity, because the launched screen
						// receives the intent as it was at that call.
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								// The delayed launch builds a new intent with its own extras,
								// because the immediate-path intent was never created on this
								// path.
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				//学生被通过
				else if ("JOBPROCESS_SIGNED".equals(msgbusstype)) {
					// An accepted student follows the same resumeid flow as the refusal above.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				//续聘学生被通过
				else if ("JOBPROCESS_SIGNED_CONTINUED".equals(msgbusstype)) {
					// A continued hire is handled exactly like JOBPROCESS_SIGNED.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				//学生申请被驳回系统消息
				else if ("JOBPROCESS_APPLYREFUSE_SYSTEM".equals(msgbusstype)) {
					// A system-side refusal of the application also opens the job details screen
					// by resumeid.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				//工作临近提醒
				else if ("JOBPROCESS_JOB_REMIND".equals(msgbusstype)) {
					// The job reminder targets JobRemindActivity but still passes msgbussid under
					// resumeid, the same key as the details branches.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, JobRemindActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, JobRemindActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
			//考勤被通过
				else if ("JOBPROCESS_UNSIGNED".equals(msgbusstype)) {
					// JOBPROCESS_UNSIGNED reuses the student job details screen keyed by resumeid.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				
				//岗位信息被通过
				else if ("JOB_AUTH_PASS".equals(msgbusstype)) {
					// Job approval passes the id under jobId for JobDetailActivity2, unlike the
					// resumeid branches.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, JobDetailActivity2.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("jobId", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, JobDetailActivity2.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("jobId", msgbussid);
								
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				//推荐资讯被通过
				else if ("ARTICLE".equals(msgbusstype)) {
					// ARTICLE is the only branch that reads msgbussurl and msgbussname; when the
					// JSON lacks them, they hold null or an earlier value, and putExtra stores
					// them as given.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, MyCollectionDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						// For example, a payload with msgbussid 7 and no msgbussurl sends id "7",
						// because getString coerces the number, and a null url.
						targetIntent.putExtra("url", msgbussurl);
						targetIntent.putExtra("title",msgbussname);
						targetIntent.putExtra("id",msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, MyCollectionDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								// The fields are read when the message runs, one second after
								// scheduling, not when the handler was created.
								targetIntent.putExtra("url", msgbussurl);
								targetIntent.putExtra("title",msgbussname);
								targetIntent.putExtra("id",msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//实习保险支付成功通知
				else if ("CORPMONEY_PURCHASE_INS_SUCCESS".equals(msgbusstype)) {
					// An insurance payment success also opens the job details screen by resumeid.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						targetIntent.putExtra("resumeid", msgbussid);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, StuSomeWorkDetailsActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.putExtra("resumeid", msgbussid);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 
				//学生签到通知
				else if ("JOBPROCESS_JOB_ROLLCALL".equals(msgbusstype)) {
					// Roll-call opens UserSignActivity with no extras; msgbussid is not used.
					if(isForeground("com.dalvilor.tanlu.activity")){
						targetIntent = new Intent(context, UserSignActivity.class);
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(targetIntent);
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								targetIntent = new Intent(context, UserSignActivity.class);
								targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(targetIntent);

							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} 	
				
				else {
					
					// Unknown types: nothing happens if the app is on top; otherwise only
					// MainActivity opens, with no delayed follow-up.
					if(isForeground("com.dalvilor.tanlu.activity")){
						
                      			
					}else{
						Intent intent2 = new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					}
					
					
				}
	
			} catch (JSONException e) {
				// Reached when EXTRA holds invalid JSON or lacks msgbusstype or msgbussid, so the
				// user still lands on MainActivity.
				e.printStackTrace();
				// Unlike the branch paths, this ignores isForeground and always launches
				// MainActivity.
				targetIntent = new Intent(context, MainActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(targetIntent);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			
		} else {
			// Any action not listed above is only logged.
			Log.d("TAG", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @param PackageName
	 * @return
	 */
	public boolean isForeground(String PackageName) {
		// Depends on the context field stored by onReceive.
		ActivityManager am = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		// getRunningTasks returns the most recent task first; up to 100 are fetched, though only
		// the first is examined.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
		// 只检查最上面的任务；没有任务时沿用上次的结果
		if (iterator.hasNext()) {
			ActivityManager.RunningTaskInfo info = iterator.next();
			// Both the top and the base activity of that task must report exactly the given
			// package name; a task whose base activity comes from elsewhere yields false, even if
			// its top activity matches.
			if (info.topActivity.getPackageName().equals(PackageName)
					&& info.baseActivity.getPackageName().equals(PackageName)) {
				isAppRunning = true;
			} else {
				isAppRunning = false;
			}

		}
		return isAppRunning;
	}
}
