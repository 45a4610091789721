package com.dormerel.juniorhelp.njb.words;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 单元列表项的视图缓存。
 */
final class ViewHolder {

	/**
	 * 分隔线图片。
	 */
	ImageView lineImage;

	/**
	 * 标题文本。
	 */
	TextView titleText;

	/**
	 * 重新下载按钮。
	 */
	ImageView reloadImage;

	/**
	 * 完成标记图片。
	 */
	ImageView rightImage;

}
