/*
 * Holds one object record: its id, type id, name, parent id and company id, all as strings. The
 * only constructor takes all five at once, and each can be changed later through its setter. There
 * is no no-argument constructor, so building one always needs every value.
 */
package com.branora.energymanagementcloudplatform.bean;

public class Building {

	private String ObjectId;
	private String Object_Type_Id;
	private String Object_Name;
	private String ParentId;
	private String Company_Id;

	/**
	 * All five parameters are Strings, so arguments passed in the wrong order still compile. The
	 * order is ObjectId, Object_Type_Id, Object_Name, ParentId, Company_Id.
	 */
	public Building(String ObjectId, String Object_Type_Id,
			String Object_Name, String ParentId, String Company_Id) {

		this.ObjectId = ObjectId;
		this.Object_Type_Id = Object_Type_Id;
		this.Object_Name = Object_Name;
		this.ParentId = ParentId;
		this.Company_Id = Company_Id;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String ObjectId) {
		this.ObjectId = ObjectId;
	}

	public String getObject_Type_Id() {
		return Object_Type_Id;
	}

	public void setObject_Type_Id(String Object_Type_Id) {
		this.Object_Type_Id = Object_Type_Id;
	}

	public String getObject_Name() {
		return Object_Name;
	}

	public void setObject_Name(String Object_Name) {
		this.Object_Name = Object_Name;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String ParentId) {
		this.ParentId = ParentId;
	}

	public String getCompany_Id() {
		return Company_Id;
	}

	public void setCompany_Id(String Company_Id) {
		this.Company_Id = Company_Id;
	}

}
