package com.dalvilor.tanlu.bean;

/**
 * 红包：account/redpacket 返回的 reds 中的一条。
 */
public class Packet {

	private int redid;//redid                   int~ 红包编号（领取时上送）
	private String money;//money                String~ 金额（单位元）
	private String type;//type                  String~ 红包类型说明
	/**
	 * "10" is the résumé red packet: a claim refused with status "-5" leads to the résumé editor.
	 */
	private String typeid;//typeid              String~ 红包类型编号
	private String rule;//rule                  String~ 领取规则
	private String endtime;//endtime            String~ 有效期截止时间（毫秒）
	/**
	 * "1" can be claimed, "2" has been claimed, "5" has expired.
	 */
	private String status;//status              String~ 状态 1：可领取 2：已领取 5：已过期

	public int getRedid() {
		return redid;
	}

	public String getMoney() {
		return money;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getRule() {
		return rule;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getStatus() {
		return status;
	}
}
