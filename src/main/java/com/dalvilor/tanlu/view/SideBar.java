/*
 * Draws the 27 LETTERS in equal bands from top to bottom, with the chosen one bold and in a
 * different colour. dispatchTouchEvent maps the finger's y to a band, and whenever that band
 * changes it tells the listener, shows the letter in textDialog and redraws. Lifting or cancelling
 * clears the choice and the background tint and hides textDialog. choose is the only state shared
 * between drawing and touch.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z index bar beside the city list. Touching or sliding over a letter reports it to the
 * listener and shows it large in the TextView given by setTextView, which hides again when the
 * finger leaves.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Told the letter under the finger each time it changes.
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Example: a height of 540 gives bands of 20, and a width of 30 gives a text size of
		// min(16, 18) = 16.
		float singleHeight = (float) getHeight() / LETTERS.length;
		float textSize = Math.min(singleHeight * 0.8f, width * 0.6f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The paint is reset for each letter because the chosen letter's bold typeface would
			// otherwise carry over to the letters after it.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.parseColor("#14ae67"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
			}
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits half a band plus half the text size below the band's top; with a
			// band of 20 and a size of 16, letter i goes at 20i + 18.
			float y = singleHeight * i + (singleHeight + textSize) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y = 250 on a height of 540 gives 250 / 540 × 27 = 12.5, truncated to 12, so
		// "M". Indexes past the ends are skipped by the range check below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundColor(Color.parseColor("#33000000"));
		// The listener only fires when the band changes, not on every move within the same letter.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			choose = index;
			invalidate();
		}
		// Returning true for every action keeps the whole gesture on this view.
		return true;
	}
}
