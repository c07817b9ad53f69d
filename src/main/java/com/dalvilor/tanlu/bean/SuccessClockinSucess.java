package com.dalvilor.tanlu.bean;

import java.io.Serializable;

/**
 * 签到或者签退成功返回消息
 *
 */
public class SuccessClockinSucess implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized results readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	//	corpname		  string	   公司名称
	//	resumeid      string 	    简历id
	//	useraddress   string      用户地址
	//	distance   	  String      签到距离
	//	jobicon       string      工作图标
	//	jobname   	  String      工作岗位名
	//	salary        string      工作工资数
	//	settletype    string      结算方式  1：天结 2：周结  3：月结
	//	confirmtime   string      签退时间
	//	imgurl        String      分享图片   只有 签退的时候才有
	//	jobid   	  	String      工作岗位id
	
	public String corpname;                                               
	public String resumeid;                                                  
	public String useraddress;                                               
	public String distance;                                                  
	public String jobicon;                                               
	public String jobname;                                                   
	public String salary;                                                
	public String settletype;                                                 
	public String confirmtime;                                               
	/**
	 * Filled only for check-out results, so check-in handling must not rely on it.
	 */
	public String imgurl;
	/**
	 * jobid appears here but not in SignMessage or workSignMessage.
	 */
	public String jobid;                                            

	
	
}
