/*
 * Holds a user's status as checked before applying for a job: whether the profile is complete and
 * the text for that, the resume id, and prompt strings about resume verification,
 * employer-liability insurance and real-name verification. Every field is a private String with a
 * plain getter and setter and no logic.
 */
package com.dalvilor.tanlu.bean;

/*
 *获取用户状态接口数据内容
 */
public class UserinfoDetails {

	/**
	 * The codes are text, "0" for incomplete and "1" for complete per the comment, so compare them
	 * as strings.
	 */
	private String applystatus;//String 状态： 0：未完善  1：已完善
	private String applystatustext;//String 状态文案
	private String resumeid;//String	简历标识
	private String resumeprompt;//报名前检查简历认证提示
	private String resumepromptdesc;//报名前检查简历认证提示
	private String openinsureprompt;//报名前检查是否开启雇主提示
	private String verifyprompt;//实名认证状态

	
	public String getResumeprompt() {
		return resumeprompt;
	}
	public void setResumeprompt(String resumeprompt) {
		this.resumeprompt = resumeprompt;
	}
	
	
	public String getResumepromptdesc() {
		return resumepromptdesc;
	}
	public void setResumepromptdesc(String resumepromptdesc) {
		this.resumepromptdesc = resumepromptdesc;
	}
	
	
	
	
	public String getOpeninsureprompt() {
		return openinsureprompt;
	}
	public void setOpeninsureprompt(String openinsureprompt) {
		this.openinsureprompt = openinsureprompt;
	}
	public String getVerifyprompt() {
		return verifyprompt;
	}
	public void setVerifyprompt(String verifyprompt) {
		this.verifyprompt = verifyprompt;
	}
	public String getApplystatus() {
		return applystatus;
	}
	public void setApplystatus(String applystatus) {
		this.applystatus = applystatus;
	}
	public String getApplystatustext() {
		return applystatustext;
	}
	public void setApplystatustext(String applystatustext) {
		this.applystatustext = applystatustext;
	}
	public String getResumeid() {
		return resumeid;
	}
	public void setResumeid(String resumeid) {
		this.resumeid = resumeid;
	}
	
	
	
	
	
}
