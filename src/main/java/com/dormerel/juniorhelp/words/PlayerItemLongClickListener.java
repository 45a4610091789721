/*
 * Saves a long-pressed word through saveWordRecord and reports the outcome in a toast.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;
import android.widget.AdapterView;

/**
 * 单词长压
 */
final class PlayerItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final PlayerWordsActivity activity;

	PlayerItemLongClickListener(PlayerWordsActivity playerActivity) {
		super();
		activity = playerActivity;
	}

	public final boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		long result = activity.saveWordRecord(position);
		// A result of 200 is tested before the general positive case because 200 is also greater
		// than 0. Zero or less is reported as failure.
		if (result == 200L) {
			activity.showToast("生词本内已存在该单词");
		} else if (result > 0L) {
			activity.showToast("添加成功");
		} else {
			activity.showToast("添加失败");
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
