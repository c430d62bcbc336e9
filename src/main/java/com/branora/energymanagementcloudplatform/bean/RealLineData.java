/*
 * Read-only curve point filled by Gson; there are no setters, so values come only from parsing.
 */
package com.branora.energymanagementcloudplatform.bean;

/**
 * 曲线上的一个点 (GetGetObjectRunning1/2), Gson 按字段名 Value、Time 填入
 */
public class RealLineData {
	/** 数值 */
	private String Value;
	/** 时间 */
	private String Time;

	public String getValue() {
		return Value;
	}

	public String getTime() {
		return Time;
	}
}
