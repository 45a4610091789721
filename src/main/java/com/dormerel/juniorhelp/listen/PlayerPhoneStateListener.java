/*
 * Pauses playback when the phone starts ringing; other call states are ignored, so playback does
 * not resume on its own after the call.
 */
package com.dormerel.juniorhelp.listen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PlayerPhoneStateListener extends PhoneStateListener{
	final ListenPlayerActivity activity;

	PlayerPhoneStateListener(ListenPlayerActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				activity.pausePlayback();
				break;
			}
		}
	}
}
