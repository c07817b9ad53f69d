/*
 * Builds an advertising banner view from a list of banners, showing either one fallback image or a
 * looping ViewPager with a row of indicator dots. dataChange is the entry point: it counts its
 * calls in first, and by that count and the banner count it routes to init (first build) or
 * viewpagerInvalidate (refresh). MyAdapter makes the pager look endless by reporting
 * Integer.MAX_VALUE pages and folding each position onto a banner index, reusing removed
 * ImageViews. AutoPlayRunnable advances one page every 3000 ms and pauses while a page is touched,
 * and onPageSelected moves the enabled dot. Clicking a banner starts an activity chosen by its
 * action type.
 */
package com.dalvilor.tanlu.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvilor.tanlu.activity.BusinessInfoActivity;
import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.activity.WebxyActivity;
import com.dalvilor.tanlu.bean.IndexBanner;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播ViewPager
 */
public class ViewPagers implements ViewPager.OnPageChangeListener {
	/**
	 * newPositon holds the banner index of the selected page. first counts dataChange calls: init
	 * shows only the fallback image while it is 0, and dataChange refreshes in place only once it
	 * exceeds 1.
	 */
	private int newPositon, first = 0;
	/**
	 * Index of the dot that is currently enabled; onPageSelected disables it before enabling the
	 * new one.
	 */
	private int preEnablePositon = 0;

	private View view;
	private Activity activity;
	private List<IndexBanner.Banner> banners;

	private ViewPager viewPager;
	private LinearLayout linearLayout;
	private ImageView viewpager_im;
	private View viewpager_layout;

	private DisplayImageOptions options;

	/**
	 * One runnable is shared by init, refresh, the touch handling and setStart/setStop, and its
	 * flag keeps it from being posted twice.
	 */
	private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

	public ViewPagers(Activity activity, List<IndexBanner.Banner> banners) {
		view = View.inflate(activity, R.layout.viewpager_lg, null);
		viewpager_layout = view.findViewById(R.id.viewpager_layout);
		viewpager_im = (ImageView) view.findViewById(R.id.viewpager_im);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		linearLayout = (LinearLayout) view.findViewById(R.id.home_point_group);
		this.activity = activity;
		this.banners = banners;

		// Options reused for every pager page: the stock banner drawable shows while loading or
		// for an empty URI, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// dataChange reads the list's size, so a null list is skipped here. Otherwise it calls
		// init while first is still 0, which only shows the fallback image, and then raises first
		// to 1.
		if (banners != null) {
			dataChange(banners);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * 根据轮播图数量初始化显示
	 */
	public void init() {

		// When first is 0, the fallback image gets a click listener that does nothing, which
		// replaces any earlier listener, and the pager stays hidden.
		if (first == 0) {
			viewpager_im.setVisibility(View.VISIBLE);
			viewpager_im.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					return;
				}
			});
			viewpager_layout.setVisibility(View.GONE);
		} else if (banners == null || banners.size() == 0) {
			// With no banners, autoplay stops and the stock drawable is shown in place of the
			// pager.
			mAutoPlayRunnable.stop();
			viewpager_im.setVisibility(View.VISIBLE);
			viewpager_im.setImageDrawable(activity.getResources().getDrawable(R.drawable.banner));
			viewpager_layout.setVisibility(View.GONE);
			return;
		} else if (banners != null && banners.size() == 1) {
			// With a single banner there is no paging, no dots and no autoplay; the lone image is
			// loaded and made clickable.
			mAutoPlayRunnable.stop();
			viewpager_layout.setVisibility(View.GONE);
			viewpager_im.setVisibility(View.VISIBLE);
			viewpager_im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					banners.get(0).getImgurl(),
					viewpager_im,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.showImageForEmptyUri(R.drawable.banner)
							.cacheInMemory(true).cacheOnDisc(true).build());
			viewpager_im.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (banners.size() > 0) {

						int actionType = banners.get(0).getActiontype();
						// Chooses the separator placed before DefineUtil.url_join. For example,
						// "a?b=1" gets "&" and "a" gets "?".
						String lian = banners.get(0).getPageurl().indexOf("?") != -1 ? "&" : "?";

						// Action 0 opens the page URL in WebxyActivity with the share extras.
						// Action 1 passes pageurl as a job id and action 2 passes it as a corp id.
						// Any other value does nothing.
						if (actionType == 0) {
							activity.startActivity(new Intent(activity,
									WebxyActivity.class)
									.putExtra(
											"url",
											banners.get(0).getPageurl()
													+ lian
													+ DefineUtil.url_join)
									.putExtra("isshare", banners.get(0).getIsshare())
									.putExtra("sharetitle", banners.get(0).getSharetitle())
									.putExtra("sharelogo", banners.get(0).getSharelogo())
									.putExtra("sharemark", banners.get(0).getShareremark())
									.putExtra("shareurl", banners.get(0).getShareurl())
									);
						} else if (actionType == 1) {
							activity.startActivity(new Intent(activity,
									JobDetailActivity2.class).putExtra("jobId",
									banners.get(0).getPageurl())
									);
						} else if (actionType == 2) {
							activity.startActivity(new Intent(activity,
									BusinessInfoActivity.class).putExtra(
									"corpId", banners.get(0).getPageurl())
									);
						}
					}
				}
			});
		} else {

			viewpager_im.setVisibility(View.GONE);
			viewpager_layout.setVisibility(View.VISIBLE);

			// Adds one 5dp dot per banner, each disabled and set 5dp from its left neighbour. The
			// enabled state marks the current banner.
			for (int i = 0; i < banners.size(); i++) {
				View view = new View(activity);
				// 设置背景
				view.setBackgroundResource(R.drawable.home_viewpager_point);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DisplayUtil.dip2px(5, activity),
						DisplayUtil.dip2px(5, activity));
				params.leftMargin = DisplayUtil.dip2px(5, activity);
				view.setEnabled(false);
				view.setLayoutParams(params);

				linearLayout.addView(view);
			}

			// The first dot is enabled because the start index below always maps to banner 0.
			linearLayout.getChildAt(0).setEnabled(true);
			mAutoPlayRunnable.start();

			viewPager.setAdapter(new MyAdapter());

			viewPager.setOnPageChangeListener(this);
			// Starting mid-range lets the user swipe both ways. Subtracting the remainder makes
			// the index a multiple of the size: with 4 banners, 1073741823 has remainder 3 and
			// becomes 1073741820.
			int index = Integer.MAX_VALUE / 2;
			index = index - index % banners.size();
			viewPager.setCurrentItem(index);
		}
	}

	public void viewpagerInvalidate(List<IndexBanner.Banner> banner) {
		this.banners = banner;
		// The old dots and any pending autoplay post are cleared before the indicator is rebuilt
		// for the new list.
		linearLayout.removeAllViews();
		mAutoPlayRunnable.stop();

		viewpager_im.setVisibility(View.GONE);
		viewpager_layout.setVisibility(View.VISIBLE);

		// An adapter exists only after init has reached its multi-banner branch; otherwise init
		// builds the pager from scratch.
		if (viewPager.getAdapter() != null) {

			for (int i = 0; i < banner.size(); i++) {

				View view = new View(activity);

				// 设置背景
				view.setBackgroundResource(R.drawable.home_viewpager_point);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DisplayUtil.dip2px(5, activity),
						DisplayUtil.dip2px(5, activity));
				params.leftMargin = DisplayUtil.dip2px(5, activity);
				view.setEnabled(false);
				view.setLayoutParams(params);

				linearLayout.addView(view);
			}

			// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every
			// page, so each page binds to the new list.
			viewPager.getAdapter().notifyDataSetChanged();

			// The previously enabled dot is kept if it still exists in the new list; otherwise the
			// indicator resets to banner 0.
			if (preEnablePositon >= banner.size()) {
				preEnablePositon = 0;
				viewPager.getChildAt(0);
				linearLayout.getChildAt(0).setEnabled(true);
			} else {
				viewPager.getChildAt(preEnablePositon);
				linearLayout.getChildAt(preEnablePositon).setEnabled(true);
			}
			mAutoPlayRunnable.start();
		} else {
			init();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Folds the page position onto a banner index. For example, page 1073741825 with 3 banners
		// gives 2. The dots are toggled only when there is more than one banner.
		newPositon = position % banners.size();
		if (banners.size() > 1) {
			linearLayout.getChildAt(preEnablePositon).setEnabled(false);
			linearLayout.getChildAt(newPositon).setEnabled(true);
		}
		preEnablePositon = newPositon;
	}


	class MyAdapter extends PagerAdapter {

		List<ImageView> mViewCache = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			// The very large count makes the carousel appear endless, and positions are mapped
			// back with the modulo in instantiateItem.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so all
			// pages are recreated.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed pages go into mViewCache, and instantiateItem takes from it first, so
			// ImageViews are reused instead of created for every page.
			if (object != null && object instanceof ImageView) {
				ImageView imageView = (ImageView) object;
				container.removeView(imageView);
				mViewCache.add(imageView);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = null;
			if (mViewCache.size() > 0) {
				imageView = mViewCache.remove(0);
			} else {
				imageView = new ImageView(UIUtils.getContext());
			}

			// 不能直接使用position position会一直增大 下标越界, 所以需要取余数

			int index = position % banners.size();

			// The stock drawable is set as the background behind whatever image the loader puts in
			// front.
			imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.banner));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					banners.get(index).getImgurl(),
					imageView, options);

			// ==== 点击控件 跳转页面

			final int bannerIndex = index;
			// bannerIndex is captured when the page is created, but banners is read at click time.
			// The rules are the same as in the single-banner case, plus a "name" extra.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int actionType = banners.get(bannerIndex).getActiontype();
					String lian = banners.get(bannerIndex).getPageurl()
							.indexOf("?") != -1 ? "&" : "?";

					if (actionType == 0) {

						activity.startActivity(new Intent(activity,
								WebxyActivity.class)
								.putExtra(
										"url",
										banners.get(bannerIndex)
												.getPageurl()
												+ lian
												+ DefineUtil.url_join)
								.putExtra("name",
										banners.get(bannerIndex).getName())
								.putExtra("isshare",
										banners.get(bannerIndex)
												.getIsshare())
								.putExtra("sharetitle",
										banners.get(bannerIndex)
												.getSharetitle())
								.putExtra("sharelogo",
										banners.get(bannerIndex)
												.getSharelogo())
								.putExtra("sharemark",
										banners.get(bannerIndex)
												.getShareremark())
								.putExtra("shareurl",
										banners.get(bannerIndex)
										.getShareurl())
								);

					} else if (actionType == 1) {
						activity.startActivity(new Intent(activity,
								JobDetailActivity2.class).putExtra("jobId",
								banners.get(bannerIndex).getPageurl())
								);
					} else if (actionType == 2) {
						activity.startActivity(new Intent(activity,
								BusinessInfoActivity.class).putExtra(
								"corpId",
								banners.get(bannerIndex).getPageurl())
								);
					}
				}
			});
			// With several banners, touch down pauses autoplay and up or cancel resumes it.
			// Returning false leaves the event to the click listener and the pager.
			if (banners.size() > 1) {
				imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mAutoPlayRunnable.stop();
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							mAutoPlayRunnable.start();
						}
						return false;
					}
				});
			}

			container.addView(imageView, 0);
			return imageView;
		}

	}

	/*
	 * 设置数据 并刷新，用于获取数据后重新刷新新数据
	 */
	public void dataChange(List<IndexBanner.Banner> banner) {
		// The in-place refresh is used only from the third call on and only for more than one
		// banner; otherwise the list is replaced and init runs again.
		if (banner.size() > 1 && first > 1) {
			viewpagerInvalidate(banner);
		} else {
			this.banners = banner;
			init();
		}

		first++;
	}

	private class AutoPlayRunnable implements Runnable {

		/**
		 * Delay in milliseconds between automatic page advances.
		 */
		private int AUTO_PLAY_INTERVAL = 3000;// 三秒钟切换图片
		private boolean mShouldAutoPlay = false;

		public AutoPlayRunnable() {
		}

		/**
		 * Posts only when not already playing, and removes any queued copy first so at most one
		 * post is pending.
		 */
		public void start() {
			if (!mShouldAutoPlay) {
				mShouldAutoPlay = true;
				UIUtils.removeCallbacks(this);
				UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}

		/**
		 * The flag is cleared together with the pending post, so a run that is already queued does
		 * nothing.
		 */
		public void stop() {
			// 只有当前应该自动播放的时候才去移除消息
			if (mShouldAutoPlay) {
				UIUtils.removeCallbacks(this);
				mShouldAutoPlay = false;
			}
		}

		@Override
		public void run() {
			// Each run advances one page and re-posts itself while the flag is set. The page
			// change fires onPageSelected, which moves the dot.
			if (mShouldAutoPlay) {
				UIUtils.removeCallbacks(this);
				int newindex = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(newindex);
				UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL); // 继续延时
			}
		}
	}

	/**
	 * 开始自动轮播
	 */
	public void setStart() {
		// Lets the owner resume autoplay; it does nothing if autoplay is already running.
		mAutoPlayRunnable.start();
	}

	/**
	 * 停止自动轮播
	 */
	public void setStop() {
		// Lets the owner pause autoplay; it does nothing if autoplay is already stopped.
		mAutoPlayRunnable.stop();
	}

}
