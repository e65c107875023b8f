/*
 * Intent extra keys BaseWebActivity reads for its title, start URL and title-refresh flag.
 */
package com.lanbetia.moveyb.Common.Web.Base;

public class WebViewConst {
	/**
	 * 标题名字
	 */
	public static final String TITLE = "title";
	/**
	 * 默认路径
	 */
	public static final String DEFAULT_LOAD_URL = "defaultLoadUrl";
	/**
	 * 是否刷新标题
	 */
	public static final String IS_REFRESHEN_TITLE = "isRefreshenTitle";
}
