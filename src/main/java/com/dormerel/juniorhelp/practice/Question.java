/*
 * Value holder for one practice row, filled field by field by PracticeDatabase.queryQuestions and
 * read by PracticeActivity to build and grade rows.
 */
package com.dormerel.juniorhelp.practice;

import java.io.Serializable;

public final class Question implements Serializable {

	/**
	 * Primary key of the row; markWrong puts it into its where clause.
	 */
	private int id;
	private int term;
	private int unit;
	private String questionText;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	/**
	 * Index of the correct option, 0 to 3 for A to D, compared directly with the option number a
	 * listener passes in.
	 */
	private int answer;
	/**
	 * Already decoded; the single value "无" makes PracticeActivity show an empty explanation.
	 */
	private String explanation;
	/**
	 * Copied from the error column, which markWrong sets to 1.
	 */
	private int wrongCount;

	public final String getExplanation() {
		return explanation;
	}

	public final void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final void setTerm(int term) {
		this.term = term;
	}

	public final void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public final String getQuestionText() {
		return questionText;
	}

	public final void setUnit(int unit) {
		this.unit = unit;
	}

	public final void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public final String getOptionA() {
		return optionA;
	}

	public final void setAnswer(int answer) {
		this.answer = answer;
	}

	public final void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public final String getOptionB() {
		return optionB;
	}

	public final void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

	public final void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public final String getOptionC() {
		return optionC;
	}

	public final void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public final String getOptionD() {
		return optionD;
	}

	public final int getAnswer() {
		return answer;
	}
}
