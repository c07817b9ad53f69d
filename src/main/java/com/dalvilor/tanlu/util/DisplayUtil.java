/*
 * Shows images through the Universal-Image-Loader singleton using one of two shared option sets,
 * and converts dp to pixels. displayImage and displayImageArticle use the cached placeholder
 * options, while displayImage_1 uses options with both caches off.
 */
package com.dalvilor.tanlu.util;

import android.content.Context;
import android.widget.ImageView;

import com.dalvilor.tanlu.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片显示（Universal-Image-Loader）与尺寸换算
 */
public class DisplayUtil {
	/** 加载中、无地址和失败时显示默认图，缓存 */
	private static final DisplayImageOptions withPlaceholder = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.job_picture_moren)
			.showImageForEmptyUri(R.drawable.job_picture_moren)
			.showImageOnFail(R.drawable.job_picture_moren)
			.cacheInMemory(true).cacheOnDisc(true).build();
	/** 每次重新取，不缓存，无默认图 */
	private static final DisplayImageOptions uncached = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false).build();

	/** 列表、头像等图片 */
	public static void displayImage(ImageView imageView, String url, Context context) {
		// With these options, a null or empty url shows the default job picture instead of leaving
		// the view's earlier image in place.
		ImageLoader.getInstance().displayImage(url, imageView, withPlaceholder);
	}

	/** 验证码、活动角标等每次重新取的图片 */
	public static void displayImage_1(ImageView imageView, String url, Context context) {
		// Because neither memory nor disc caching is on, every call fetches the url again, so an
		// image that changes at the same address shows its new content. No placeholder is set.
		ImageLoader.getInstance().displayImage(url, imageView, uncached);
	}

	/** 文章封面 */
	public static void displayImageArticle(ImageView imageView, String url, Context context) {
		ImageLoader.getInstance().displayImage(url, imageView, withPlaceholder);
	}

	/** dp转px */
	public static int dip2px(float dipValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which casts to 5 instead of 4.
		return (int) (dipValue * scale + 0.5f);
	}
}
