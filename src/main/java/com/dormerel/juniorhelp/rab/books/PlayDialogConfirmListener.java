/*
 * Saves the settings dialog's four radio choices (font, text size, play style and stop timer) to
 * the activity's preferences. It then closes the dialog and asks the handler to reapply fonts.
 * Each group is read by its checked button id. When a group has no checked button, the id matches
 * no case and that setting keeps its stored value.
 */
package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;

final class PlayDialogConfirmListener implements android.view.View.OnClickListener {

	final RabPlayerBooksActivity activity;
	private final View dialogView;
	private final Dialog dialog;

	PlayDialogConfirmListener(RabPlayerBooksActivity activity1,
			View view, Dialog dialog1) {
		super();
		activity = activity1;
		dialogView = view;
		dialog = dialog1;
	}

	public final void onClick(View view) {
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_font))
				.getCheckedRadioButtonId()) {
		// Font choices are stored as the indexes 0, 1 and 2.
		case R.id.playdialog_font01:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textFontKey, 0).commit();
			break;
		case R.id.playdialog_font02:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textFontKey, 1).commit();
			break;
		case R.id.playdialog_font03:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textFontKey, 2).commit();
			break;
		default:
			break;
		}
		switch (((RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_size))
				.getCheckedRadioButtonId()) {
		// Size choices store the text size itself: 15, 17, 19 or 22.
		case R.id.playdialog_size01:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textSizeKey, 15).commit();
			break;
		case R.id.playdialog_size02:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textSizeKey, 17).commit();
			break;
		case R.id.playdialog_size03:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textSizeKey, 19).commit();
			break;
		case R.id.playdialog_size04:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.textSizeKey, 22).commit();
			break;
		default:
			break;
		}
		switch (((RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_play_style))
				.getCheckedRadioButtonId()) {
		// Play styles 0 and 2 turn looping off and style 1 turns it on; the choice is applied to
		// the player at once as well as stored.
		case R.id.playdialog_playstyle01:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.playStyleBookKey, 0).commit();
			activity.audioController.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.playStyleBookKey, 1).commit();
			activity.audioController.setLooping(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.preferences.edit().putInt(
					com.dormerel.juniorhelp.common.AppConstants.playStyleBookKey, 2).commit();
			activity.audioController.setLooping(false);
			break;
		default:
			break;
		}
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_time))
				.getCheckedRadioButtonId()) {
		// The timer stores minutes under "play_time02"; -1 means no timer, which
		// PlayerBooksHandler checks before counting played time.
		case R.id.playdialog_time01:
			activity.preferences.edit().putInt("play_time02", -1)
					.commit();
			break;
		case R.id.playdialog_time02:
			activity.preferences.edit().putInt("play_time02", 15)
					.commit();
			break;
		case R.id.playdialog_time03:
			activity.preferences.edit().putInt("play_time02", 30)
					.commit();
			break;
		case R.id.playdialog_time04:
			activity.preferences.edit().putInt("play_time02", 45)
					.commit();
			break;
		default:
			break;
		}
		// Resetting the accumulated play time makes a newly chosen timer count from now, not from
		// earlier passes.
		activity.startTime = 0L;
		dialog.cancel();
		// Message 8 makes the handler reapply the font settings and redraw the list.
		activity.handler.sendEmptyMessage(8);
	}
}
