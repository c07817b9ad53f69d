package com.dalvilor.tanlu.bean;

public class WalletInfo {


	public String fund;//fund                       String~ 账户余额 （单位元，最多两位小数）
	public String freeze;//freeze                     String~ 冻结金额 （单位元，最多两位小数）
	/**
	 * A zero value hides the hint. Compare numerically, since "0" and "0.00" differ as text.
	 */
	public String remainmin;//remainmin                 String~  还差多少钱提现（单位元，最多两位小数）  值为0时，不显示相关提示
	public String remainmintips;//remainmintips             String~  还差多少钱提现提示
	/**
	 * "-1" means not set and "1" means set.
	 */
	public String issetpaypw;//	Int	是否设置提现密码【1】 -1：未设置 【2】1：已设置
	public String cashouttips;//	String	提现提示    
	public String redpacket;
}
