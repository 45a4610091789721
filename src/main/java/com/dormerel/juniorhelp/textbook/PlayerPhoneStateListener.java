package com.dormerel.juniorhelp.textbook;

import android.telephony.PhoneStateListener;

/**
 * Stops playback while a call rings. Other call states are ignored, so playback never resumes
 * here.
 */
final class PlayerPhoneStateListener extends PhoneStateListener {

	private PlayerPhoneStateListener(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this only forwards to the private constructor.
	 */
	PlayerPhoneStateListener(JjbPlayerBooksActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case 1:
			// incoming call is ringing
			activity.stopPlayback();
			break;
		default:
			break;
		}
	}
	
	final JjbPlayerBooksActivity activity;

}
