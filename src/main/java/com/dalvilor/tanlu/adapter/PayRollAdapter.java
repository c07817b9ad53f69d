/*
 * Shows one card per payroll record with its pay figures, its pay status, an expandable list of
 * per-day work entries and a share icon for a red packet. getView binds a PayrollBean to a
 * recycled row. The expanded or collapsed state is stored in the bean's isOpen field, so it
 * survives row recycling. Tapping the share icon calls getData, which requests share details for
 * that payroll id and shows a progress dialog. It then opens a share popup anchored at
 * bottom_line, or a toast with the server's message. getData uses the context saved by getView, so
 * it works only after at least one row has been bound.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.PayWorkdates;
import com.dalvilor.tanlu.bean.PayrollBean;
import com.dalvilor.tanlu.bean.ShareBean;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.SharePopUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRollAdapter extends BaseAdapter {
	/**
	 * Owned by the caller. The adapter reads it and writes only each bean's isOpen flag.
	 */
	private List<PayrollBean> mList;
	/**
	 * Taken from the parent container on each getView call, not from the constructor. getData
	 * casts it to Activity, so the list must be shown inside an Activity.
	 */
	private Context context;
	private CustomProgress progress;
	/**
	 * The view the share popup is anchored to when it opens.
	 */
	private View bottom_line;

	/**
	 * bottom_line is used only as the popup anchor in getData.
	 */
	public PayRollAdapter(List<PayrollBean> mList,View bottom_line){
		this.mList = mList;
		this.bottom_line = bottom_line;
	}
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		context = container.getContext();
		ViewHolder holder ;
		// A row is inflated only when no recycled view is offered. Its child views are then cached
		// in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.payroll_adapter_item, null);
			holder.tv_total_salary = (TextView) convertView.findViewById(R.id.tv_total_salary);
			holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
			holder.tv_workstatus = (TextView) convertView.findViewById(R.id.tv_workstatus);
			holder.tv_bonus = (TextView) convertView.findViewById(R.id.tv_bonus);
			holder.tv_fine = (TextView) convertView.findViewById(R.id.tv_fine);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			
			holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
			holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.tv_jobname  = (TextView) convertView.findViewById(R.id.tv_jobname);
			holder.ll_pay_time_container = (LinearLayout) convertView.findViewById(R.id.ll_pay_time_container);
			holder.ll_pay_type_container = (LinearLayout) convertView.findViewById(R.id.ll_pay_type_container);
			
			holder.ll_salary_details = (LinearLayout) convertView.findViewById(R.id.ll_salary_details);
			holder.ll_work_time = (LinearLayout) convertView.findViewById(R.id.ll_work_time);
			holder.iv_up_down = (TextView) convertView.findViewById(R.id.iv_up_down);
			holder.iv_share_red_packet = (ImageView) convertView.findViewById(R.id.iv_share_red_packet);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still holds the day rows and hidden containers of its previous record.
		// Clearing and re-showing them first stops entries from piling up or carrying over between
		// records.
		holder.ll_salary_details.removeAllViews();
		holder.ll_pay_time_container.setVisibility(View.VISIBLE);
		holder.ll_pay_type_container.setVisibility(View.VISIBLE);
		final PayrollBean info = mList.get(position);
		// The total is shown as given, while base pay, bonus and deduction get the yuan suffix 元
		// appended.
		holder.tv_total_salary.setText(info.paysalary);
		holder.tv_salary.setText(info.basesalary+"元");
		holder.tv_jobname.setText(info.jobname);
		holder.tv_bonus.setText(info.bonus+"元");
		holder.tv_fine.setText(info.deduction+"元");
		// A null or empty remark shows a placeholder instead of a blank field.
		if (!"".equals(info.remark)&&info.remark!=null) {
			holder.tv_reason.setText(info.remark);
		}else {
			holder.tv_reason.setText("无");
		}

		// paystatus "1" means paid: payment time and method are shown, and the red-packet icon
		// appears when showred is "1". Status "0" means pending and hides all three.
		if ("1".equals(info.paystatus)) {//"已支付"
			holder.tv_workstatus.setText("已支付");
			holder.ll_pay_time_container.setVisibility(View.VISIBLE);
			holder.ll_pay_type_container.setVisibility(View.VISIBLE);
			holder.tv_pay_time.setText(info.formatpaytime);
			holder.tv_pay_type.setText(info.paytypedesc);
			if ("0".equals(info.showred)) {
				holder.iv_share_red_packet.setVisibility(View.GONE);
			}else if ("1".equals(info.showred)) {
				holder.iv_share_red_packet.setVisibility(View.VISIBLE);
			}
			
		}else if("0".equals(info.paystatus)){//待支付
			holder.tv_workstatus.setText("待支付");
			holder.ll_pay_time_container.setVisibility(View.GONE);
			holder.ll_pay_type_container.setVisibility(View.GONE);
			holder.iv_share_red_packet.setVisibility(View.GONE);
		}
		// One salary_details_item row is inflated per work date, so three dates add three rows. A
		// null field leaves that TextView with its layout's default text.
		final List<PayWorkdates> workdates = info.workdates;
		if (workdates!=null) {
			for (int i = 0; i < workdates.size(); i++) {
				PayWorkdates payWorkdates = workdates.get(i);
				View view  = LayoutInflater.from(context).inflate(R.layout.salary_details_item, null);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
				if (payWorkdates.formatdate!=null) {
					tv_date.setText(payWorkdates.formatdate);
				}
				if (payWorkdates.workload!=null) {
					tv_time.setText(payWorkdates.workload);
				}
				if (payWorkdates.salary!=null) {
					tv_money.setText(payWorkdates.salary+"元");
				}
				holder.ll_salary_details.addView(view);
			}
		}
		// The listener flips isOpen on the bean itself and updates this holder's views at once.
		// The arrow, label and details visibility change without rebinding the list.
		holder.ll_work_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (workdates!=null) {
					
					// "1" means the details are open, so a tap collapses them and stores "2". "2"
					// reopens them and stores "1".
					if (info.isOpen.equals("1")) {//1代表收起  应该显示详情
						Drawable down = context.getResources().getDrawable(R.drawable.tv_roll_down);
						// setCompoundDrawables needs explicit bounds, so each drawable is sized to
						// its minimum width and height before it is attached.
						down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
						holder.iv_up_down.setCompoundDrawables(null, null, down, null);
						holder.iv_up_down.setText("详情");
						info.isOpen = "2";
						holder.ll_salary_details.setVisibility(View.GONE);
					}else if (info.isOpen.equals("2")) {//2代表详情，应该显示收起
						Drawable down = context.getResources().getDrawable(R.drawable.tv_roll_up);
						down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
						holder.iv_up_down.setCompoundDrawables(null, null, down, null);
						holder.iv_up_down.setText("收起");
						info.isOpen = "1";
						holder.ll_salary_details.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		// The stored isOpen value is applied on every bind, so a recycled row shows its own
		// record's state rather than the previous one's. The drawables are the reverse of the
		// click branch because this code shows the current state instead of switching it.
		if (info.isOpen.equals("1")) {//1代表收起
			Drawable down = context.getResources().getDrawable(R.drawable.tv_roll_up);
			down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
			holder.iv_up_down.setCompoundDrawables(null, null, down, null);
			holder.iv_up_down.setText("收起");
			holder.ll_salary_details.setVisibility(View.VISIBLE);
		}else if(info.isOpen.equals("2")){//2代表详情
			Drawable down = context.getResources().getDrawable(R.drawable.tv_roll_down);
			down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
			holder.iv_up_down.setCompoundDrawables(null, null, down, null);
			holder.iv_up_down.setText("详情");
			holder.ll_salary_details.setVisibility(View.GONE);
		}
		// Captures this row's payrollid, so each icon requests share data for its own record.
		holder.iv_share_red_packet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData(info.payrollid);
			}
		});
		return convertView;
	}
	/**
	 * Holds a row's child views so that rebinding skips findViewById.
	 */
	class ViewHolder{
		TextView tv_total_salary,//总收入
		         tv_salary,//基本工资
		         tv_workstatus,//工作状态(已支付,待支付)
		         tv_bonus,//奖金
		         tv_fine,//罚款
		         tv_reason,//奖金罚款原因
		         tv_pay_time,//支付时间
		         tv_pay_type,//支付方式
		         tv_jobname,//工作单位
		         iv_up_down;//向上向下箭头
		LinearLayout ll_pay_time_container,//支付时间容器
		             ll_pay_type_container,//支付方式
		             ll_salary_details,//薪资详情
		             ll_work_time;//点击详情
		ImageView iv_share_red_packet;//分享红包
	}
	/**
	 * Builds a JSON body with the payroll id and the current Date. Params encodes it into the
	 * split-red-packet URL, and a GET request is sent with that URL.
	 */
	private void getData(String payrollid) {
		Params params = new Params();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("payrollid", payrollid);
			jsonobject.put("date", new Date());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.ACTIVITY_SPLITRED, (Activity)context, params.jsonEncode(jsonobject));
		http.configCurrentHttpCacheExpiry(10000L);// 缓存10秒
		// The dialog is created once and kept in the field. Later calls reset its message
		// text and show it again.
		if (progress == null) {
			progress = CustomProgress.show(context, "正在努力加载...", true);
		} else {
			TextView tv = (TextView) progress.findViewById(R.id.message);
			tv.setText("正在努力加载...");
			progress.show();
		}
		Log.i("TAG", url);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", responseInfo.result);
						String status = JsonMsg.getStatus(responseInfo.result);
						// Status "0" means success. The "sharesplitred" node is parsed into a
						// ShareBean whose fields feed the share popup, and a null parse result
						// shows nothing. Any other status, including "501", shows the server's
						// message in a toast.
						if ("0".equals(status)) {
							ShareBean sharesplitred = JsonUtils.parse(
									JsonMsg.getJsonArray(responseInfo.result, "sharesplitred"),
									ShareBean.class);
							if (sharesplitred != null) {
								String url = sharesplitred.shareurl;// 分享链接
								String title = sharesplitred.sharetitle;// 分享标题
								// The link is appended directly after the summary, with no
								// separator.
								String content = sharesplitred.sharesummary + url;// 分享内容
								SharePopUtils morePopWindow = new SharePopUtils(context, url, title, content, sharesplitred.shareimgurl,null);
								morePopWindow.showPopupWindow(bottom_line);
							}
						} else if ("501".equals(status)) {
							Toast.makeText(context,JsonMsg.getMsg(responseInfo.result),Toast.LENGTH_SHORT).show();
						} else {
							String msg = JsonMsg.getMsg(responseInfo.result);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						// 取消加载对话框
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
						// 取消加载对话框
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

}
