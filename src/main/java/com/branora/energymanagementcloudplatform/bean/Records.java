/*
 * Mutable holder for one payment record, with the time, tenant and amount all kept as text without
 * checks.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 缴费记录：时间、租户、金额（文字） */
public class Records {

	private String time;
	private String tenement;
	private String money;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTenement() {
		return tenement;
	}

	public void setTenement(String tenement) {
		this.tenement = tenement;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
