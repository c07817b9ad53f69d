/*
 * A HorizontalScrollView that tells its listener whether it is at the left edge, the right edge or
 * in between on every scroll change. After startScrollerTask it also reads getScrollX every
 * CHECK_DELAY ms until two readings match, then reports a stop followed by the edge. lastScrollX
 * is shared by startScrollerTask and the polling task, and the task is a single Runnable created
 * in init so that removeCallbacks can cancel it.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 能报告滚动位置的横向滚动视图：滚动时告诉监听器现在是在最左边、最右边还是中间；
 * startScrollerTask 之后每隔一小段时间看一次位置，位置不再变化时报告滚动停止。
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

	/** 判断是否停止滚动的间隔，毫秒 */
	private static final int CHECK_DELAY = 100;

	public interface OnScrollStopListner {
		/** 滚动停止 */
		void onScrollStoped();

		/** 滚到了最左边 */
		void onScrollToLeftEdge();

		/** 滚到了最右边 */
		void onScrollToRightEdge();

		/** 在中间 */
		void onScrollToMiddle();
	}

	private OnScrollStopListner onScrollStopListner;
	private int lastScrollX;
	private Runnable scrollerTask;

	public ScrollListenerHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newScrollX = getScrollX();
				// The first run compares against the value saved by startScrollerTask, so if
				// nothing moved in the first 100 ms it reports a stop straight away.
				if (lastScrollX == newScrollX) {
					// 位置没变：滚动停止
					if (onScrollStopListner != null) {
						onScrollStopListner.onScrollStoped();
						reportEdge(newScrollX);
					}
				} else {
					lastScrollX = newScrollX;
					// Still moving: remember the new position and check again in CHECK_DELAY ms.
					postDelayed(scrollerTask, CHECK_DELAY);
				}
			}
		};
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollStopListner = listner;
	}

	/** 开始检查滚动是否停止，一般在手指触摸时调用 */
	public void startScrollerTask() {
		lastScrollX = getScrollX();
		// Dropping any pending check keeps repeated starts from running polls side by side.
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollStopListner != null) {
			reportEdge(l);
		}
	}

	/** 按滚动位置报告在左边、右边还是中间；内容不够宽、滚不动时左右两边都报告 */
	private void reportEdge(int scrollX) {
		View child = getChildAt(0);
		// The furthest the view can scroll is the child's width minus the space inside the
		// padding. Example: a 1000 px child in a 400 px view with no padding gives 600; a child
		// narrower than the view gives 0.
		int maxScrollX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight());
		// When the content cannot scroll, the view is at both edges at once.
		if (maxScrollX == 0) {
			onScrollStopListner.onScrollToLeftEdge();
			onScrollStopListner.onScrollToRightEdge();
		} else if (scrollX <= 0) {
			onScrollStopListner.onScrollToLeftEdge();
		} else if (scrollX >= maxScrollX) {
			onScrollStopListner.onScrollToRightEdge();
		} else {
			onScrollStopListner.onScrollToMiddle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops polling once the view is off the window, so the task no longer runs against it.
		removeCallbacks(scrollerTask);
		super.onDetachedFromWindow();
	}
}
