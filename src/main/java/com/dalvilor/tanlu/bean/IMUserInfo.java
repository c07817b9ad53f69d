/*
 * Status, message and user list; ImUserInfo is a non-static inner class tied to an IMUserInfo
 * instance.
 */
package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * @Title:融云IMUserInfo
 */
public class IMUserInfo
{
    public String status;
    public String msg;
    public List<ImUserInfo> userinfos;
    public class ImUserInfo {
        public String userid;
        public String username;
        public String userico;
    }

}
