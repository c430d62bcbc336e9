/*
 * Mutable holder for one bill row: month, electricity and money as text, and price as an int.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 账单条目：月份、电量、金额（文字），单价（整数） */
public class Bill {

	private String month;
	private String electricity;
	private String money;
	/**
	 * Money is stored as text and price as an int, so nothing here ties the two by calculation.
	 */
	private int price;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getElectricity() {
		return electricity;
	}

	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
