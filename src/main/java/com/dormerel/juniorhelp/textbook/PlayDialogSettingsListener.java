/*
 * Saves the player settings dialog's choices when its confirm control is clicked. For each of four
 * radio groups (font, size, play style and time), the checked button is mapped to an int and
 * committed to the activity's preferences. The play-style choice also sets looping on lessonPlayer
 * at once. Then startTime is reset, the dialog is cancelled and message 8 is posted to the
 * activity's handler.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

final class PlayDialogSettingsListener implements View.OnClickListener {

	PlayDialogSettingsListener(JjbPlayerBooksActivity activity, View dialogView, Dialog dialog) {
		this.activity = activity;
		this.dialogView = dialogView;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// If no button is checked (id -1), or the id is not listed, no case matches and that
		// preference keeps its old value.
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_font))
				.getCheckedRadioButtonId()) {
		case R.id.playdialog_font01:
			// Fonts are stored as indexes 0 to 2, in button order.
			activity.preferences.edit().putInt(AppConstants.textFontKey, 0).commit();
			break;
		case R.id.playdialog_font02:
			activity.preferences.edit().putInt(AppConstants.textFontKey, 1).commit();
			break;
		case R.id.playdialog_font03:
			activity.preferences.edit().putInt(AppConstants.textFontKey, 2).commit();
			break;
		}
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_size))
				.getCheckedRadioButtonId()) {
		case R.id.playdialog_size01:
			// Sizes are stored as the sizes themselves (15, 17, 19 or 22), not as indexes.
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 15).commit();
			break;
		case R.id.playdialog_size02:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 17).commit();
			break;
		case R.id.playdialog_size03:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 19).commit();
			break;
		case R.id.playdialog_size04:
			activity.preferences.edit().putInt(AppConstants.textSizeKey, 22).commit();
			break;
		}
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_play_style))
				.getCheckedRadioButtonId()) {
		case R.id.playdialog_playstyle01:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 0).commit();
			// Only the second play style turns the player's looping on; the first and third both
			// turn it off.
			activity.lessonPlayer.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 1).commit();
			activity.lessonPlayer.setLooping(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 2).commit();
			activity.lessonPlayer.setLooping(false);
			break;
		}
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_time))
				.getCheckedRadioButtonId())
		{
		case R.id.playdialog_time01:
			// The time choice goes under the literal key "play_time02": -1 for the first button,
			// otherwise 15, 30 or 45.
			activity.preferences.edit().putInt("play_time02", -1).commit();
			break;
		case R.id.playdialog_time02:
			activity.preferences.edit().putInt("play_time02", 15).commit();
			break;
		case R.id.playdialog_time03:
			activity.preferences.edit().putInt("play_time02", 30).commit();
			break;
		case R.id.playdialog_time04:
			activity.preferences.edit().putInt("play_time02", 45).commit();
			break;
		}
		// startTime is cleared before message 8 is queued, so the handler sees 0 when it runs.
		activity.startTime = 0;
		dialog.cancel();
		activity.handler.sendEmptyMessage(8);
	}

	final JjbPlayerBooksActivity activity;
	private final View dialogView;
	private final Dialog dialog;
}
