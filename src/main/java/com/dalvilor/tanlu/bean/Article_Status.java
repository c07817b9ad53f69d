/*
 * Per-article user flags, kept as strings rather than booleans.
 */
package com.dalvilor.tanlu.bean;

public class Article_Status
{
	/**
	 * 是否收藏
	 */
	public String iscollect;

	/**
	 * 是否点赞
	 */
	public String ispraise;
}
