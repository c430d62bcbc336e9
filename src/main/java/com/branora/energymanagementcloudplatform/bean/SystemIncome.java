/*
 * A mutable holder of income data as strings: a first value, a maximum and minimum second value, a
 * time and a unit, all null until set.
 */
package com.branora.energymanagementcloudplatform.bean;

public class SystemIncome {
	private String ObjectValue1;
	private String ObjectMaxValue2;
	private String ObjectMinValue2;
	private String Time;
	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getObjectValue1() {
		return ObjectValue1;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed. Without it the assignment
	 * would only set the parameter, leaving the field null.
	 */
	public void setObjectValue1(String ObjectValue1) {
		this.ObjectValue1 = ObjectValue1;
	}

	public String getObjectMaxValue2() {
		return ObjectMaxValue2;
	}

	public void setObjectMaxValue2(String ObjectMaxValue2) {
		this.ObjectMaxValue2 = ObjectMaxValue2;
	}

	public String getObjectMinValue2() {
		return ObjectMinValue2;
	}

	public void setObjectMinValue2(String ObjectMinValue2) {
		this.ObjectMinValue2 = ObjectMinValue2;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

}
