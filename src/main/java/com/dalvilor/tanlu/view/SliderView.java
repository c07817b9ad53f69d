/*
 * A list row whose content scrolls left by up to mHolderWidth to uncover the holder inflated from
 * slider_view. onTouchEvent follows raw screen coordinates: a horizontal move past the touch slop
 * starts a drag, takes the gesture from the parent and scrolls within 0..mHolderWidth. On release
 * the row eases fully open or shut through mScroller, whose frames computeScroll applies. A touch
 * that never becomes a drag is passed to the AdapterView parent as an item click.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalvilor.tanlu.activity.R;

/**
 * 可左滑的列表行：内容在左，右边藏着 65dp 宽的操作区（R.id.holder，如“删除”）。
 * 向左拖动或 scrollTo(操作区宽度, 0) 露出操作区，shrink() 收回。
 * A tap that is not a drag is handed on to the list as an item click.
 */
public class SliderView extends LinearLayout {

	/** 操作区宽度，与 slider_view 布局中 holder 的宽度一致 */
	private static final int HOLDER_WIDTH_DP = 65;

	private ViewGroup mContent;
	private Scroller mScroller;
	private int mHolderWidth;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SliderView(Context context) {
		super(context);
		init(context);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts dp to pixels and rounds; at density 2, 65 dp becomes 130 px.
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HOLDER_WIDTH_DP, getResources().getDisplayMetrics()));
		LayoutInflater.from(context).inflate(R.layout.slider_view, this);
		mContent = (ViewGroup) findViewById(R.id.slider_content);
	}

	/**
	 * 放入一行的内容布局
	 */
	public void setContentView(View view) {
		// Clearing first means a reused row only ever holds one content view.
		mContent.removeAllViews();
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 立即收回操作区（复用的行先回到原位）
	 */
	public void shrink() {
		// Stopping a running animation first keeps computeScroll from moving the row away again
		// after scrollTo(0, 0).
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(0, 0);
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration grows with distance: 130 px takes 3 × 130 + 100 = 490 ms, and a zero move
		// takes 100 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3 + 100);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is over; until then, postInvalidate
		// asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mDragging = false;
			// 接住按下事件，才能收到之后的移动；竖直滑动仍由列表拦截
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag starts once the horizontal distance from the down point passes the slop and
			// beats the vertical distance. Example: with a slop of 16, moving 20 px sideways and 5
			// px down starts a drag.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mDragging = true;
				ViewParent parent = getParent();
				if (parent != null) {
					// After this the list can no longer take over the gesture as a vertical
					// scroll.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger left raises scrollX and uncovers the holder. Example: at
				// scrollX 50, a 30 px move to the left gives 80, clamped to 0..mHolderWidth.
				int newX = getScrollX() - Math.round(x - mLastX);
				newX = Math.max(0, Math.min(mHolderWidth, newX));
				scrollTo(newX, 0);
			}
			// mLastX is updated even before a drag starts, so the first drag step only covers the
			// movement since the previous event.
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// 松手时过半则展开，否则收回
				smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
			} else {
				// No drag happened, so the touch counts as a tap on the row.
				performItemClick();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag settles like a release, but a cancel never clicks.
				smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	/**
	 * 未拖动的点击交给所在列表，按普通行点击处理
	 */
	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				// If the list cannot find this row's position, nothing is clicked.
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
