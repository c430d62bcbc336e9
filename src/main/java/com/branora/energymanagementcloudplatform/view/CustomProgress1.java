package com.branora.energymanagementcloudplatform.view;

import android.app.Dialog;
import android.content.Context;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 碎片用的加载中对话框, 与 CustomProgress 各自保存实例
 */
public class CustomProgress1 extends Dialog {
	private static CustomProgress1 customProgress = null;

	public CustomProgress1(Context context) {
		super(context, R.style.Custom_Progress);
		setContentView(R.layout.progress_custom);
	}

	/** 创建对话框并保存 */
	public static CustomProgress1 createDialog(Context context) {
		customProgress = new CustomProgress1(context);
		return customProgress;
	}

	/** 显示保存的对话框 */
	public static CustomProgress1 show(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress.fill(customProgress, message, cancelable, cancelListener);
		return customProgress;
	}
}
