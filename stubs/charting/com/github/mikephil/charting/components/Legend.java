// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * 图例样式, 由 PieChart 画在图的右边
 */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private int textColor = Color.BLACK;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private float textSize = 10f;
	private float yOffset = 0f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/** 色块与文字的间距(dp) */
	public void setXEntrySpace(float space) {
		// Kept in dp, as are the other sizes here; MPAndroidChart turns them into pixels, so its
		// getters return pixels.
		xEntrySpace = space;
	}

	/** 行距(dp) */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	/** 文字大小(dp) */
	public void setTextSize(float size) {
		textSize = size;
	}

	/** 上下偏移(dp) */
	public void setYOffset(float offset) {
		yOffset = offset;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public float getTextSize() {
		return textSize;
	}

	public float getYOffset() {
		return yOffset;
	}
}
