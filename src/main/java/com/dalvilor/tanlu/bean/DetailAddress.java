/*
 * Status, message and address list; Address is non-static, so creating one needs a DetailAddress
 * instance.
 */
package com.dalvilor.tanlu.bean;

import java.util.List;

public class DetailAddress
{
	public String status;
	public String msg;
	public List<Address> list;

	public class Address
	{
		public String proid;
		public String cityid;
		public String districtid;
		public String address;
		public String cityname;
		public String districtname;
		/**
		 * 经纬度
		 */
		public String lo;
		public String la;

	}
}
