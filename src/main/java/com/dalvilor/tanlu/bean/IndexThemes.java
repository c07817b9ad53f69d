package com.dalvilor.tanlu.bean;

/**
 * One home theme tile, an item of the "themes" list of index/themes.
 */
public class IndexThemes {

	private String icon; // 图标地址
	private String name; // 名称，也是网页页面的标题
	private String actiontype; // "7" 时链接后要拼上 DefineUtil.url_join
	private String url; // 网页地址
	private String isshare; // 能否分享："1" 能
	private String sharetitle; // 分享标题
	private String sharelogo; // 分享图标地址
	private String shareremark; // 分享说明
	private String shareurl; // 分享链接

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getActiontype() {
		return actiontype;
	}

	public String getUrl() {
		return url;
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
