package com.dormerel.juniorhelp.practice;

import android.widget.CompoundButton;

/**
 * Bound to the first radio button of a row. Its fixed option number 0 must match case 0 in
 * setOptionText.
 */
final class Option1CheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * 对应{@link PracticeActivity}。
	 */
	final PracticeActivity activity;
	
	/**
	 * 问题。
	 */
	private final Question question;
	
	/**
	 * 问题显示的索引。
	 */
	private final int index;

	/**
	 * 构造单选按钮选中事件监听器。
	 * @param activity 对应{@link PracticeActivity}。
	 * @param question 问题。
	 * @param index 问题显示的索引。
	 */
	Option1CheckListener(PracticeActivity activity, Question question,
			int index) {
		this.activity = activity;
		this.question = question;
		this.index = index;
	}

	/**
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(CompoundButton,
	 *      boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked) {
		// Only a pick grades the row; the uncheck of the previous option is ignored.
		if (!checked) return;
		activity.showAnswerResult(question, index, 0);
	}
}
