/*
 * Serializable set of public string fields: share title, summary, URL and image, user and total
 * fees, hongbao rule, fee and description, and invite count with its description; even the amounts
 * are strings.
 */
package com.dalvilor.tanlu.bean;

import java.io.Serializable;

public class LaXin implements Serializable {

/**
 * A fixed value keeps Java serialization from computing one from the class shape, so adding a
 * field does not make earlier serialized copies unreadable.
 */
private static final long serialVersionUID = 1L;
	
//	 <sharetitle>拉新注册</sharetitle>
//     <sharesummary>自媒体时代邀请好友注册</sharesummary>
//     <shareurl>老板注册</shareurl>
//     <newuserfee>5</newuserfee>
//     <olduserfee>2</olduserfee>
//     <shareimgurl>无图</shareimgurl>
//     <totalfee>5.20</totalfee>
//     <hongbaorule>注册成功，双方都可获得</hongbaorule>
//     <hongbaofee>5</hongbaofee>
//     <hongbaodesc>元</hongbaodesc>
//     <invitecount>20</invitecount>
//     <invitecountdesc>邀请20人可提现</invitecountdesc> 
	
 public String sharetitle;

    public String sharesummary;

    public String shareurl;

    public String newuserfee;

    public String olduserfee;

    public String shareimgurl;

    public String totalfee;

    public String hongbaorule;

    public String hongbaofee;

    public String hongbaodesc;

    public String invitecount;

    public String invitecountdesc;
	
	
	
}
