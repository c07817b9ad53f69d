package com.dalvilor.tanlu.bean;

/**
 * 全时分类
 * 
 * 
 */
public class AllTimeType extends NearbySuper {

}
