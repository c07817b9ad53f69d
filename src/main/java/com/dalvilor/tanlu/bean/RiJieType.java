package com.dalvilor.tanlu.bean;

/**
 * 附近列表ListView--->附近item
 *
 */
public class RiJieType extends NearbySuper {

	
}
