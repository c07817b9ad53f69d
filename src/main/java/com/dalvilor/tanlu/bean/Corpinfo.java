/*
 * Company summary with five private string fields behind getter and setter pairs; each value is
 * stored and returned unchanged, with no parsing or defaults.
 */
package com.dalvilor.tanlu.bean;

public class Corpinfo {
	
	private String corpname;//-[String] 公司名
	private String corpstarlevel;// -[String] 公司星级
	private String corpjobnum;//-[String]公司职位数
	private String corpid;//-[String] 公司ID
	private String hasattention;//-[String] 是否关注公司(1: 是; 0: 否)
	
	
	/**
	 * hasattention is text, so callers compare it as a string, never as a boolean.
	 */
	public String getHasattention() {
		return hasattention;
	}
	public void setHasattention(String hasattention) {
		this.hasattention = hasattention;
	}
	public String getCorpname() {
		return corpname;
	}
	public void setCorpname(String corpname) {
		this.corpname = corpname;
	}
	public String getCorpstarlevel() {
		return corpstarlevel;
	}
	public void setCorpstarlevel(String corpstarlevel) {
		this.corpstarlevel = corpstarlevel;
	}
	/**
	 * The job count arrives as text and needs parsing before arithmetic.
	 */
	public String getCorpjobnum() {
		return corpjobnum;
	}
	public void setCorpjobnum(String corpjobnum) {
		this.corpjobnum = corpjobnum;
	}
	public String getCorpid() {
		return corpid;
	}
	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}
	
	

}
