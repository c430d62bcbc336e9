/*
 * Holds an object's id, parent id and name as strings, all set by the one constructor and
 * changeable through setters.
 */
package com.branora.energymanagementcloudplatform.bean;

public class EletricityData {
	private String ObjectId;
	private String ParentId;
	private String ObjectName;
	
	/**
	 * The three String parameters are id, parent id and name, in that order. Swapping any of them
	 * still compiles.
	 */
	public EletricityData(String ObjectId, String ParentId, String ObjectName) {
		this.ObjectId = ObjectId;
		this.ParentId = ParentId;
		this.ObjectName=ObjectName;
	}
 
	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String ObjectId) {
		this.ObjectId = ObjectId;
	}
	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String ParentId) {
		this.ParentId = ParentId;
	}
	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String ObjectName) {
		this.ObjectName = ObjectName;
	}

}
