/*
 * A dialog built on MyAlertDialog with "确定" and "取消" buttons and the passed cancelable flag, which
 * it then applies setMessageVisable to.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;

import com.dalvilor.tanlu.util.MyAlertDialog;

/**
 * 只有一行提示文字（setTitle）和“确定”“取消”两个按钮的对话框，创建时即显示。
 * 两个按钮都不会自己关闭对话框，监听里需调用 dismiss()。
 */
public class New_AlertDilaog extends MyAlertDialog {

	/**
	 * @param cancelable
	 *            是否可以用返回键或点外部取消
	 */
	public New_AlertDilaog(Context context, boolean cancelable) {
		super(context, 0, "确定", "取消", cancelable);
		setMessageVisable();
	}
}
