package com.dalvilor.tanlu.bean;

import java.io.Serializable;

/**
 * 签到成功所需要的消息
 *
 */
public class workSignMessage implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	
	//corpname     	公司名称
	//corpaddress  	公司位置
	//begintime	  	工作日期
	//distance   	签到距离
	//useraddress  	用户位置
	//jobicon      	工作图标
	//jobname   		工作岗位名
	//salary      		工作工资数
	//settletype   	结算方式  1：天结 2：周结 3：月结
	//typedesc   		状态描述
	//recordid   		记录ID
	//type  				是否签到 1=签到
	//isexception   是否为异常数据 0=非异常数据
	//exceptiondesc 异常描述
	//lastedtimestamp 最后更新时间戳
	
	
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
	 * "1" means checked in. Compare as text.
	 */
	public String type;
	public String typedesc;
	public String recordid;

	/**
	 * Only "0" marks normal data. Any other value should be read together with exceptiondesc.
	 */
	public String isexception;   //是否为异常数据 0=非异常数据
	public String exceptiondesc; //异常描述
	public String lastedtimestamp; //最后更新时间戳
	
	
	
	
}
