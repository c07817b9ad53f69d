package com.dalvilor.tanlu.bean;

import java.util.List;

/**
 * The home banners as index/banners answers them for a position (la, lo).
 */
public class IndexBanner {

	private List<Banner> banners;

	public List<Banner> getBanners() {
		return banners;
	}

	/**
	 * One banner of the home carousel.
	 */
	public static class Banner {

		private String imgurl; // 图片地址
		private int actiontype; // 点击动作：0 打开网页 1 职位详情 2 商家详情
		private String pageurl; // 网页地址，或职位id、商家id（按 actiontype）
		private String name; // 标题，网页页面的标题栏
		private String isshare; // 网页能否分享："1" 能
		private String sharetitle; // 分享标题
		private String sharelogo; // 分享图标地址
		private String shareremark; // 分享说明
		private String shareurl; // 分享链接

		public String getImgurl() {
			return imgurl;
		}

		public int getActiontype() {
			return actiontype;
		}

		public String getPageurl() {
			return pageurl;
		}

		public String getName() {
			return name;
		}

		public String getIsshare() {
			return isshare;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public String getSharelogo() {
			return sharelogo;
		}

		public String getShareremark() {
			return shareremark;
		}

		public String getShareurl() {
			return shareurl;
		}
	}
}
