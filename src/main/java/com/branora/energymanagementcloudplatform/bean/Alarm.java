/*
 * A Serializable record for one alarm: its number, value, unit, abnormal time, info text and
 * status id, reached through plain getters and setters. Every field is an int or a String, so Java
 * serialization writes the whole object without extra work.
 */
package com.branora.energymanagementcloudplatform.bean;

import java.io.Serializable;

public class Alarm implements Serializable{

   private  int Num;
   /**
    * The value is kept as text, with the unit held separately, so no numeric parsing happens here.
    */
   private  String Alarm_Value;
   private String Unit;
   private  String Abnormal_Time;
   private  String Alarm_Info;
   private int  Status_Id;

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public String getAlarm_Value() {
		return Alarm_Value;
	}

	public void setAlarm_Value(String alarm_Value) {
		Alarm_Value = alarm_Value;
	}

	public String getAbnormal_Time() {
		return Abnormal_Time;
	}

	public void setAbnormal_Time(String abnormal_Time) {
		Abnormal_Time = abnormal_Time;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getAlarm_Info() {
		return Alarm_Info;
	}

	public void setAlarm_Info(String alarm_Info) {
		Alarm_Info = alarm_Info;
	}

	public int getStatus_Id() {
		return Status_Id;
	}

	public void setStatus_Id(int status_Id) {
		Status_Id = status_Id;
	}
}
