/*
 * Popup for choosing an avatar. The constructor inflates dialog_get_photo and wires its three
 * buttons to this popup. onClick maps the pressed button to one listener callback and then
 * dismisses the popup.
 */
package com.branora.energymanagementcloudplatform.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 底部弹出的选择头像窗口(拍照 / 从相册选择 / 取消)
 */
public class ModelPopup extends PopupWindow implements View.OnClickListener {
	private OnDialogListener listener;

	public ModelPopup(Activity context, OnDialogListener listener) {
		// The last argument makes the popup focusable, so it can receive the Back key.
		super(LayoutInflater.from(context).inflate(R.layout.dialog_get_photo, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_choose_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// 点外面或返回键关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_take_photo) {
			listener.onTakePhoto();
		} else if (v.getId() == R.id.btn_choose_photo) {
			listener.onChoosePhoto();
		} else {
			listener.onCancel();
		}
		// The popup closes after every choice, once the listener has run.
		dismiss();
	}

	public interface OnDialogListener {
		void onChoosePhoto();

		void onTakePhoto();

		/**
		 * No button calls this callback.
		 */
		void onModel();

		void onCancel();
	}
}
