/*
 * Bar chart entry whose public fields are written directly; the getters only read them back.
 */
package com.branora.energymanagementcloudplatform.bean;

/** 柱状图数据：横轴文字与数值；字段公开，调用方直接赋值 */
public class Score {

	public String date;
	public int score;

	public String getDate() {
		return date;
	}

	public int getScore() {
		return score;
	}
}
