/*
 * Article list entry with public string fields; only praisenum is an int, so readnum and the other
 * counts need parsing before arithmetic.
 */
package com.dalvilor.tanlu.bean;

/**
 * 文章列表
 */
public class Article
{

	public String id;
	public String title;
	public String summary;
	public String tag;
	public String tagcolor;

	/**
	 * 1：外部链接;2：跳转详情
	 */
	public String isexternalurl;
	public String detailurl;
	public String readnum;
	/**
	 * 时间
	 */
	public String pubtime;
	public String formatpubtime;
	/**
	 * 点赞数
	 */
	public int praisenum;
	/**
	 * 是否删除
	 */
	public String isdel;
	/**
	 * 是否特定关键字文章:1：是；0:不是
	 */
	public String istuiguang;

	public String cover;
}
