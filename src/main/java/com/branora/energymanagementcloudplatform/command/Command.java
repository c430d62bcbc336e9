package com.branora.energymanagementcloudplatform.command;

/**
 * 请求接口地址
 */
public class Command {
	/**
	 * 云平台接口地址
	 */
	public static final String DianXin = "http://www.platform.example/webapp";
	/**
	 * 云平台静态页面地址
	 */
	public static final String DianXin1 = "http://www.platform.example/webECOCP/system/layout/";
	/**
	 * 云平台根地址
	 */
	public static final String DianXin2 = "http://www.platform.example/";
}
