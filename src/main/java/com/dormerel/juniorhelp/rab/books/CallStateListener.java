package com.dormerel.juniorhelp.rab.books;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {

	final RabPlayerBooksActivity activity;

	private CallStateListener(RabPlayerBooksActivity activity1) {
		super();
		activity = activity1;
	}

	/**
	 * The byte argument is unused and only selects this constructor.
	 */
	CallStateListener(RabPlayerBooksActivity activity1,
			byte unused) {
		this(activity1);
	}

	public final void onCallStateChanged(int i, String s) {
		switch (i) {
		default:
			break;
		// State 1 is TelephonyManager.CALL_STATE_RINGING. A ring stops playback; other states are
		// ignored.
		case 1:
			activity.stopPlayback();
			break;
		}
	}
}
