/*
 * A Serializable reading of one object's point: object and parent ids, name, current value, unit,
 * update time and image URL. The constructor sets these seven, while Pointtype is set only by its
 * setter. RealTimeDateAdapter1 reads CrrValue, Unit, UpdateTime, ObjectName and PointImgUrl to
 * build its rows.
 */
package com.branora.energymanagementcloudplatform.bean;

import java.io.Serializable;

public class PointData implements Serializable{
	private String ObjectId;
	private String ParentId;
	private String ObjectName;
	/**
	 * RealTimeDateAdapter1 treats "" as no value and otherwise passes this to Float.parseFloat.
	 * Text such as "abc" therefore throws NumberFormatException there, and null throws when equals
	 * is called on it.
	 */
	private String CrrValue;
	private String Unit;
	private String UpdateTime;
	/**
	 * RealTimeDateAdapter1 does not load this as an address. It only searches it for words such as
	 * "temperature" to pick a bundled icon.
	 */
	private String PointImgUrl;
	/**
	 * Not a constructor parameter, so it is null until setPointtype is called.
	 */
	private String Pointtype;
	
	public String getPointtype() {
		return Pointtype;
	}

	public void setPointtype(String pointtype) {
		Pointtype = pointtype;
	}

	public PointData(String ObjectId,String ParentId,String ObjectName,String CrrValue,String Unit,String UpdateTime,String PointImgUrl){
		this.ObjectId=ObjectId;
		this.ParentId=ParentId;
		this.ObjectName=ObjectName;
		this.CrrValue=CrrValue;
		this.Unit=Unit;
		this.UpdateTime=UpdateTime;
		this.PointImgUrl=PointImgUrl;
	}
	
	public String getObjectId() {
		return ObjectId;
	}
	
	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}
	
	public String getParentId() {
		return ParentId;
	}
	
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
	public String getObjectName() {
		return ObjectName;
	}
	
	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
	
	public String getCrrValue() {
		return CrrValue;
	}
	
	public void setCrrValue(String crrValue) {
		CrrValue = crrValue;
	}
	
	public String getUnit() {
		return Unit;
	}
	
	public void setUnit(String unit) {
		Unit = unit;
	}
	
	public String getUpdateTime() {
		return UpdateTime;
	}
	
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	
	public String getPointImgUrl() {
		return PointImgUrl;
	}

	public void setPointImgUrl(String pointImgUrl) {
		PointImgUrl = pointImgUrl;
	}
	
	
}
