package com.dalvilor.tanlu.bean;

/**
 * The newest client version, the "detail" object of system/cappversion (ostype c_android).
 */
public class CheckUpdate {

	private String version; // 最新版本号，与本机 versionName 按字符串比较，如 "1.3.0"
	private String tips; // 更新说明：第一行为标题，换行后为内容
	private String update; // 是否强制更新："1" 强制，其他可以稍后再说
	private String url; // 安装包下载地址

	public String getVersion() {
		return version;
	}

	public String getTips() {
		return tips;
	}

	public String getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}
}
