/*
 * Holds an apply result: status, message, resume id, job name, applied and overlapping dates.
 */
package com.dalvilor.tanlu.bean;

/*关于申请成功信息*/
/**
* @PackageName:com.dalvilor.tanlu.bean
*/
public class ApplySuccessBean {
    public String status;
    public String msg;
    public String resumeid;
    public String jobname;
    public String[] applydates;
    public String[] overlapdates;
}
