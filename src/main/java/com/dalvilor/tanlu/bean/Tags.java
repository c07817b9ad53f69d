package com.dalvilor.tanlu.bean;

public class Tags {

	public String tagname;//tagname              String~ 标签名称
	/**
	 * Marks the tag's default value, not its display text.
	 */
	public String tagvalue;//tagvalue             String~ 标签默认值标识(status)
}
