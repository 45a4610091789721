/*
 * Stops lesson playback when the phone starts ringing. Every other call state, including off-hook
 * and idle, is ignored, and nothing here resumes playback afterwards.
 */
package com.dormerel.juniorhelp.textbook;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PlayerPhoneStateListener extends PhoneStateListener {

	PlayerPhoneStateListener(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			activity.stopPlayback();
			break;
		default:
			break;
		}
	}
	
	final JjbPlayerBooksActivity activity;

}
