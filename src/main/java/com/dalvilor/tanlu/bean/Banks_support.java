package com.dalvilor.tanlu.bean;

/**
 * 支持提现的银行：dict/dictentry（entryid 7）返回的 list 中的一条。
 */
public class Banks_support {

	private String name;//name                  String~ 银行名称
	private int value;//value                   int~ 银行编号（添加银行卡时作为 bankid 上送）

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
