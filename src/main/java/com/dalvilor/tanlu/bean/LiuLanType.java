/*
 * Empty subclass; all its state and behavior come from NearbySuper.
 */
package com.dalvilor.tanlu.bean;

public class LiuLanType extends NearbySuper
{
	
}
