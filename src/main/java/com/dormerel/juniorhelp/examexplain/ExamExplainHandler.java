/*
 * Receives messages on the activity's handler, passes each one to the base Handler, and acts on no
 * message code itself.
 */
package com.dormerel.juniorhelp.examexplain;

import android.os.Handler;
import android.os.Message;

final class ExamExplainHandler extends Handler {

	private final ExamExplainUnitActivity activity;

	ExamExplainHandler(ExamExplainUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		}
	}

}
