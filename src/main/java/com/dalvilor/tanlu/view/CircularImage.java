/*
 * Clips the normal ImageView drawing to a circle centred in the view, reusing a single Path for
 * every draw.
 */
package com.dalvilor.tanlu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：一个只在内切圆里绘制图片的 ImageView（头像、企业图标）。
 */
public class CircularImage extends ImageView {

	private final Path mClip = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view with no width or height has nothing to show, so drawing is skipped rather than
		// building an empty clip.
		if (w == 0 || h == 0) {
			return;
		}
		// 以视图中心为圆心、短边的一半为半径裁剪
		mClip.reset();
		// A 100×60 view gives centre (50, 30) and radius 30.
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and then restoring the canvas keeps the clip to this image, so drawing done later
		// on the same canvas is not cut to the circle.
		int count = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
