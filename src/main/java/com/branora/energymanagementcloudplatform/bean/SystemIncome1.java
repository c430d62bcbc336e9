/*
 * A mutable holder of five Strings: backwater, fee, price value, update time and heating value.
 * All are null until their setters run.
 */
package com.branora.energymanagementcloudplatform.bean;

public class SystemIncome1 {
	private String Backwater;
	private String Fee;
	private String Price_Value;
	/**
	 * The time is stored as text, with no parsing or format check done here.
	 */
	private String UpdateTime;
	private String HeatingValue;

	public String getHeatingValue() {
		return HeatingValue;
	}

	public void setHeatingValue(String heatingValue) {
		HeatingValue = heatingValue;
	}

	public String getBackwater() {
		return Backwater;
	}

	public void setBackwater(String backwater) {
		Backwater = backwater;
	}

	public String getPrice_Value() {
		return Price_Value;
	}

	public void setPrice_Value(String price_Value) {
		Price_Value = price_Value;
	}

	public String getFee() {
		return Fee;
	}

	public void setFee(String fee) {
		Fee = fee;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
