package com.dalvilor.tanlu.bean;

import java.io.Serializable;

/**
 * 报名成功所需要的消息
 *
 */
public class SignMessage implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes. Change it only when the stored form breaks.
	 */
	private static final long serialVersionUID = 1L;
	
	//corpname     string   公司名称
	//corpaddress  string   公司位置
	//begintime	   string   工作日期
	//distance   	 String   签到距离
	//useraddress  string   用户位置
	//jobicon      string   工作图标
	//jobname   	 String   工作岗位名
	//salary       string   工作工资数
	//settletype   string   结算方式 1：天结 2：周结 3：月结
	//type   			int   	 状态：0 提醒 1:当天内 2:第二天	
	//typedesc   	string   状态描述
	//confirmtime  string   当日描述
	//overlapdates string   单天重叠简历工作日
	//resumeid   	 String   简历标识
	
	public String corpname;
	public String corpaddress;
	public String begintime;
	public String distance;
	public String useraddress;
	public String jobicon;
	public String jobname;
	public String salary;
	public String settletype;
	/**
	 * Listed as int but held as String. Compare with "0", "1" or "2".
	 */
	public String type;
	public String typedesc;
	public String confirmtime;
	public String overlapdates;
	public String resumeid;
	
	
	
}
