/*
 * Lists a user's payout accounts, bank cards or Alipay, with the account number and holder name
 * masked until the row's eye icon is tapped. setData swaps in a whole list and refreshes. getView
 * binds each Banks item and resets the row to its masked state. The eye listener toggles between
 * full and masked values using a sign flag kept in the row's ViewHolder. Because that flag lives
 * in the recycled holder and each bind resets it, a revealed row returns to masked once it is
 * rebound.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Banks;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.List;

public class SwitchBanksAdapter extends BaseAdapter {
	
	private List<Banks> mList;
	
	/**
	 * Replaces the list reference and notifies the view so that every row is rebound.
	 */
	public void setData(List<Banks> banksList){
		this.mList = banksList;
		notifyDataSetChanged();
	}
	/**
	 * Returns the same list the adapter reads, not a copy.
	 */
	public List<Banks> getData(){
		return mList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Banks getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Context context = parent.getContext();
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.banks_cards_item, null);
			holder = new ViewHolder();
			holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bankName);
			holder.tvBankNo = (TextView) convertView.findViewById(R.id.tv_bankNo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.ivBankLogo = (ImageView) convertView.findViewById(R.id.banks_logo);
			holder.iv_eye = (ImageView) convertView.findViewById(R.id.iv_eye);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Banks banks = mList.get(position);
		// accounttype "1" shows the bank's own name.
		if ("2".equals(banks.getAccounttype())) {//代表支付宝支付
			holder.tvBankName.setText("支付宝");
		}else if ("1".equals(banks.getAccounttype())) {
			holder.tvBankName.setText(banks.getBankname());
		}
		// The city is appended after "-" only when non-empty. Otherwise tv_city is cleared.
		if (banks.getCityname()==null||"".equals(banks.getCityname())) {
			holder.tv_city.setText("");
		}else {
			holder.tv_city.setText("-"+banks.getCityname());
		}
		// Each bind resets the icon, texts and the row's sign to masked.
		holder.iv_eye.setImageResource(R.drawable.eye_close);
		holder.sign = 1;
		holder.iv_eye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sign 1 means masked, so a tap reveals the full name and number and stores 2.
				// sign 2 reapplies the same masking as the bind code below and stores 1.
				if (holder.sign==1) {
					holder.iv_eye.setImageResource(R.drawable.eye_open);
					holder.sign = 2;
					holder.tvName.setText(banks.getUsername());
					holder.tvBankNo.setText(banks.getAccountno());
				}else{				
					if (holder.sign==2) {
						holder.iv_eye.setImageResource(R.drawable.eye_close);
						holder.sign = 1;
						if (banks.getAccountno()==null) {
							holder.tvBankNo.setText("******");
						}else if ("2".equals(banks.getAccounttype())) {//代表支付宝支付
							holder.tvBankNo.setText(banks.getAccountno().substring(0, 4)+"******");
						}else if ("1".equals(banks.getAccounttype())) {
							holder.tvBankNo.setText("******"+banks.getAccountno().substring(banks.getAccountno().length()-4));
						}
						if (banks.getUsername()==null||"".equals(banks.getUsername())) {
							holder.tvName.setText("* ");
						}else {
							holder.tvName.setText("*"+banks.getUsername().substring(banks.getUsername().length()-1));
						}
					}
				}
			}
		});
		// Alipay accounts keep their first four characters and cards keep their last four, so card
		// "6222021234567890" shows "******7890". Both substrings need at least four characters. A
		// null number shows only asterisks.
		if(banks.getAccountno()==null){
			holder.tvBankNo.setText("******");
		}else if ("2".equals(banks.getAccounttype())) {//代表支付宝支付
			holder.tvBankNo.setText(banks.getAccountno().substring(0, 4)+"******");
		}else if ("1".equals(banks.getAccounttype())) {
			holder.tvBankNo.setText("******"+banks.getAccountno().substring(banks.getAccountno().length()-4));
		}
		// The name keeps only its last character ("ABC" → "*C"). A null or empty name shows "* ".
		if(banks.getUsername()==null||"".equals(banks.getUsername())){
			holder.tvName.setText("* ");
		}else{
			holder.tvName.setText("*"+banks.getUsername().substring(banks.getUsername().length()-1));
		}
		if(banks.getCityname()!=null){
			holder.tvCityName.setText(banks.getCityname());
		}
		// Only an empty logo string falls back to the bundled bank image. Any other value is
		// passed to DisplayUtil to load into the ImageView.
		if("".equals(banks.getLogo())){
			holder.ivBankLogo.setImageResource(R.drawable.bank_image);
		}else {
			DisplayUtil.displayImage(holder.ivBankLogo, banks.getLogo(), context);
		}
		return convertView;
	}
 class ViewHolder{
	TextView tvBankName;
	TextView tvBankNo;
	TextView tvName;
	TextView tvCityName;
	TextView tv_city;
	ImageView ivBankLogo;
	ImageView iv_eye;
	/**
	 * 1 while the row shows masked values and 2 while it shows them in full. Reset to 1 on every
	 * bind.
	 */
	int sign = 1;
} 
}
