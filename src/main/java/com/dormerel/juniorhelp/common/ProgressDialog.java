/*
 * Provides a loading dialog that can only be built through the static show method, which keeps the
 * newest dialog in the static instance. show returns the dialog without displaying it. setMessage
 * and onWindowFocusChanged both act on that stored instance, so show must be called first, and a
 * later show call redirects both of them to the new dialog.
 */
package com.dormerel.juniorhelp.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

/**
 * 加载中的对话框，最近创建的对话框保存在静态变量中
 * 内部构造函数私有化
 */
public final class ProgressDialog extends Dialog {

	// 最近创建的对话框
	private static ProgressDialog instance = null;

	// 上下文
	private Context context = null;

	private ProgressDialog(Context context) {
		super(context, R.style.commondialog);
	}

	/**
	 * 创建dialog对话框
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog show(Context context) {
		instance = new ProgressDialog(context);
		instance.setContentView(R.layout.dialog_progress);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.setCancelable(false);
		return instance;
	}

	/**
	 * 设置提示信息
	 * 
	 * @param strMessage
	 * @return
	 */
	public static ProgressDialog setMessage(String strMessage) {
		// Reads the static instance, so this requires an earlier call to show.
		TextView tvMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return instance;
	}

	/**
	 * 当窗口焦点改变时启动加载动画
	 * 
	 * @param hasFocus
	 */
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (instance == null) {
			return;
		}
		// The animation starts on any change of focus, gained or lost, and it uses the image view
		// of the newest dialog.
		ImageView imageView = (ImageView) instance.findViewById(R.id.loadingImageView);

		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

}
