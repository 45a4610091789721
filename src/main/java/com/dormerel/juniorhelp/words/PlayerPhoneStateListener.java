/*
 * Pauses the word player when the phone starts ringing. No other call state is handled, so
 * playback is not resumed after the call.
 */
package com.dormerel.juniorhelp.words;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话监听
 * 
 */
final class PlayerPhoneStateListener extends PhoneStateListener {

	final PlayerWordsActivity activity;

	PlayerPhoneStateListener(PlayerWordsActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			activity.pausePlayer();
			break;
		}
	}

}
