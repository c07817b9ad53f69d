package com.dalvilor.tanlu.bean;

import java.util.List;

/*
 *我的-找工作-查看我的简历接口
 */
public class MyResume {

	/**
	 * Documented as Int but held as String, so compare with "0", "-1" or "1" as text.
	 */
	public String verifystatus;//verifystatus        Int~  用户实名认证状态：0：待认证 -1 认证拒绝 1：认证通过
	public String verifystatusdesc;//verifystatusdesc String~ 用户实名认证状态描述
	public String username;//username          String~ 用户实名认证姓名
	public String userheadimg;//userheadimg         String~ 用户头像，若审核不通过则返回为默认头像
	public String userbirthday;//userbirthday        String~ 生日，前端据此计算年龄或星座
	
	/**
	 * Held as String although documented as int. Compare the codes 0, 1 and 2 as text.
	 */
	public String usersex;//usersex             int    ~  性别 0 女    1  男  2 中
	public String isstudent;//isstudent           int   ~  是否在校生 0 否  1 是
	public String cityname;//cityname            String~ 所在城市，前端判断是否需填写(第一个城市)
	public String userdescription;//userdescription    String~ 个人描述
	public String userid;//userid                String~ 简历编号 userid
	
	/**
	 * Each entry holds per-type counts. See WorkHistory.
	 */
	public List<WorkHistory> jobrecord;//jobrecord              Array <Json> 开口
	//以下是在校生字段
	public String userphone;//userphone              String~ 联系手机
	public String schoolname;//schoolname              String~ 学校名称
	public String major;//major                   String~ 专业名称
	public String admissiontime;//admissiontime            String~ 入学时间
	//以下是非在校生字段
	public String resideaddress;//resideaddress             String~ 居住地址
	/**
	 * score and starlevel are text, so parse them before doing any numeric display.
	 */
	public String score;//score                     String~
	public String starlevel;//starlevel                 String~
	public String age;//age                       String~
	public String userheight;//userheight                String~ 身高 CM  选填 
	
	
}
