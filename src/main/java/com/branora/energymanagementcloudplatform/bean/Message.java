/*
 * Mutable holder for a message's time text and its read flag, with no checks.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 消息条目：时间文字，isread 0 = 未读 */
public class Message {

	private String dateTime;
	private int isread;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
}
