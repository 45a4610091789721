/*
 * Stops playback when the phone starts ringing; other call states are ignored, and nothing here
 * restarts playback afterwards.
 */
package com.dormerel.juniorhelp.wys.books;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {

	final WysPlayerBooksActivityNew activity;
	
	PhoneCallListener(WysPlayerBooksActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			activity.stopPlayback();
			break;
		}
	}

}
