package com.dalvilor.tanlu.bean;

/**
 * salary gets its unit from settletype. For example, settletype "2" with salary "100" means 100
 * yuan per day.
 */
public class JobInfoWorkDetatils {

    //工作地址
    public String address;
    //公司电话
    public String phone;
    //信息发布时间，格式为xxx：xx前
    public String publishtime;
    //-[String]下工时间(24小时制)
    public String belowjob;
    //-[String]结薪周期
    public String settlecircle;
    //-[String] 招聘工作名称
    public String jobname;
    //[String] 企业名称
    public String corpname;
    //-[String]招聘职位ID
    public String jobid;
   //1：元/小时；2：元/日；3：元/月
    public String settletype;
    //薪酬待遇
    public String salary;
}
