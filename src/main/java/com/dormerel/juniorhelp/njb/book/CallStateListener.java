package com.dormerel.juniorhelp.njb.book;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final NjbPlayerBookActivity	activity;

	CallStateListener(NjbPlayerBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {

		// Only the ringing state calls pausePlayback(). Idle and off-hook states do nothing.
		case TelephonyManager.CALL_STATE_RINGING:
			activity.pausePlayback();
			break;

		default:
			break;
		}
	}
}
