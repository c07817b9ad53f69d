package com.dalvilor.tanlu.bean;

/**
 * 收支明细的一条：account/details 返回的 details 中的一条。
 */
public class PacketBalance {

	private String typedesc;//typedesc          String~ 收支说明，如“工资收入”“提现”
	/**
	 * "1" is money in and "2" is money out; the row shows "+" or "-" before the amount.
	 */
	private String type;//type                  String~ 收支类型 1：收入 2：支出
	private String money;//money                String~ 金额（单位元，最多两位小数，不带符号）
	private String formattime;//formattime      String~ 发生时间格式化
	private String remark;//remark              String~ 备注（如提现失败原因），可为空

	public String getTypedesc() {
		return typedesc;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getFormattime() {
		return formattime;
	}

	public String getRemark() {
		return remark;
	}
}
