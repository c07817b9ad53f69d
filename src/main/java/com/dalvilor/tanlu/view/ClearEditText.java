/*
 * Keeps a clear icon in the right compound-drawable slot and shows or hides it from onFocusChanged
 * and onTextChanged. onTouchEvent treats an ACTION_UP over that slot as a tap on the icon. The
 * icon is the layout's own right drawable, or a platform cancel icon when there is none, sized to
 * 1.4 times the text size.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end: the button shows while the field has focus
 * and holds text, and tapping it empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, so a drawableRight set in XML becomes the clear icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables uses the bounds exactly as set, so they are fixed here: a 40px text
		// size gives a 56px square icon.
		int size = (int) (getTextSize() * 1.4f);
		clearDrawable.setBounds(0, 0, size, size);
		// Hidden at the start; it appears only once the field has both focus and text.
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		// onTextChanged can run from the EditText constructor before init has set the drawable, so
		// a null drawable is skipped here.
		if (clearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checked only on release and only while the icon is showing, so other touches behave as
		// usual.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon spans from the width minus the total right padding to the width minus the
			// plain right padding. With width 300, total right padding 70 and right padding 10, an
			// x between 230 and 290 clears the text.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still goes to EditText, so the tap also moves focus and the cursor as usual.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Uses the new text's length, so deleting the last character hides the icon.
		setClearIconVisible(hasFocus() && text.length() > 0);
	}
}
