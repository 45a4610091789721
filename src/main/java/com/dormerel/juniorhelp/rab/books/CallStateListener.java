/*
 * Listens for phone call state changes and stops the activity's playback when the phone starts
 * ringing.
 */
package com.dormerel.juniorhelp.rab.books;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final RabPlayerBooksActivity activity;

	CallStateListener(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	/**
	 * incomingNumber is not read.
	 */
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		default:
			break;
		// A ring stops playback; other states are ignored.
		case TelephonyManager.CALL_STATE_RINGING:
			activity.stopPlayback();
			break;
		}
	}
}
