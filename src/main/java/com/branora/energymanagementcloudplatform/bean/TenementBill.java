/*
 * Mutable holder for a tenant bill with an unpaid flag and amount text; imgUrl can be set but not
 * read back.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 租户账单：头像地址（未读取）、isBill 0 = 未缴、金额文字 */
public class TenementBill {

	private String imgUrl;
	private int isBill;
	private String money;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsBill() {
		return isBill;
	}

	public void setIsBill(int isBill) {
		this.isBill = isBill;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
