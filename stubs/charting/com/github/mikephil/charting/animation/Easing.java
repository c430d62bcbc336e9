// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.animation;

/**
 * 动画曲线(只作参数, 不做动画)
 */
public class Easing {

	/**
	 * Only EaseInOutQuad exists here; MPAndroidChart's EasingOption offers many more curves.
	 */
	public enum EasingOption {
		EaseInOutQuad
	}
}
