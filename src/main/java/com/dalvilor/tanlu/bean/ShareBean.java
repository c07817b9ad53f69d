package com.dalvilor.tanlu.bean;

/**
 * 报名成功-获取分享数据
 *
 */
public class ShareBean {

	/**
	 * status and msg carry the call result. The four share fields carry the title, summary, image
	 * and link.
	 */
	public String status;//状态参见附文档   
	public String msg;//状态码  String 附   
	public String shareimgurl;//shareimgurl              100            分享内容中的图片地址      
	public String sharesummary;//sharesummary             100            分享内容简介      
	public String sharetitle;//sharetitle                100            分享内容标题      
	public String shareurl;//shareurl                 100            分享跳转路径      
	
}
