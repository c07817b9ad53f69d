package com.dalvilor.tanlu.bean;

public class Worktimes {

	/**
	 * start and end may be a date with a time or a date alone. Check the length before choosing a
	 * parse pattern.
	 */
	public String start;//start            String~ 开始工作时间，字符串类型，【示例】 【1】2017-05-23 17:00 【2】2017-05-23
	public String end;//end              String~ 结束工作时间，字符串类型，【示例】 【1】2017-05-23 19:00 【2】2017-05-23
}
