/*
 * Loads an image from a URL into a view with xUtils BitmapUtils, creating a new BitmapUtils on
 * each call. The methods differ only in placeholders: one drawable for both loading and failure, a
 * different drawable, or none at all.
 */
package com.dalvilor.tanlu.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalvilor.tanlu.activity.R;
import com.lidroid.xutils.BitmapUtils;

public class XBitmap {
	public static void displayImage(View imageView, String imageUrl,
			Context context) {
		// Log.d throws on a null message, so imageUrl must be non-null in all three methods.
		Log.d("图片url", imageUrl);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils
				.configDefaultLoadingImage(context.getResources().getDrawable(
						R.drawable.job_picture_moren));// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(context.getResources()
				.getDrawable(R.drawable.job_picture_moren));// 加载失败图片
		bitmapUtils.display(imageView, imageUrl);
	}

	public static void displayImage2(View imageView, String imageUrl,
									 Context context) {
		Log.d("图片url", imageUrl);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(imageView, imageUrl);
	}
	
	public static void displayImageTrue(View imageView, String imageUrl,
			Context context) {
		Log.d("图片url", imageUrl);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils
				.configDefaultLoadingImage(context.getResources().getDrawable(
						R.drawable.shangchuan));// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(context.getResources()
				.getDrawable(R.drawable.shangchuan));// 加载失败图片
		bitmapUtils.display(imageView, imageUrl);
	}
}
