/*
 * Applies the player settings dialog when it is confirmed. It reads the checked button of four
 * radio groups (font, size, play style, play time) and commits a matching int to the activity's
 * preferences, one edit per group. A group whose checked id matches no case leaves its stored
 * value unchanged. Finally it clears playedTime, closes the dialog and sends message 8 to the
 * activity's handler.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

/**
 * 确定
 */
final class PlayerSettingsConfirmListener implements View.OnClickListener {
	final PlayerWordsActivity activity;
	private final View dialogView;
	private final Dialog dialog;

	PlayerSettingsConfirmListener(PlayerWordsActivity activity,
			View view, Dialog dialog) {
		super();
		this.activity = activity;
		dialogView = view;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// font table
		RadioGroup radioGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_font);
		// Font buttons map to the indexes 0, 1 and 2 under textFontKey.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_font01:
			activity.preferences.edit().putInt(AppConstants.textFontKey, 0)
					.commit();
			break;
		case R.id.playdialog_font02:
			activity.preferences.edit().putInt(AppConstants.textFontKey, 1)
					.commit();
			break;
		case R.id.playdialog_font03:
			activity.preferences.edit().putInt(AppConstants.textFontKey, 2)
					.commit();
			break;
		}
		// word size
		radioGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_size);
		// Size buttons store the size value itself, 15, 17, 19 or 22, rather than an index.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_size01:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 15)
					.commit();
			break;
		case R.id.playdialog_size02:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 17)
					.commit();
			break;
		case R.id.playdialog_size03:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 19)
					.commit();
			break;
		case R.id.playdialog_size04:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 22)
					.commit();
			break;
		}
		// play style
		radioGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_play_style);
		// Play style also changes the live player at once: 0 turns looping off and 1 turns it on.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_playstyle01:
			activity.preferences.edit()
					.putInt(AppConstants.playStyleWordKey, 0).commit();
			activity.player.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.preferences.edit()
					.putInt(AppConstants.playStyleWordKey, 1).commit();
			activity.player.setLooping(true);
			break;
		}
		// play time
		radioGroup = (RadioGroup) dialogView.findViewById(R.id.playdialog_rg_time);
		// The time choice uses the literal key play_time02 instead of an AppConstants key. It
		// stores -1 for the first button and 15, 30 or 45 for the others.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_time01:
			activity.preferences.edit()
					.putInt("play_time02", -1)
					.commit();
			break;
		case R.id.playdialog_time02:
			activity.preferences.edit()
					.putInt("play_time02", 15)
					.commit();
			break;
		case R.id.playdialog_time03:
			activity.preferences.edit()
					.putInt("play_time02", 30)
					.commit();
			break;
		case R.id.playdialog_time04:
			activity.preferences.edit()
					.putInt("play_time02", 45)
					.commit();
			break;
		}

		// playedTime is reset to 0 before message 8 goes to the handler.
		activity.playedTime = 0L;
		dialog.cancel();
		activity.handler.sendEmptyMessage(8);
	}
}
