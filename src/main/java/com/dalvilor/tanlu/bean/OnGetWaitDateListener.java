/*
 * Callback that hands its implementer a record id and a list position.
 */
package com.dalvilor.tanlu.bean;

/**
 * 点击详情获取数据
 *
 */
public interface OnGetWaitDateListener {
	
	public void OnGetWatiDate(String recordId, int pos);
}
