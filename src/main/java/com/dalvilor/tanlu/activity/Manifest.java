/*
 * Holds the custom permission name string used for push messages.
 */
package com.dalvilor.tanlu.activity;

public final class Manifest 
{
    public final static class permission 
    {
        public static final String JPUSH_MESSAGE = "com.dalvilor.tanlu.activity.permission.JPUSH_MESSAGE";
    }
}
