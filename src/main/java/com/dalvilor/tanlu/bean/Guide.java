/*
 * Guide item with seven private string fields behind getter and setter pairs: id, click URL and
 * title, image, info text, city name and sort key. Values are stored and returned as given.
 */
package com.dalvilor.tanlu.bean;

public class Guide {

    private String guideid;

    /**
     * onclickurl and onclicktitle are held separately, so each can be null on its own.
     */
    private String onclickurl;

    private String guideimage;

    private String onclicktitle;

    private String guideinfo;

    private String cityname;

    /**
     * guidesort is text, so comparing two values as strings puts "10" before "9"; numeric ordering
     * needs parsing first.
     */
    private String guidesort;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }

    public String getGuideinfo() {
        return guideinfo;
    }

    public void setGuideinfo(String guideinfo) {
        this.guideinfo = guideinfo;
    }

    public String getGuideimage() {
        return guideimage;
    }

    public void setGuideimage(String guideimage) {
        this.guideimage = guideimage;
    }

    public String getGuidesort() {
        return guidesort;
    }

    public void setGuidesort(String guidesort) {
        this.guidesort = guidesort;
    }

    public String getOnclickurl() {
        return onclickurl;
    }

    public void setOnclickurl(String onclickurl) {
        this.onclickurl = onclickurl;
    }

    public String getOnclicktitle() {
        return onclicktitle;
    }

    public void setOnclicktitle(String onclicktitle) {
        this.onclicktitle = onclicktitle;
    }
}
