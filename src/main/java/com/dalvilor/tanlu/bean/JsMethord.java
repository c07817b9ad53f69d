package com.dalvilor.tanlu.bean;

/**
 * @PackageName:com.dalvilor.tanlu.bean
 */
//map里面回调传值的java bean类
public class JsMethord extends NearbySuper
{
}
