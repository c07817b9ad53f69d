package com.dalvilor.tanlu.bean;

/**
 * 我关注的企业：user/myattentions 返回的 list 中的一条。
 */
public class Attention {

	private String corpid;//corpid            String~ 企业编号（取消关注时转成 int 上送）
	private String corpname;//corpname        String~ 企业名称
	private String imgurl;//imgurl            String~ 企业头像地址，空串时显示默认图
	/**
	 * Parsed with Float.parseFloat for the rating bar, so it must be a number.
	 */
	private String starlevel;//starlevel      String~ 企业星级
	private String jobcount;//jobcount        String~ 招聘岗位数

	public String getCorpid() {
		return corpid;
	}

	public String getCorpname() {
		return corpname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public String getJobcount() {
		return jobcount;
	}
}
