/*
 * Holds a user's real-name verification details: name, ID number, links to the front and back ID
 * images, verification status and time, its description and a denial reason. Three more fields
 * cover employer-liability insurance: whether it can be enabled, whether it is enabled, and its
 * display text. Each private field has a plain getter and setter with no checks, and all values,
 * status codes included, stay strings. toString prints the eight verification fields but none of
 * the three insurance fields.
 */
package com.dalvilor.tanlu.bean;

/**
 * 我的-实名详情需要的数据
 *
 */
public class TrueName {


	private String isshowinsure;//	Int	 是否支持开启 雇主责任险	 0:不支持 1：支持
	private String isopeninsure;//	Int	 是否开启雇主责任险 0 未开启 1：已开启	
	private String insuredesc;//	String 雇主责任险文案	
	private String	verifytime;//String	 认证时间 yyyy-MM-dd HH：mm
	private String	username;//String	 用户姓名	
	private String	idcardno;//String	 身份证信息	
	private String	idcardfaceurl;//String	 身份证正面链接	
	private String	idcardbackurl;//String	 身份证反面链接	
	/**
	 * Status codes 0, 1 and -1 arrive as strings, so compare them as text such as "-1".
	 */
	private	String	verifystatus;//Int	 认证状态 0待审核 1：认证通过 -1：认证拒绝
	private String	verifystatusdesc;//String	  认证状态描述 附参
	/**
	 * Stays null unless set, which its comment expects only when verification is denied.
	 */
	private String	denyreason;//String	 认证被拒绝原因(当被拒绝时需要)
	public String getIsshowinsure() {
		return isshowinsure;
	}
	public void setIsshowinsure(String isshowinsure) {
		this.isshowinsure = isshowinsure;
	}
	public String getIsopeninsure() {
		return isopeninsure;
	}
	public void setIsopeninsure(String isopeninsure) {
		this.isopeninsure = isopeninsure;
	}
	public String getInsuredesc() {
		return insuredesc;
	}
	public void setInsuredesc(String insuredesc) {
		this.insuredesc = insuredesc;
	}
	public String getVerifytime() {
		return verifytime;
	}
	public void setVerifytime(String verifytime) {
		this.verifytime = verifytime;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIdcardno() {
		return idcardno;
	}
	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}
	public String getIdcardfaceurl() {
		return idcardfaceurl;
	}
	public void setIdcardfaceurl(String idcardfaceurl) {
		this.idcardfaceurl = idcardfaceurl;
	}
	public String getIdcardbackurl() {
		return idcardbackurl;
	}
	public void setIdcardbackurl(String idcardbackurl) {
		this.idcardbackurl = idcardbackurl;
	}
	public String getVerifystatus() {
		return verifystatus;
	}
	public void setVerifystatus(String verifystatus) {
		this.verifystatus = verifystatus;
	}
	public String getVerifystatusdesc() {
		return verifystatusdesc;
	}
	public void setVerifystatusdesc(String verifystatusdesc) {
		this.verifystatusdesc = verifystatusdesc;
	}
	public String getDenyreason() {
		return denyreason;
	}
	public void setDenyreason(String denyreason) {
		this.denyreason = denyreason;
	}
	/**
	 * Leaves out isshowinsure, isopeninsure and insuredesc, so printed output does not show the
	 * insurance state.
	 */
	@Override
	public String toString() {
		return "TrueName [verifytime=" + verifytime + ", username=" + username + ", idcardno=" + idcardno
				+ ", idcardfaceurl=" + idcardfaceurl + ", idcardbackurl=" + idcardbackurl + ", verifystatus="
				+ verifystatus + ", verifystatusdesc=" + verifystatusdesc + ", denyreason=" + denyreason + "]";
	}
	
	
}
