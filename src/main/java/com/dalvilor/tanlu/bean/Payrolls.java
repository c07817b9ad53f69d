package com.dalvilor.tanlu.bean;

import java.util.List;

/*
 *支付info - 根据金额查看简历数据接口数据  -  支付内容
 */
public class Payrolls {

	/**
	 * A payroll as the server returns it, with no job fields and no expand flag.
	 */
	public String payrollid;//payrollid         String~ 工资单编号
	public String paystatus;//paystatus          String~ 工资单状态 0：待处理 1：已处理
	public String paystatusdesc;//paystatusdesc      String~ 工资单状态描述
	public String formatpaytime;//formatpaytime      String~ 处理时间格式化
	public List<PayWorkdates> workdates;//workdates            Array<Json> 工作内容
	public String remark;//remark              String~ 备注(备注错误原因使用)
	public String paytime;//paytime             String~ 处理时间
	public String paytypedesc;//paytypedesc         String~ 支付方式名称
	public String paysalary;//paysalary            String~ 帐户总额
	/**
	 * basesalary, bonus and deduction are yuan amounts in text. Convert them before any
	 * arithmetic.
	 */
	public String basesalary;//basesalary          String~ 基础金额 (单位 元)
	public String bonus;//bonus               String~ 奖励金额 (单位 元)
	public String deduction;//deduction           String~ 扣除金额 (单位 元)
	
	
}
