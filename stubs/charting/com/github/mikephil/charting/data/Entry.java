// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.data;

/**
 * 一个数值及其 x 下标(对应 PieData 的标签)
 */
public class Entry {

	private float val;
	private int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
