/*
 * A mutable holder for one point reading: value, point name, point id, hour label, unit name and
 * update time. All are Strings and stay null until their setters are called, since there is no
 * constructor that sets them.
 */
package com.branora.energymanagementcloudplatform.bean;

public class Point2 {

	/**
	 * The value is stored as text. Any caller needing a number must parse it itself.
	 */
	private String Value;
	private String PointName;
	private String PointId;
	private String TimeHour;
	private String UnitName;
	private String UpdateTime;

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getPointId() {
		return PointId;
	}

	public void setPointId(String pointId) {
		PointId = pointId;
	}

	public String getTimeHour() {
		return TimeHour;
	}

	public void setTimeHour(String timeHour) {
		TimeHour = timeHour;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
