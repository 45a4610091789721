/*
 * Saves the choices from a settings dialog when it is confirmed. These are font index 0 to 2, text
 * size 15, 17, 19 or 22, play style 0 or 1 and a timer of -1, 15, 30 or 45 stored under
 * "play_time02". The play style also sets looping on the activity's lyricPlayer. It then resets
 * the timer count, closes the dialog and sends message 8 so the handler reloads fonts, refreshes
 * the list and resumes play if it was playing. A group with no checked button matches no case, so
 * its stored value stays as it was.
 */
package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

final class PlayDialogClickListener implements View.OnClickListener {
	final NjbPlayerBookActivity activity;
	private final View rootView;
	private final Dialog dialog;

	PlayDialogClickListener(NjbPlayerBookActivity activity, View view, Dialog dialog) {
		this.activity = activity;
		this.rootView = view;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view){
		RadioGroup radioGroup = (RadioGroup)this.rootView.findViewById(R.id.playdialog_rg_font);
		int radioId = radioGroup.getCheckedRadioButtonId();
		
		// The order of buttons in each group matches the stored values, so the first button always
		// saves the lowest value.
		switch(radioId){
			case R.id.playdialog_font01:
				activity.preferences.edit().putInt(AppConstants.textFontKey, 0).commit();			
				break;
			case R.id.playdialog_font02:
				activity.preferences.edit().putInt(AppConstants.textFontKey, 1).commit();	
				break;
			case R.id.playdialog_font03:
				activity.preferences.edit().putInt(AppConstants.textFontKey, 2).commit();	
				break;
		}
		
		radioGroup = (RadioGroup)this.rootView.findViewById(R.id.playdialog_rg_size);
		radioId = radioGroup.getCheckedRadioButtonId();
		switch(radioId){
			case R.id.playdialog_size01:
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
		
		radioGroup = (RadioGroup)this.rootView.findViewById(R.id.playdialog_rg_play_style);
		radioId = radioGroup.getCheckedRadioButtonId();
		switch(radioId){
			case R.id.playdialog_playstyle01:
				activity.preferences.edit().putInt(AppConstants.playStyleWordKey, 0).commit();			
				activity.lyricPlayer.setLooping(false);
				break;
			case R.id.playdialog_playstyle02:
				activity.preferences.edit().putInt(AppConstants.playStyleWordKey, 1).commit();
				// Looping mode 1 is also read by the handler's message 1001 to restart from the
				// top.
				activity.lyricPlayer.setLooping(true);
				break;			
		}
		
		radioGroup = (RadioGroup)this.rootView.findViewById(R.id.playdialog_rg_time);
		radioId = radioGroup.getCheckedRadioButtonId();
		switch(radioId){
			case R.id.playdialog_time01:
				// -1 means no timer; the handler's message 1000 skips the time check for it.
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
		// A new timer setting starts counting from zero.
		activity.elapsedTime = 0;
		dialog.cancel();
		activity.handler.sendEmptyMessage(8);
	}
}
