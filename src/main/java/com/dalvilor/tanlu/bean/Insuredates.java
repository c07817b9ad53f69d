package com.dalvilor.tanlu.bean;

/**
 * @PackageName:com.dalvilor.tanlu.bean
 */
public class Insuredates {
    //[String]保险有效期开始日期
    public String begin;
    //[String]保险有效期结束日期
    public String end;
}
