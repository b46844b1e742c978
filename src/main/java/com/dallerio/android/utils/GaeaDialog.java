package com.dallerio.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 确认对话框. */
public class GaeaDialog {
	/**
	 * 显示提示信息对话框.
	 * 
	 * @param context 上下文
	 * @param iconId 图标
	 * @param title 标题
	 * @param message 信息
	 * @param positive "确定"
	 * @param negative "取消"
	 * @param gaeaConfirmListener 对话框回调函数
	 */
	public static void gaeaConfirm(final Context context, int iconId, String title,
			String message, String positive, String negative,
			final GaeaConfirmListener gaeaConfirmListener) {
		// Builds and shows the dialog right away, so call it on the UI thread with a context that
		// can host a dialog. gaeaConfirmListener must not be null, because both buttons call it
		// without a check.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// 设置标题
		b.setTitle(title);
		// 设置图标
		b.setIcon(iconId);
		// 设置内容
		b.setMessage(message);

		// 确定点击事件
		b.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				// 返回成功
				gaeaConfirmListener.onConfirm();
			}
		});
		// 取消点击事件
		b.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				gaeaConfirmListener.onCancel();
			}
		});
		// 对话框创建完成
		AlertDialog ad = b.create();
		// 对话框显示
		ad.show();
	}

	/** 对话框回调函数. */
	public interface GaeaConfirmListener {
		/**
		 * 确定回调.
		 */
		public void onConfirm();

		/**
		 * 取消回调.
		 */
		public void onCancel();
	}
}
