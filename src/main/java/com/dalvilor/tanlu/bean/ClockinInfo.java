/*
 * Clock-in data for one job; salary is text, with its unit given by settletype.
 */
package com.dalvilor.tanlu.bean;

/*打卡信息*/
public class ClockinInfo {
    public String resumeid;
    public String corpname;
    public String jobicon;
    //薪资类型1：元/小时，2：元/日
    public String settletype;
    public String salary;
    public String jobname;
    public String jobid;

}
