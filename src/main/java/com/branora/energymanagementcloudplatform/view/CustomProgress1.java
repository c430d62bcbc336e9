/*
 * Loading dialog with its own static slot, built the same way as CustomProgress; only fill is
 * shared with that class.
 */
package com.branora.energymanagementcloudplatform.view;

import android.app.Dialog;
import android.content.Context;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 碎片用的加载中对话框, 与 CustomProgress 各自保存实例
 */
public class CustomProgress1 extends Dialog {
	/**
	 * These statics are separate from CustomProgress's, so showing one dialog never replaces the
	 * other's saved instance.
	 */
	private static CustomProgress1 customProgress = null;
	private static Context owner;

	public CustomProgress1(Context context) {
		super(context, R.style.Custom_Progress);
		setContentView(R.layout.progress_custom);
	}

	/** 创建对话框并保存 */
	public static CustomProgress1 createDialog(Context context) {
		customProgress = new CustomProgress1(context);
		owner = context;
		return customProgress;
	}

	/** 显示保存的对话框; 它不是在 context 上建的 (比如建它的界面已关掉) 就先在 context 上新建一个 */
	public static CustomProgress1 show(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		if (owner != context) {
			createDialog(context);
		}
		// The CustomProgress1 instance works with fill because it uses the same progress_custom
		// layout.
		CustomProgress.fill(customProgress, message, cancelable, cancelListener);
		return customProgress;
	}
}
