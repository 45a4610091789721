/*
 * A mutable holder for one row; no setter checks its value, so term and unit take whatever int the
 * reader passes and the strings may be null.
 */
package com.dormerel.juniorhelp.model;

/**
 * A row of the new-words book (table newword of junior_dict.db): haveMore is "0" when the dictionary holds the word.
 */
public class NewWordItem {
	/**
	 * Read back through getId exactly as it was set; nothing here assigns it.
	 */
	private int id;
	private int term;
	private int unit;
	private String word;
	private String phonetic;
	private String explain;
	/**
	 * Kept as a String, so compare it with "0".equals(...) and not with ==.
	 */
	private String haveMore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getHaveMore() {
		return haveMore;
	}

	public void setHaveMore(String haveMore) {
		this.haveMore = haveMore;
	}
}
