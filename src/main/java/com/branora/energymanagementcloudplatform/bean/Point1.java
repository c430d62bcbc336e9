/*
 * Read-only daily point filled by Gson; the capitalised field names must match the JSON keys.
 */
package com.branora.energymanagementcloudplatform.bean;

/**
 * 电表某天的用电量 (GetPointData), Gson 按字段名 Value、Time 填入
 */
public class Point1 {
	/** 数值 */
	private String Value;
	/** 日期 */
	private String Time;

	public String getValue() {
		return Value;
	}

	public String getTime() {
		return Time;
	}
}
