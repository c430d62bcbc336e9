/*
 * Builds the request addresses once, at class load, from the system properties server and
 * controller. MyService and Images read server again, each with its own default, so setting server
 * points every address at one host.
 */
package com.branora.energymanagementcloudplatform.command;

/**
 * 请求接口地址
 * 服务器地址取自系统属性 server(如 http://127.0.0.1:8080),控制器地址取自 controller(如 127.0.0.1:8889)
 */
public class Command {
	/**
	 * 服务器根地址
	 */
	public static final String Server = System.getProperty("server", "http://www.platform.example");
	/**
	 * 云平台接口地址
	 */
	public static final String DianXin = Server + "/webapp";
	/**
	 * 云平台静态页面地址
	 */
	public static final String DianXin1 = Server + "/webECOCP/system/layout/";
	/**
	 * 云平台根地址
	 */
	public static final String DianXin2 = Server + "/";
	/**
	 * 系统接口地址
	 */
	public static final String MyService = System.getProperty("server", "http://10.20.20.101") + "/myservice";
	/**
	 * 场景图片地址
	 */
	public static final String Images = System.getProperty("server", "http://images.example");
	/**
	 * 控制器地址
	 */
	public static final String Controller = System.getProperty("controller", "203.0.113.10:8889");
	public static final String ControllerHost = Controller.substring(0, Controller.lastIndexOf(':'));
	public static final int ControllerPort = Integer.parseInt(Controller.substring(Controller.lastIndexOf(':') + 1));
}
