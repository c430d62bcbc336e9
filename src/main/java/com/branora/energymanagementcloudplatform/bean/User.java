/*
 * Holds a company's profile data as strings: profile text, photo, contact phone and person,
 * supervision type, object id and company name. Each is null until its setter runs. Setters whose
 * parameter shares the field's name use this. to reach the field. The others rely on the
 * lower-case parameter name differing from the capitalised field.
 */
package com.branora.energymanagementcloudplatform.bean;

public class User {

	private String Enterprise_Profile;
	private String Company_Photo;
	private String Contact_Tel;
	private String Contact_Person;
	private String SupervisionType;
	private String Object_Id;
	/**
	 * The only field in lower case, so its getter and setter names follow that spelling.
	 */
	private String company_name;
	
	
	
	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getObject_Id() {
		return Object_Id;
	}

	/**
	 * The parameter has the same name as the field, so this. is what makes the assignment reach
	 * the field.
	 */
	public void setObject_Id(String Object_Id) {
		this.Object_Id = Object_Id;
	}

	public String getSupervisionType() {
		return SupervisionType;
	}

	public void setSupervisionType(String SupervisionType) {
		this.SupervisionType = SupervisionType;
	}

	public String getEnterprise_Profile() {
		return Enterprise_Profile;
	}

	public void setEnterprise_Profile(String enterprise_Profile) {
		Enterprise_Profile = enterprise_Profile;
	}

	public String getCompany_Photo() {
		return Company_Photo;
	}

	public void setCompany_Photo(String company_Photo) {
		Company_Photo = company_Photo;
	}

	public String getContact_Tel() {
		return Contact_Tel;
	}

	public void setContact_Tel(String contact_Tel) {
		Contact_Tel = contact_Tel;
	}

	public String getContact_Person() {
		return Contact_Person;
	}

	public void setContact_Person(String contact_Person) {
		Contact_Person = contact_Person;
	}

}
