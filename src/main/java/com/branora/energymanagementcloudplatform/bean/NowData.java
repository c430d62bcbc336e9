/*
 * Read-only reading filled by Gson; the field names must match the JSON keys exactly.
 */
package com.branora.energymanagementcloudplatform.bean;

/**
 * GetRealData 的一项读数, Gson 按字段名 Value、Unit 填入
 */
public class NowData {
	/** 数值 */
	private String Value;
	/** 单位 */
	private String Unit;

	public String getValue() {
		return Value;
	}

	public String getUnit() {
		return Unit;
	}
}
