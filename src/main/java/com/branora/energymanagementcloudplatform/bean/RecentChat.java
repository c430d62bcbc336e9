/*
 * Serializable holder for one chat entry, which lets it travel as an Intent extra; both fields are
 * Strings, so the whole object serializes.
 */
package com.branora.energymanagementcloudplatform.bean;

import java.io.Serializable;

/** 最近会话（名字、签名），经 Intent 的 "user" 传给 ChatsActivity */
public class RecentChat implements Serializable {

	private String userName;
	private String userFeel;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFeel() {
		return userFeel;
	}

	public void setUserFeel(String userFeel) {
		this.userFeel = userFeel;
	}
}
