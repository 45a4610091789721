/*
 * Shows a dialog with download size, percentage and a tip, and closes it when the download
 * completes. Its colors are chosen once in the constructor from the night-mode setting.
 * setTotalSize must come before updateProgress, because progress is compared with totalSize and
 * divided by it. A progress equal to the total cancels the dialog instead of being drawn.
 */
package com.dormerel.juniorhelp.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

import java.text.DecimalFormat;

/**
 * 下载dialog自定义类，设置下载总大小和一些内容，更新下载的进度
 * 进度达到总大小时自动关闭dialog
 */
public final class DownloadDialog {
	
	/** 总大小 */
	private int totalSize;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * dialog对象
	 */
	private Dialog dialog;
	
	/**
	 * 文件大小
	 */
	private TextView sizeText;
	
	/**
	 * 进度百分比
	 */
	private TextView percentText;
	
	/**
	 * 副标题
	 */
	private TextView tipText;
	
	/**
	 * 进度条对象，是dialog中的
	 */
	private ProgressBar progressBar;
	
	/**
	 * 初始化dialog需要的一些组件
	 * @param context
	 */
	public DownloadDialog(Context context) {
		this.context = context;
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
		View dialogView = layoutInflater.inflate(R.layout.dialog_download, null);
		dialog = new Dialog(this.context, R.style.commondialog);
		sizeText = (TextView) dialogView.findViewById(R.id.download_size_tv);
		percentText = (TextView) dialogView.findViewById(R.id.download_percent_tv);
		
		tipText = (TextView) dialogView.findViewById(R.id.download_tip);
		
		progressBar = (ProgressBar) dialogView.findViewById(R.id.download_progressbar);
		
		View dialogContentView = dialogView.findViewById(R.id.dialog_content_layout);
		if (AppUtils.isNightMode(this.context)) {
			dialogContentView.setBackgroundColor(this.context.getResources().getColor(R.color.dark_bg_color));
			sizeText.setTextColor(this.context.getResources().getColor(R.color.dark_select_text_color));
			percentText.setTextColor(this.context.getResources().getColor(R.color.dark_select_text_color));
			tipText.setTextColor(this.context.getResources().getColor(R.color.dark_select_text_color));
		} else {
			dialogContentView.setBackgroundColor(this.context.getResources().getColor(R.color.commonbg_color));
			sizeText.setTextColor(this.context.getResources().getColor(R.color.common_txt_color));
			percentText.setTextColor(this.context.getResources().getColor(R.color.common_txt_color));
			tipText.setTextColor(this.context.getResources().getColor(R.color.common_txt_color));
		}
		dialog.setContentView(dialogView);
		// Because the dialog is not cancelable, the back key does not dismiss it; only
		// updateProgress reaching the total or cancel() closes it.
		dialog.setCancelable(false);
	}
	
	
	/**
	 * 设置总大小
	 * @param totalSize 总字节数
	 */
	public final void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
		// The bar's maximum is the byte count, so updateProgress can pass raw byte counts straight
		// to setProgress.
		this.progressBar.setMax(this.totalSize);
	}
	
	/**
	 * 设置tip字符串
	 * @param str String 字符串
	 */
	public final void setTip(String str) {
		this.tipText.setText(str);
	}
	
	public final boolean isShowing() {
		return this.dialog.isShowing();
	}
	
	/**
	 * 显示dialog
	 */
	public final void show() {
		this.dialog.show();
	}
	
	/**
	 * 更新进度, 当进度等于总大小时，自动关闭dialog
	 * @param progress 当前进度
	 */
	public final void updateProgress(int progress) {
		// Only an exact match closes the dialog; any other value, including one above totalSize,
		// is drawn as progress.
		if (progress == this.totalSize) {
			this.dialog.cancel();
		} else {
			progressBar.setProgress(progress);
			
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			// Bytes become megabytes with one decimal: 3145728 bytes is 3145728 / 1024 / 1024 =
			// 3.0, shown as "3.0/12.0M" against a 12582912-byte total.
			String progressText = decimalFormat.format((float) progress / 1024 / 1024);
			
			String totalText = decimalFormat.format((float) totalSize / 1024 / 1024) + "M";
			
			String sourceSize= progressText+ "/" + totalText;
			sizeText.setText(sourceSize);

			// The int cast truncates: 1000 of 3000 bytes is 33.33, shown as "33%".
			String percent = (int) (((float) progress / this.totalSize) * 100) + "%";
			percentText.setText(percent);
		}
	}
	
	/**
	 * 取消操作
	 */
	public final void cancel() {
		// This lets a caller close the dialog before the total is reached.
		this.dialog.cancel();
	}

}
