/*
 * Sign-in record pairing a date string with an address string.
 */
package com.dalvilor.tanlu.bean;

/**
 * 签到bean
 * */
public class CheckIn
{
	public String date;
	public String address;
}
