/*
 * Loading dialog shared through a static slot. createDialog builds one and records the context it
 * was built on. show reuses that dialog for the same context or builds a new one first. fill sets
 * the message and cancel behaviour and then shows it.
 */
package com.branora.energymanagementcloudplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 加载中对话框(旋转图 + 文字)
 */
public class CustomProgress extends Dialog {
	/**
	 * Both statics are shared by every caller in the process, and only the latest dialog and its
	 * context are kept.
	 */
	private static CustomProgress customProgress = null;
	private static Context owner;

	public CustomProgress(Context context) {
		super(context, R.style.Custom_Progress);
		setContentView(R.layout.progress_custom);
	}

	/** 创建对话框并保存 */
	public static CustomProgress createDialog(Context context) {
		customProgress = new CustomProgress(context);
		owner = context;
		return customProgress;
	}

	/** 显示保存的对话框; 它不是在 context 上建的 (比如建它的界面已关掉) 就先在 context 上新建一个 */
	public static CustomProgress show(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		// The contexts are compared by identity, so only the exact context that built the dialog
		// lets it be reused.
		if (owner != context) {
			createDialog(context);
		}
		fill(customProgress, message, cancelable, cancelListener);
		return customProgress;
	}

	/** 设置文字、可取消并显示 */
	static void fill(Dialog dialog, String message, boolean cancelable, OnCancelListener cancelListener) {
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}
}
