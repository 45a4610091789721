/*
 * Applies the player settings dialog on confirm: font, text size, play style and stop timer are
 * each read from a radio group in the dialog view and committed to the activity's preferences.
 * Play style also sets the page listener's autoPlay and the player's looping. Afterwards the timer
 * count is reset, the dialog closed and message 8 sent so the handler reloads the font and redraws
 * the list.
 */
package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

final class PlaySettingsListener implements View.OnClickListener {
	private final Dialog dialog;

	private final View view;

	final WysPlayerBooksActivityNew activity;
	
	PlaySettingsListener(WysPlayerBooksActivityNew activity,View view,Dialog dialog) {
		this.activity = activity;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		RadioGroup group = (RadioGroup) this.view
				.findViewById(R.id.playdialog_rg_font);

		// A group with no checked button matches no case and leaves that stored value unchanged;
		// the same holds for each group below.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.playdialog_font01:
			activity.preferences.edit()
					.putInt(AppConstants.textFontKey, 0).commit();
			break;
		case R.id.playdialog_font02:
			activity.preferences.edit()
					.putInt(AppConstants.textFontKey, 1).commit();
			break;
		case R.id.playdialog_font03:
			activity.preferences.edit()
					.putInt(AppConstants.textFontKey, 2).commit();
			break;
		}


		group = (RadioGroup) this.view
				.findViewById(R.id.playdialog_rg_size);

		switch (group.getCheckedRadioButtonId()) {
		case R.id.playdialog_size01:
			activity.preferences.edit()
					.putInt(AppConstants.textSizeKey, 15).commit();
			break;
		case R.id.playdialog_size02:
			activity.preferences.edit()
					.putInt(AppConstants.textSizeKey, 17).commit();
			break;
		case R.id.playdialog_size03:
			activity.preferences.edit()
					.putInt(AppConstants.textSizeKey, 19).commit();
			break;
		case R.id.playdialog_size04:
			activity.preferences.edit()
					.putInt(AppConstants.textSizeKey, 22).commit();
			break;
		}
		
		
		group = (RadioGroup) this.view
				.findViewById(R.id.playdialog_rg_play_style);
				
		switch (group.getCheckedRadioButtonId()) {
		// Only style 1 turns on autoPlay, so a swipe starts playback by itself in that style
		// alone.
		case R.id.playdialog_playstyle01:
			activity.preferences.edit()
					.putInt(AppConstants.playStyleBookKey, 0).commit();
			activity.pageChangeListener.setAutoPlay(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.preferences.edit()
					.putInt(AppConstants.playStyleBookKey, 1).commit();
			activity.pageChangeListener.setAutoPlay(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.preferences.edit()
					.putInt(AppConstants.playStyleBookKey, 2).commit();
			activity.pageChangeListener.setAutoPlay(false);
			break;
		}
		
		
		// The player's looping follows the chosen style, so the end of track reaches message 1001.
		activity.musicPlayer.setLooping(activity.preferences.getInt(AppConstants.playStyleBookKey, 0) == 1);

		group = (RadioGroup) this.view
				.findViewById(R.id.playdialog_rg_time);

		switch (group.getCheckedRadioButtonId()) {
		case R.id.playdialog_time01:
			// -1 means no timer; the other values are minutes, which PlayerHandler multiplies by
			// 60000, so 15 becomes 900000 ms.
			activity.preferences.edit()
					.putInt("play_time02", -1).commit();
			break;
		case R.id.playdialog_time02:
			activity.preferences.edit()
					.putInt("play_time02", 15).commit();
			break;
		case R.id.playdialog_time03:
			activity.preferences.edit()
					.putInt("play_time02", 30).commit();
			break;
		case R.id.playdialog_time04:
			activity.preferences.edit()
					.putInt("play_time02", 45).commit();
			break;
		}
		
		// Resetting playedTime makes a new timer count from zero instead of from time already
		// played.
		activity.playedTime = 0;

		dialog.cancel();
		// Message 8 makes PlayerHandler call loadFont and refresh the list, so the new settings
		// show at once.
		activity.playHandler.sendEmptyMessage(8);
	}
}
