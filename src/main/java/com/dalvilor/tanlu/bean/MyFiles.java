/*
 * Profile holder for one user with private fields reached through plain getter and setter pairs,
 * plus a toString that prints every field. All values are strings except starlevel, a float,
 * selfevaluationlist, a String array, and jobtypelist, a List of MyFilesJobType. Setters store
 * what they get without checks or copies, so null and non-numeric text pass straight through, and
 * callers parse counts such as jobtimes, noarrivaltimes or score themselves.
 */
package com.dalvilor.tanlu.bean;

import java.util.Arrays;
import java.util.List;

/**
 * @PackageName:com.dalvilor.tanlu.bean
 */

public class MyFiles
{
	/**
	 * -[String]用户ID
	 */
	private String userid;
	/**
	 * -[String]用户年龄
	 */
	private String userage;
	/**
	 * 手机电话
	 */
	private String userphone;
	/**
	 * 用户姓名
	 * */
	private String username;
	/**
	 * 性别
	 * */
	private String usersex;
	/**
	 * 身高
	 * */
	private String userheight;
	/**
	 * -[String]家庭地址
	 * */
	private String useraddress;
	/**
	 * -[String]认证状态
	 * */
	private String isauth;
	/**
	 * 认证状态描述
	 * */
	private String isauthdesc;
	/**
	 * -[String]评分
	 * */
	private String score;
	/**
	 * 用户星级
	 * */
	private float starlevel;
	/**
	 * 工作记录
	 * */
	private String jobtimes;
	/**
	 * -[String]迟到次数
	 * */
	private String noarrivaltimes;
	/**
	 * -[String]评价数
	 * */
	private String evaluationnum;
	/**
	 * -[String]学校
	 * */
	private String schoolname;
	/**
	 * -[String]专业
	 * */
	private String major;
	/**
	 * [String]标签list
	 * */
	private String[] selfevaluationlist;

	/**
	 * -jobtypelist
	 * */
	private List<MyFilesJobType> jobtypelist;

	/**
	 * 
	 * -[String]用户头像
	 * 
	 * */
	private String userheadimg;

	/**
	 * Each accessor here returns or replaces its field directly, with no conversion.
	 */
	public String getUserheadimg()
	{
		return userheadimg;
	}

	public void setUserheadimg(String userheadimg)
	{
		this.userheadimg = userheadimg;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getUserage()
	{
		return userage;
	}

	public void setUserage(String userage)
	{
		this.userage = userage;
	}

	public String getUserphone()
	{
		return userphone;
	}

	public void setUserphone(String userphone)
	{
		this.userphone = userphone;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getUsersex()
	{
		return usersex;
	}

	public void setUsersex(String usersex)
	{
		this.usersex = usersex;
	}

	public String getUserheight()
	{
		return userheight;
	}

	public void setUserheight(String userheight)
	{
		this.userheight = userheight;
	}

	public String getUseraddress()
	{
		return useraddress;
	}

	public void setUseraddress(String useraddress)
	{
		this.useraddress = useraddress;
	}

	public String getIsauth()
	{
		return isauth;
	}

	public void setIsauth(String isauth)
	{
		this.isauth = isauth;
	}

	public String getIsauthdesc()
	{
		return isauthdesc;
	}

	public void setIsauthdesc(String isauthdesc)
	{
		this.isauthdesc = isauthdesc;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	/**
	 * starlevel is the only numeric field, a float that defaults to 0.0f, so a profile never given
	 * a rating reads as zero stars rather than null.
	 */
	public float getStarlevel()
	{
		return starlevel;
	}

	public void setStarlevel(float starlevel)
	{
		this.starlevel = starlevel;
	}

	public String getJobtimes()
	{
		return jobtimes;
	}

	public void setJobtimes(String jobtimes)
	{
		this.jobtimes = jobtimes;
	}

	public String getNoarrivaltimes()
	{
		return noarrivaltimes;
	}

	public void setNoarrivaltimes(String noarrivaltimes)
	{
		this.noarrivaltimes = noarrivaltimes;
	}

	public String getEvaluationnum()
	{
		return evaluationnum;
	}

	public void setEvaluationnum(String evaluationnum)
	{
		this.evaluationnum = evaluationnum;
	}

	public String getSchoolname()
	{
		return schoolname;
	}

	public void setSchoolname(String schoolname)
	{
		this.schoolname = schoolname;
	}

	public String getMajor()
	{
		return major;
	}

	public void setMajor(String major)
	{
		this.major = major;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing an element through the result
	 * changes this profile too.
	 */
	public String[] getSelfevaluationlist()
	{
		return selfevaluationlist;
	}

	/**
	 * Keeps the caller's array reference, so later edits to that array show up here.
	 */
	public void setSelfevaluationlist(String[] selfevaluationlist)
	{
		this.selfevaluationlist = selfevaluationlist;
	}

	/**
	 * The list is shared in the same way: the reference is returned as stored and may be null.
	 */
	public List<MyFilesJobType> getJobtypelist()
	{
		return jobtypelist;
	}

	public void setJobtypelist(List<MyFilesJobType> jobtypelist)
	{
		this.jobtypelist = jobtypelist;
	}

	/**
	 * Only calls Object's constructor, so every reference field starts null and starlevel 0.0f
	 * until setters run.
	 */
	public MyFiles()
	{
		super();
	}

	@Override
	public String toString()
	{
		// Arrays.toString prints the tags as, for example, [a, b] instead of an array identity,
		// and prints null for a missing array; jobtypelist uses the list's own toString, which
		// prints each element's toString.
		return "MyFiles [userid=" + userid + ", userage=" + userage
				+ ", userphone=" + userphone + ", username=" + username
				+ ", usersex=" + usersex + ", userheight=" + userheight
				+ ", useraddress=" + useraddress + ", isauth=" + isauth
				+ ", isauthdesc=" + isauthdesc + ", score=" + score
				+ ", starlevel=" + starlevel + ", jobtimes=" + jobtimes
				+ ", noarrivaltimes=" + noarrivaltimes + ", evaluationnum="
				+ evaluationnum + ", schoolname=" + schoolname + ", major="
				+ major + ", selfevaluationlist="
				+ Arrays.toString(selfevaluationlist) + ", jobtypelist="
				+ jobtypelist + ", userheadimg=" + userheadimg + "]";
	}

}
