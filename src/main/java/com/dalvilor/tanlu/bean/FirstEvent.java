/*
 * Immutable carrier for a red count; getMsg returns the constructor's value.
 */
package com.dalvilor.tanlu.bean;

/**
* @PackageName:com.dalvilor.tanlu.bean
*/
public class FirstEvent {

    private int mRedCount ;

    public FirstEvent(int redCount) {
         mRedCount =redCount;
    }

    public int getMsg() {
        return mRedCount;
    }


}
