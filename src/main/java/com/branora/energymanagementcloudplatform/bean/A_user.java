/*
 * Holds one user account record in public fields, with no methods, so callers read and write the
 * fields directly. It covers identity, login name and password, contact details, company, role,
 * user type, login status and counts.
 */
package com.branora.energymanagementcloudplatform.bean;

public  class   A_user {
	public    long User_Id;
	public   int  Num;
	public   long  Company_Id;
	public   String User_Name;
	public    String Login_Name;
	public   String   Password;
	public   String   Telephone;
	public  String   Email;
	public  String   Address;
	public  int   Monitor_Type;
	public   int   System_Type;
	public  int   Login_Status;
	public     int    Role_Id;
	public  String   Login_Status_Name;
	public  String    Role_Name;
	public   int  User_Type;
	public  String   User_Type_Name;
	public  String  Company_Name;
	public  String  User_Photo;
	public  int UserCount;
	public  int IsSupervision;

}
