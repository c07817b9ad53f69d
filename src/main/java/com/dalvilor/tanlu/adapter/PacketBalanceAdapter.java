/*
 * Fills a list view with PacketBalance entries handed over through setData. Each row gets the
 * description, formatted time, an optional remark and a signed, colored amount, and missing text
 * is replaced by an empty string or "0". The adapter has no list until setData is called, and it
 * shows zero rows until then.
 */
package com.dalvilor.tanlu.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.PacketBalance;

import java.util.List;

/**
 * 收支明细列表：每行一条收支，说明、时间、备注和带正负号的金额（收入绿色，支出深灰）。
 */
public class PacketBalanceAdapter extends BaseAdapter {

	/**
	 * Null until setData is first called.
	 */
	private List<PacketBalance> mList;

	public void setData(List<PacketBalance> list) {
		this.mList = list;
		// Without this, the list view would keep the old row count and stale rows after the data
		// is swapped.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public PacketBalance getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.packet_balance_item, null);
			holder = new ViewHolder();
			holder.tv_typedesc = (TextView) convertView.findViewById(R.id.tv_typedesc);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PacketBalance balance = mList.get(position);
		// A missing description or time shows as empty text.
		holder.tv_typedesc.setText(balance.getTypedesc() != null ? balance.getTypedesc() : "");
		holder.tv_time.setText(balance.getFormattime() != null ? balance.getFormattime() : "");
		// 备注为空时隐藏这一行
		if (balance.getRemark() == null || "".equals(balance.getRemark())) {
			holder.tv_remark.setVisibility(View.GONE);
		} else {
			// Visibility is set again in this branch because a recycled row may come from an entry
			// whose remark was hidden.
			holder.tv_remark.setVisibility(View.VISIBLE);
			holder.tv_remark.setText(balance.getRemark());
		}
		// A missing amount becomes "0", so the row reads "+0" or "-0".
		String money = balance.getMoney() != null ? balance.getMoney() : "0";
		// Only type "2" counts as an expense; any other type, null included, gets the plus sign
		// and green.
		if ("2".equals(balance.getType())) {
			holder.tv_money.setText("-" + money);
			// Both the sign and the color are set on every pass, since a reused row keeps the
			// previous entry's color.
			holder.tv_money.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.tv_money.setText("+" + money);
			holder.tv_money.setTextColor(Color.parseColor("#14ae67"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_typedesc;
		TextView tv_time;
		TextView tv_remark;
		TextView tv_money;
	}
}
