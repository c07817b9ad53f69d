package com.dalvilor.tanlu.bean;

import java.io.Serializable;

/**
 * 提现账号（银行卡或支付宝）：account/accountlist 的 accounts 和 account/walletinfo 的 account。
 * Serializable because the withdraw screens pass it in a Bundle under "banks".
 */
public class Banks implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountid;//accountid        String~ 账号编号（删除、提现时上送）
	private String accounttype;//accounttype    String~ 账号类型 1：银行卡 2：支付宝
	private String accountno;//accountno        String~ 卡号或支付宝账号，walletinfo 中无账号时为空串
	private String bankname;//bankname          String~ 银行名称
	private String cityname;//cityname          String~ 开户城市
	private String logo;//logo                  String~ 银行图标地址，空串时显示默认图
	private String username;//username          String~ 户名

	public String getAccountid() {
		return accountid;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public String getAccountno() {
		return accountno;
	}

	public String getBankname() {
		return bankname;
	}

	public String getCityname() {
		return cityname;
	}

	public String getLogo() {
		return logo;
	}

	public String getUsername() {
		return username;
	}
}
