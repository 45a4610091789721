/*
 * Handles only message 0, the loader's result, on the thread that built the activity. It first
 * shows a one-time usage tip guarded by a saved preference flag. It then either displays the
 * questions and titles the bar with their count, for example 12 giving 题目精练（共12题）, or shows a
 * failure toast when the list is null.
 */
package com.dormerel.juniorhelp.practice;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.R;

import java.util.ArrayList;

final class PracticeHandler extends Handler {
	/**
	 * 对应{@link PracticeActivity}。
	 */
	final PracticeActivity activity;

	/**
	 * 构造问题加载Handler。
	 * @param activity 对应{@link PracticeActivity}。
	 */
	PracticeHandler(PracticeActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.os.Handler#handleMessage(Message)
	 */
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			SharedPreferences preferences = activity.preferences;
			if (!preferences.getBoolean("practice_operate",
					false)) {
				// The flag is committed before the dialog opens, so the tip is not shown again
				// even if this screen closes at once.
				preferences.edit()
						.putBoolean("practice_operate", true)
						.commit();
				activity.showMessageDialog(activity.getResources().getString(
						R.string.practice_operate_tip), "我知道了");
			}
			if (message.obj != null) {
				activity.questions = (ArrayList) message.obj;
				activity.showQuestions();
				activity.setupTopBar("题目精练（共" + activity.questions.size()
						+ "题）");
			} else {
				activity.showToast("题库打开失败，" + "存储卡不稳定，或手机型号不支持");
			}
			break;
		default:
			break;
		}
	}
}
