// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * 数值显示为百分数, 如 "40.0 %"
 */
public class PercentFormatter {

	/**
	 * No grouping, so 1234.5 gives "1234.5 %"; the library's pattern groups thousands, giving
	 * "1,234.5 %".
	 */
	private DecimalFormat format = new DecimalFormat("0.0");

	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
