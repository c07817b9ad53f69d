/*
 * Work-record day entry with five private string fields behind plain accessors: check-ins, pay
 * flag, day time, resume date id and pay amount. Nothing is parsed or defaulted here, so unset
 * fields read as null.
 */
package com.dalvilor.tanlu.bean;

/*工作记录首页，主页信息*/
public class JobRecorde {

    private String checkins;
    private String haspay;
    private String daytime;
    private String resumedateid;
    /**
     * payamount is text; a caller summing amounts parses each value and must handle null.
     */
    private String payamount;

    public String getCheckins() {
        return checkins;
    }

    public void setCheckins(String checkins) {
        this.checkins = checkins;
    }

    public String getHaspay() {
        return haspay;
    }

    public void setHaspay(String haspay) {
        this.haspay = haspay;
    }

    public String getDaytime() {
        return daytime;
    }

    public void setDaytime(String daytime) {
        this.daytime = daytime;
    }

    public String getResumedateid() {
        return resumedateid;
    }

    public void setResumedateid(String resumedateid) {
        this.resumedateid = resumedateid;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }
}
