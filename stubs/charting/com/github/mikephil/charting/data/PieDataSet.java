// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 饼图的扇区数值和颜色
 */
public class PieDataSet {

	private List<Entry> yVals;
	private String label;
	private List<Integer> colors;
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	/** 扇区间隔(度) */
	public void setSliceSpace(float space) {
		// Stored as given; MPAndroidChart 2.x limits slice space to 0 through 45 degrees.
		sliceSpace = space;
	}

	/** 选中时外移距离(没有选中, 只保存) */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}
}
