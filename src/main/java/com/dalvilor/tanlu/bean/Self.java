package com.dalvilor.tanlu.bean;

/**
 * 自我评价常用语：字典项 25 的一条（dict/dictentry 返回的 list）。
 */
public class Self {

	private String name;//name              String~ 常用语文字

	public String getName() {
		return name;
	}
}
