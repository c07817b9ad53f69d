package com.dalvilor.tanlu.bean;

/*
 *支付info - 根据金额查看简历数据接口数据  -  工作内容
 */
public class PayWorkdates {

	public String date;//date               String~ 日期【1】yyyyMMdd【2】yyyy-MM-dd
	public String workload;//workload           String~ 工作量文字描述
	/**
	 * Amount in yuan as text. Parse it before summing the days.
	 */
	public String salary;//salary             String~ 工作量金额  用于可编辑时计算使用(单位 元)
	public String formatdate;//formatdate         String~ 日期格式化：（MM月dd日）
}
