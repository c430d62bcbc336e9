/*
 * A mutable holder of six String fields: two object values, a water picture, an electric picture,
 * a system cost and a time. All are null until set.
 */
package com.branora.energymanagementcloudplatform.bean;

public class SystemCost {
	private String ObjectValue1;
	private String ObjectValue2;
	private String WaterPic;
	private String ElectricPic;
	/**
	 * This field shares the class's name. Inside the methods, a bare SystemCost refers to this
	 * field, because Java prefers a variable over a type when a simple name could mean either.
	 */
	private String SystemCost;
	private String Time;
	public String getObjectValue1() {
		return ObjectValue1;
	}
	public void setObjectValue1(String objectValue1) {
		ObjectValue1 = objectValue1;
	}
	public String getObjectValue2() {
		return ObjectValue2;
	}
	public void setObjectValue2(String objectValue2) {
		ObjectValue2 = objectValue2;
	}
	public String getWaterPic() {
		return WaterPic;
	}
	public void setWaterPic(String waterPic) {
		WaterPic = waterPic;
	}
	public String getElectricPic() {
		return ElectricPic;
	}
	public void setElectricPic(String electricPic) {
		ElectricPic = electricPic;
	}
	public String getSystemCost() {
		return SystemCost;
	}
	public void setSystemCost(String systemCost) {
		SystemCost = systemCost;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	


}
