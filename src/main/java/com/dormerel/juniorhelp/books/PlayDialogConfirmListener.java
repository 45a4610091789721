/*
 * Saves the choices from the playback dialog when it is confirmed. Each of four radio groups
 * (font, text size, play style and stop timer) is read through its checked button and written to
 * preferences with a synchronous commit. A group whose checked id matches no case leaves its
 * preference as it was. The play style also sets looping on the player controller at once.
 */
package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

final class PlayDialogConfirmListener implements View.OnClickListener {
	  final PlayerBooksActivityNew activity;
	private final View dialogView;
	private final Dialog dialog;
	PlayDialogConfirmListener(PlayerBooksActivityNew playerbooksactivitynew, View view, Dialog dialog1){
		activity = playerbooksactivitynew;
		dialogView=view;
		dialog=dialog1;
	}

	@Override
	public void onClick(View v) {
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_font))
				.getCheckedRadioButtonId()) {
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
		// The size buttons map to 15, 17, 19 and 22, stored under the same key that the refreshers
		// read with 17 as the default.
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_size))
				.getCheckedRadioButtonId()) {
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
		// Style 0 stops, 1 loops and 2 moves to the next tab. Only loop passes true to
		// setLooping.
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_play_style))
				.getCheckedRadioButtonId()) {
		case R.id.playdialog_playstyle01:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 0)
					.commit();
			activity.playerController.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 1)
					.commit();
			activity.playerController.setLooping(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.preferences.edit().putInt(AppConstants.playStyleBookKey, 2)
					.commit();
			activity.playerController.setLooping(false);
			break;
		}
		// The timer is stored in minutes under play_time02, with -1 meaning no timed stop; the
		// handler compares played milliseconds against minutes times 60000.
		switch (((RadioGroup) dialogView.findViewById(R.id.playdialog_rg_time))
				.getCheckedRadioButtonId()) {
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
		}
		activity.playedTime = 0;// 无论设置什么播放方式,最后出现toast时定时停止一起清0.
		dialog.cancel();
		// Message 8 makes PlayerBooksHandler reload the font and refresh the lyric list, so the
		// new settings show at once.
		activity.handler.sendEmptyMessage(8);
	}

}
