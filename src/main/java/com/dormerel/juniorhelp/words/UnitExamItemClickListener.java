/*
 * Opens a tapped unit in the player if its file is complete, and otherwise asks to download it.
 * For a complete unit it saves the position under examnew_ plus termIndex, mirrors it in
 * savedExamCount, and bundles the term, unit, unit name, file path, an addValue of 300 and the
 * word resource id for PlayerWordsActivity.
 */
package com.dormerel.juniorhelp.words;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * 单元选择
 * 
 * 
 */
final class UnitExamItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final UnitExamNewWordsActivity activity;

	UnitExamItemClickListener(UnitExamNewWordsActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// 如果本单元已下载,进入播放界面
		if (activity.isFileComplete(activity.termIndex, position)) {
			// 设置当前试读的单元数
			
			activity.preferences.edit()
					.putInt("examnew_" + activity.termIndex, position).commit();
			activity.savedExamCount = position;
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, activity.termIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
			// The path is examNewWordsPath + term + "_" + unit, e.g. term 1 unit 3 gives examNewWordsPath +
			// "1_3".
			String filePath = AppConstants.examNewWordsPath
					+ activity.termIndex + "_" + position;
			bundle.putString(AppConstants.wordPathKey, filePath);
			bundle.putInt(AppConstants.addValueKey, 300);
			bundle.putInt(AppConstants.wordRawIdKey,
					activity.getWordResId(position));
			activity.openActivity(bundle, PlayerWordsActivity.class);
			// The early return keeps confirmDownload from running for a unit that has already been
			// opened.
			return;
		}

		// 未下载，提示下载
		activity.confirmDownload(position, false);
	}
}
