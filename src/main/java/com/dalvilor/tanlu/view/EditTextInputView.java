/*
 * Builds an EditText that init, called from every constructor, sets up for centred, single-line
 * numeric entry limited by a length filter. getDate returns the trimmed text.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 输入现场点名数字码的输入框：只能输入数字，最多 CODE_LENGTH 位，getDate 取出输入的码。
 */
public class EditTextInputView extends EditText {

	/** 点名码的位数 */
	public static final int CODE_LENGTH = 4;

	public EditTextInputView(Context context) {
		super(context);
		init();
	}

	public EditTextInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// TYPE_CLASS_NUMBER brings up the numeric keypad and accepts digits only.
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// setFilters replaces any filters from XML, so a maxLength attribute in the layout gives
		// way to CODE_LENGTH.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
		setSingleLine(true);
		setGravity(Gravity.CENTER);
	}

	/** 输入的码，去掉首尾空白 */
	public String getDate() {
		return getText().toString().trim();
	}
}
