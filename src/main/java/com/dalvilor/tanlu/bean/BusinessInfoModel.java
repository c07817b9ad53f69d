/*
 * Company profile holder with eleven private string fields, each behind a plain getter and setter
 * pair. Every value, including counts such as jobcount, employcount and commentcount and the star
 * level, is kept as text, so callers parse numbers themselves and must handle null or non-numeric
 * text. Nothing is validated or defaulted, so any field never set reads as null.
 */
package com.dalvilor.tanlu.bean;

/**
* @PackageName:com.dalvilor.tanlu.bean
*/
public class BusinessInfoModel {

    /**
     * isattention is a text flag, so code testing it compares strings rather than booleans or
     * ints.
     */
    private String isattention;

    private String corpname;

    private String corpid;

    private String jobcount;

    private String employcount;

    private String commentcount;

    private String authstatus;

    private String description;

    private String corptype;

    private String starlevel;

    private String img;

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getCorpname() {
        return corpname;
    }

    public void setCorpname(String corpname) {
        this.corpname = corpname;
    }

    public String getCorpid() {
        return corpid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    /**
     * starlevel is text here, unlike the float starlevel in MyFiles, so converting between the two
     * needs parsing.
     */
    public String getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }

    public String getCorptype() {
        return corptype;
    }

    public void setCorptype(String corptype) {
        this.corptype = corptype;
    }

    public String getAuthstatus() {
        return authstatus;
    }

    public void setAuthstatus(String authstatus) {
        this.authstatus = authstatus;
    }

    public String getJobcount() {
        return jobcount;
    }

    public void setJobcount(String jobcount) {
        this.jobcount = jobcount;
    }

    public String getEmploycount() {
        return employcount;
    }

    public void setEmploycount(String employcount) {
        this.employcount = employcount;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * img is returned exactly as set, with no URL checks or defaults.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
