/*
 * Stops the book player when an incoming call starts ringing. The idle and off-hook states are
 * ignored, so this listener never restarts playback after the call.
 */
package com.dormerel.juniorhelp.books;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PlayerPhoneStateListener extends PhoneStateListener
{
	final PlayerBooksActivityNew activity;

	PlayerPhoneStateListener(PlayerBooksActivityNew playerbooksactivitynew)
	{
		activity=playerbooksactivitynew;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		switch (state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// 如果有来电,则暂停播放
			activity.stopPlayback();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		}
	};
};
