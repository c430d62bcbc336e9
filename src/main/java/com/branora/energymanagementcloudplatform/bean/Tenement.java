/*
 * Mutable holder for a tenant row; the paid flag is kept as text, not as a boolean.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 租户：名称、是否已缴（"1"/"0"）、金额（文字） */
public class Tenement {

	private String name;
	/**
	 * Callers compare this text with "1" or "0"; any other text is stored unchanged.
	 */
	private String is;
	private String money;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs() {
		return is;
	}

	public void setIs(String is) {
		this.is = is;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
