/*
 * Builds every page view up front into pages, and the PagerAdapter adds and removes those same
 * views as the pager asks. pages therefore decides the page count, the content and the last-page
 * check. When DefineUtil.pageUrl holds at least one guide, the remote pages replace the local set
 * entirely; otherwise the two local arrays are paired by index. The page is left either through
 * the start button on the last page or by tapping a remote page that has a link, which finishes
 * this page in favour of WebxyActivity.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.bean.Guide;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页，首次启动时由 MainActivity 打开。左右滑动翻页：有服务器下发的引导图
 * （DefineUtil.pageUrl）时显示它们，否则显示本地的几页；最后一页的“立即体验”打开首页。
 * 首次启动的标记由 MainActivity 在打开本页前写好，这里不再写。
 */
public class GuideActivity extends Activity {

	/** 本地引导页的底图与文字，一一对应 */
	private static final int[] LOCAL_IMAGES = { R.drawable.guide_page_one,
			R.drawable.guide_page_two, R.drawable.guide_page_three };
	/**
	 * Must be at least as long as LOCAL_IMAGES, because onCreate indexes both arrays up to the
	 * images' length.
	 */
	private static final String[] LOCAL_TEXTS = { "附近兼职，一搜就有",
			"选好日期，一键报名", "到岗签到，工资到账" };

	private ViewPager guide_pager;
	private Button btn_start;
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});

		// A null list and an empty list both mean there are no remote guides.
		if (DefineUtil.pageUrl != null && DefineUtil.pageUrl.size() > 0) {
			for (Guide guide : DefineUtil.pageUrl) {
				pages.add(remotePage(guide));
			}
		} else {
			for (int i = 0; i < LOCAL_IMAGES.length; i++) {
				pages.add(localPage(LOCAL_IMAGES[i], LOCAL_TEXTS[i]));
			}
		}
		guide_pager.setAdapter(new GuideAdapter());
		guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showStartButton(position);
			}
		});
		// The listener reacts only to page changes, so the state for the first page is set here;
		// with a single page the button shows at once.
		showStartButton(0);
	}

	/** 按钮只在最后一页显示 */
	private void showStartButton(int position) {
		// With three pages the button is visible only at position 2.
		btn_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	private View localPage(int imageRes, String text) {
		View page = View.inflate(this, R.layout.guide_page_item, null);
		ImageView guide_image = (ImageView) page.findViewById(R.id.guide_image);
		TextView guide_text = (TextView) page.findViewById(R.id.guide_text);
		guide_image.setImageResource(imageRes);
		guide_text.setText(text);
		return page;
	}

	/** 服务器的引导图；带链接的一页点击后打开网页，从网页返回时 WebxyActivity 打开首页 */
	private View remotePage(final Guide guide) {
		View page = View.inflate(this, R.layout.guide_page_item, null);
		ImageView guide_image = (ImageView) page.findViewById(R.id.guide_image);
		TextView guide_text = (TextView) page.findViewById(R.id.guide_text);
		DisplayUtil.displayImage(guide_image, guide.getGuideimage(), this);
		// A page without text hides the text view instead of showing an empty one.
		if (TextUtils.isEmpty(guide.getGuideinfo())) {
			guide_text.setVisibility(View.GONE);
		} else {
			guide_text.setText(guide.getGuideinfo());
		}
		if (!TextUtils.isEmpty(guide.getOnclickurl())) {
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(GuideActivity.this, WebxyActivity.class)
							.putExtra("url", guide.getOnclickurl())
							.putExtra("name", guide.getOnclicktitle())
							.putExtra("isfinish", "GuideActivity"));
					// Finishing right after the start takes the guide off the back stack.
					finish();
				}
			});
		}
		return page;
	}

	private void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each item object is the page view itself, so comparing identities matches a view to
			// its item.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// The cached view is added to the pager again each time it is needed; destroyItem has
			// to remove it first, since a view can have only one parent.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
