/*
 * Mutable holder for one settlement row; values go in and out through setters and getters with no
 * checks.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 结算条目：月份文字、金额文字，isbalance 0 = 待结算 */
public class Balance {

	private String datetime;
	private String money;
	/**
	 * Only 0 has a stated meaning; other values are stored as given.
	 */
	private int isbalance;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getIsbalance() {
		return isbalance;
	}

	public void setIsbalance(int isbalance) {
		this.isbalance = isbalance;
	}
}
