package com.dalvilor.tanlu.bean;

public class UserCenter_info {

	public String userid;//userid                  String~ 用户编号
	public String username;//username                String~ 用户名称 (信息完善后返回)
	public String msgnum;//msgnum                 String~ 消息数
	public String userico;//userico                 String~ 用户头像
	/**
	 * "-99" means not filled in, which is separate from "0" pending. verifystatus and
	 * userverifystatus share these codes.
	 */
	public String verifystatus;//verifystatus            Int(-99~99) ℹ️ 认证状态 (-99：未填写 0 待认证 -1 认证拒绝 1：认证通过)
	public String verifystatusdesc;//verifystatusdesc        String~
	public String userverifystatus;//userverifystatus        Int(-99~99) ℹ️ 用户认证状态 0-待认证 -1 认证拒绝 1-认证通过 -99：未填写
	public String userverifytext;//userverifytext          String~ 状态描述
	public String phone;//phone                   String~ 用户手机号
	public String hongbaonum;//hongbaonum              String~ 红包数
	public String score;//score                   String~ 信用分
	/**
	 * Star count 0 to 5 as text. Parse it before drawing stars.
	 */
	public String starlevel;//starlevel               String~ 星级 （0-5星）
	/**
	 * "-1" or "1" only. No "0" is defined.
	 */
	public String isfullresume;//isfullresume             String -1:未填写简历，1：已填写完整简历
	public String isopeninsure;//	Int	 是否开启雇主责任险 0 未开启 1：已开启
	public String denyreason;	//String	认证被拒绝原因	
	
	
}
