package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * Same payroll fields as Payrolls, plus job and red-packet display fields and a local expand flag.
 */
public class PayrollBean {


	public String payrollid;//payrollid        String ~ 工资单编号用于明细查看和支付使用
	public String paystatus;//paystatus         String ~ 工资单状态 0：待处理 1：已处理
	public String paystatusdesc;//paystatusdesc     String ~ 工资单状态描述
	public String formatpaytime;//formatpaytime     String ~ 处理时间
	public List<PayWorkdates> workdates;//workdates           Array~ 开口 失败不需要返回
	public String paytime;//paytime            String ~ 处理时间
	public String paytypedesc;//paytypedesc           string~ 支付方式名称
	public String paysalary;//paysalary           string~ (若为空⾏隐藏)
	public String remark;//remark             String~ 备注(备注错误原因使用)
	public String bonus;//bonus              String~ 奖励
	public String deduction;//deduction          String~ 惩罚
	public String basesalary;//basesalary         String~ 基础金额
	public String jobid;//jobid                String~ 工作岗位编号
	public String jobname;//jobname              String~ 工作岗位名称
	public String showred;//showred              String~ “抢红包”字段，对应值：1：显示 2：不显示
	
	/**
	 * isOpen starts at "2" for every new instance. It is client view state, not one of the
	 * response fields above.
	 */
	public String isOpen = "2";//展开或者折叠
	
}
