package com.dalvilor.tanlu.bean;

/**
 * A school of dict/schools.
 */
public class School {

	private int id;

	public int getId() {
		return id;
	}
}
