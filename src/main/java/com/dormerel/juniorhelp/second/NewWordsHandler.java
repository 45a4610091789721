/*
 * Receives the new-word query result on the UI thread and updates NewWordsActivity. Message 0
 * hides the loading overlay, stores the list, refreshes the adapter and toggles the empty tip;
 * other codes are ignored.
 */
package com.dormerel.juniorhelp.second;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import java.util.ArrayList;

final class NewWordsHandler extends Handler {
	final NewWordsActivity activity;

	NewWordsHandler(NewWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissLoading();
			// A null result leaves words unchanged and shows the empty tip.
			if (msg.obj != null) {
				activity.words = (ArrayList) msg.obj;
				activity.adapter.notifyDataSetChanged();
				if (activity.words == null|| activity.words.size() == 0) {
					activity.findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				} else {
					activity.findViewById(R.id.newword_tip).setVisibility(View.GONE);
					// A tip dialog appears the first time the list has data. The flag under
					// newWordHaveDataKey defaults to true and is set to false right after, so
					// later visits skip the tip.
					if (activity.preferences
							.getBoolean(
									AppConstants.newWordHaveDataKey,
									true)) {
						activity.showMessageDialog(
								activity.getResources()
										.getString(
												R.string.newword_move_tip),
								"我知道了");
						activity.preferences.edit().putBoolean(
								AppConstants.newWordHaveDataKey,
								false).commit();
					}
				}
			} else {
				activity.findViewById(R.id.newword_tip).setVisibility(
						View.VISIBLE);
			}
			break;
		}
	}
}
