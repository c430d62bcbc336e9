// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.PercentFormatter;

/**
 * 饼图数据: 标签、数据集和数值文字样式
 */
public class PieData {

	private List<String> xVals;
	private PieDataSet dataSet;
	private PercentFormatter formatter;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;
	private Typeface typeface;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setValueFormatter(PercentFormatter f) {
		formatter = f;
	}

	/** 文字大小(dp) */
	public void setValueTextSize(float size) {
		// Kept on PieData in dp; MPAndroidChart passes it to each data set and converts it to
		// pixels.
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setValueTypeface(Typeface tf) {
		typeface = tf;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public PercentFormatter getValueFormatter() {
		return formatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public Typeface getValueTypeface() {
		return typeface;
	}
}
