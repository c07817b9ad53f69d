package com.dalvilor.tanlu.bean;

/**
 * 工作种类
 * 
 * 
 */
public class JobType extends NearbySuper
{
	
}
