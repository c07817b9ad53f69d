package com.dalvilor.tanlu.bean;

/*申请日期信息表 */

/**
* @PackageName:com.dalvilor.tanlu.bean
*/
public class ApplyWorkDates {

    /**
     * datetext : 星期五
     * date : 2014-12-19
     * istoday : 1
     */
    public String datetext;
    /**
     * Flags and counts below arrive as strings, so compare hasreg and istoday by value, not as
     * booleans.
     */
    public String date;
    public String istoday;

    /*保存当前的日期是否被选中*/
    public boolean isChoice = false;
    //今日是否已被录用，1：已录用，0：没有录用。
    public String hasreg;
    //已被录用数
    public String regcount;
    //需聘用人数
    public String needcount;
}
